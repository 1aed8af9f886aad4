/*
 * Tests NIFPlugin.createPlugins, which builds a plugin for the element at a path and for each
 * descendant that has a class attribute, and resolves ${...} params through an
 * InstallToolkitBridge. It also tests class overrides loaded from
 * framework/pluginimploverrides.xml in the metadata directory, and the priority rule of
 * NIFConstants.getTheReturnCodeOfHigherPriority.
 */
package com.ibm.ws.pak.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.ws.pak.internal.install.metadata.MaintenanceInfoPlugin;
import com.ibm.ws.pak.internal.utils.SimpleXMLParser;
import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;
import com.ibm.ws.pak.internal.utils.installtoolkitbridge.NGIInstallToolkitBridgeImpl;
import com.ibm.ws.pak.internal.utils.macroresolvers.MacroResolver;
import com.ibm.ws.pak.internal.utils.product.ProductPlugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class NIFPluginTest {

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	private static Document parse(String sXml) throws Exception {
		return new SimpleXMLParser(new ByteArrayInputStream(sXml.getBytes(StandardCharsets.UTF_8))).getDocument();
	}

	@Test
	public void pluginsAreMadeAtThePathAndBelowWithResolvedParams() throws Exception {
		Properties props = new Properties();
		props.setProperty("demo.key", "from.bridge");
		// The bridge's properties are what ${demo.key} resolves against.
		InstallToolkitBridge itb = new InstallToolkitBridge(new NGIInstallToolkitBridgeImpl(props));
		MacroResolver.cleanCachedMacros();
		Document document = parse("<root><group class=\"" + ProductPlugin.class.getName() + "\">"
				+ "<param name=\"Offering\" value=\"a.${demo.key}\"/><nested/>"
				+ "<child class=\"" + MaintenanceInfoPlugin.class.getName() + "\"><param name=\"NAME\" value=\"${no.such.key}\"/></child>"
				+ "</group></root>");
		NIFPlugin[] anifp = NIFPlugin.createPlugins(document, "root/group", itb);
		// group and child each give a plugin; nested has no class attribute and gives none.
		assertEquals(2, anifp.length);
		// Param names match regardless of case, and the macro is replaced by the bridge's value.
		assertEquals("a.from.bridge", anifp[0].getParamValue("OFFERING"));
		// A macro with no value is left exactly as written.
		assertEquals("${no.such.key}", ((MaintenanceInfoPlugin) anifp[1]).getName());
		// A path with no matching element gives null, not an empty array.
		assertNull(NIFPlugin.createPlugins(document, "root/missing", itb));

		File fileOverrides = new File(m_tmp.getRoot(), "framework/pluginimploverrides.xml");
		fileOverrides.getParentFile().mkdirs();
		Files.writeString(fileOverrides.toPath(), "<plugin-impl-overrides><plugin class=\"" + NIFPluginImplOverridePlugin.class.getName() + "\">"
				+ "<param name=\"original\" value=\"" + ProductPlugin.class.getName() + "\"/>"
				+ "<param name=\"override\" value=\"" + MaintenanceInfoPlugin.class.getName() + "\"/></plugin></plugin-impl-overrides>");
		// The override file is looked up under this directory, so it is set before bootstrapping.
		NIFConstants.setMetadataDirectory(m_tmp.getRoot().getPath());
		try {
			NIFPluginImplOverridePlugin.bootstrapPluginImplOverrides(itb);
			// After bootstrapping, the group element that names ProductPlugin is built as
			// MaintenanceInfoPlugin.
			assertTrue(NIFPlugin.createPlugins(document, "root/group", itb)[0] instanceof MaintenanceInfoPlugin);
		} finally {
			// Clearing the directory and bootstrapping again drops the override, which is held
			// statically, so later plugin creation is not affected.
			NIFConstants.setMetadataDirectory(null);
			NIFPluginImplOverridePlugin.bootstrapPluginImplOverrides(itb);
		}
	}

	@Test
	public void returnCodeOneWinsThenAnyOtherNonZero() {
		// Code 1 wins in either argument position; otherwise the non-zero code is kept, and 0 is
		// returned only when both are 0.
		assertEquals(1, NIFConstants.getTheReturnCodeOfHigherPriority(2, 1));
		assertEquals(1, NIFConstants.getTheReturnCodeOfHigherPriority(1, 3));
		assertEquals(3, NIFConstants.getTheReturnCodeOfHigherPriority(0, 3));
		assertEquals(2, NIFConstants.getTheReturnCodeOfHigherPriority(2, 0));
		assertEquals(0, NIFConstants.getTheReturnCodeOfHigherPriority(0, 0));
	}
}
