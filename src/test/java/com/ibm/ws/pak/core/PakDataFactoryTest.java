/*
 * Checks the install properties that PakDataFactory.createPakData derives from its setters and
 * from a product providers XML, including which values the XML overrides. It also checks that a
 * missing value, a missing pak or an unknown operation makes creation fail with the cause naming
 * the culprit.
 */
package com.ibm.ws.pak.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.ws.pak.PakTestSupport;

import java.io.File;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

public class PakDataFactoryTest extends PakTestSupport {

	/**
	 * The backup folder with a trailing slash, in the exact form the factory stores as backuppath.
	 */
	private String backupPath() {
		return m_fileInstall.getPath() + "/properties/version/nif/backup/";
	}

	@Test
	public void buildsInstallAndUninstallPakData() throws Exception {
		pak("fix1", Map.of());
		PakData install = factory("INSTALL", "fix1.pak", m_fileInstall).createPakData();
		Properties props = install.getInstallProperties();
		// The pak name is the pak location joined with the file name.
		assertEquals(m_filePaks.getPath() + "/fix1.pak", install.getPakName());
		assertEquals(install.getPakName(), props.getProperty(PakConstants.wsglobalinstallconstantsProductBean_selectedMaintenancePackages));
		assertEquals(backupPath(), props.getProperty(PakConstants.backuppath));
		assertEquals("install", props.getProperty(PakConstants.S_NIFREGISTRY_INSTALL_TYPE));
		assertEquals("true", props.getProperty(PakConstants.wsglobalinstallconstantsProductBean_backup));
		assertEquals("demo.product", props.getProperty(PakConstants.wsglobalinstallconstantsProductBean_customProperties_productType));

		PakData uninstall = factory("UNINSTALL", "fix1.pak", m_fileInstall).createPakData();
		// An uninstall takes the pak from the backup folder, where the install kept a copy, and
		// not from the pak location.
		assertEquals(backupPath() + "fix1.pak", uninstall.getPakName());
		assertEquals("uninstall", uninstall.getInstallProperties().getProperty(PakConstants.S_NIFREGISTRY_INSTALL_TYPE));
	}

	@Test
	public void productProvidersXmlSetsProductTypeAndBackupPath() throws Exception {
		pak("fix1", Map.of());
		File fileXml = new File(m_tmp.getRoot(), "providers.xml");
		// "Offering" is written in mixed case here, which checks that the parameter name is still
		// read.
		write(fileXml, "<products><supported-products><product-plugin class=\"x\">"
				+ "<param name=\"Offering\" value=\"other.product\"/><param name=\"isMaintenance\" value=\"TRUE\"/>"
				+ "<param name=\"backuppakrelativepath\" value=\"/custom/backup/\"/></product-plugin></supported-products></products>");
		PakDataFactory factory = factory("INSTALL", "fix1.pak", m_fileInstall);
		factory.setProductProvidersXMLPath(fileXml.getPath());
		factory.setProductId("demo.product");
		// Both this value and the install type set next are overridden by the XML:
		// backuppakrelativepath is appended to the install path, and isMaintenance TRUE turns the
		// type into "maintenance".
		factory.setBackupPakLocation("/ignored/");
		factory.setNifRegistryInstallType("install");
		Properties props = factory.createPakData().getInstallProperties();
		assertEquals("other.product", props.getProperty(PakConstants.wsglobalinstallconstantsProductBean_customProperties_productType));
		assertEquals("maintenance", props.getProperty(PakConstants.S_NIFREGISTRY_INSTALL_TYPE));
		assertEquals(m_fileInstall.getPath() + "/custom/backup/", props.getProperty(PakConstants.backuppath));
		assertEquals(fileXml.getPath(), props.getProperty(PakConstants.productProvidersXML));
	}

	@Test
	public void missingValueOrPakIsNamed() throws Exception {
		PakDataFactory noProduct = new PakDataFactory();
		noProduct.setOperation("INSTALL");
		noProduct.setPakLocation(m_filePaks.getPath());
		noProduct.setPakFileName("fix1.pak");
		noProduct.setInstallLocation(m_fileInstall.getPath());
		// The only value left unset is productId, so the failure names it.
		assertCreateFails(noProduct, "productId");
		// No pak was packed in this test, so the failure names the full path of fix1.pak.
		assertCreateFails(factory("INSTALL", "fix1.pak", m_fileInstall), new File(m_filePaks, "fix1.pak").getPath());
		assertCreateFails(factory("REPAIR", "fix1.pak", m_fileInstall), "REPAIR");
	}

	private static void assertCreateFails(PakDataFactory factory, String sNamed) {
		try {
			factory.createPakData();
			fail("no exception for " + sNamed);
		} catch (Exception e) {
			// The check reads the cause's message, so createPakData must wrap the real error; a
			// null cause throws NullPointerException here and fails the test.
			assertTrue(e.getMessage(), e.getCause().getMessage().contains(sNamed));
		}
	}
}
