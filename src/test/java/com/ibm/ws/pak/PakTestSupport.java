/*
 * Sets up the shared fixture for the pak tests. Before each test it points user.home and the pak,
 * install and metadata folders into a JUnit temporary folder, and writes a productproviders.xml
 * that names demo.product. After each test it restores user.home and resets the logger. Tests
 * build a .pak with pak(), turn an operation, a pak file name and an install folder into a
 * PakDataFactory with factory(), and run it with run(), which records each reported property
 * change in m_events.
 */
package com.ibm.ws.pak;

import com.ibm.ws.pak.core.PakData;
import com.ibm.ws.pak.core.PakDataFactory;
import com.ibm.ws.pak.core.action.PakInvokeAction;
import com.ibm.ws.pak.internal.utils.logging.Logr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Temporary folders for the paks, the install location, the metadata, the logs and user.home, and
 * the host's calls.
 */
public abstract class PakTestSupport {

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	protected File m_filePaks;
	protected File m_fileInstall;
	protected File m_fileMetadata;
	protected File m_fileLogs;
	/**
	 * Filled by run() as "name=value" strings in the order they are reported, and never cleared
	 * here; a test that runs twice clears it itself.
	 */
	protected List<String> m_events = new ArrayList<String>();
	/**
	 * factory() reads this on each call, so a test can change it before a run to register another
	 * product.
	 */
	protected String m_sProductId = "demo.product";
	private String m_sUserHome;

	@Before
	public void setUpFolders() throws IOException {
		m_sUserHome = System.getProperty("user.home");
		// Redirected so that files written below user.home, such as .nif/NIFRegistry.xml, land in
		// the temporary folder.
		System.setProperty("user.home", m_tmp.newFolder("home").getPath());
		m_filePaks = m_tmp.newFolder("paks");
		m_fileInstall = m_tmp.newFolder("install");
		m_fileMetadata = m_tmp.newFolder("metadata");
		// Only named here; unlike the three folders above, it is not created.
		m_fileLogs = new File(m_tmp.getRoot(), "logs");
		// Names demo.product, the default m_sProductId; tests delete this file to make an install
		// fail.
		write(new File(m_fileMetadata, "framework/productproviders.xml"), "<products><supported-products>"
				+ "<product-plugin class=\"com.ibm.ws.pak.internal.utils.product.ProductPlugin\">"
				+ "<param name=\"offering\" value=\"demo.product\"/></product-plugin></supported-products></products>");
	}

	@After
	public void restoreUserHomeAndLog() {
		System.setProperty("user.home", m_sUserHome);
		// The cast selects the String overload of initLogger.
		Logr.initLogger((String) null);
	}

	/**
	 * Packs <name>.pak: a maintenance.xml with the name and the params, and payload files under
	 * files/ given as path, content pairs.
	 */
	protected File pak(String sName, Map<String, String> params, String... asPayload) throws IOException {
		StringBuilder sb = new StringBuilder("<install-package><information class=\"com.ibm.ws.pak.internal.install.metadata.MaintenanceInfoPlugin\">");
		sb.append("<param name=\"name\" value=\"").append(sName).append("\"/>");
		// Adds one param per map entry after the name param; the entry order of a Map.of map is
		// not fixed.
		params.forEach((k, v) -> sb.append("<param name=\"").append(k).append("\" value=\"").append(v).append("\"/>"));
		sb.append("</information><installFactoryInformation><param name=\"targetOSandArchs\" value=\"linux/x86_64\"/></installFactoryInformation>");
		sb.append("<deploy-satellites><plugin class=\"com.ibm.ws.pak.internal.install.NIFPackageApplicationPlugin\">");
		sb.append("<param name=\"payloadroot\" value=\"files\"/></plugin></deploy-satellites></install-package>");
		File filePak = new File(m_filePaks, sName + ".pak");
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(filePak))) {
			zos.putNextEntry(new ZipEntry("maintenance.xml"));
			zos.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			// Payload arguments pair up, so ("readme.txt", "patched", "lib/new.txt", "added")
			// gives files/readme.txt and files/lib/new.txt; an odd count throws
			// ArrayIndexOutOfBoundsException at the last name.
			for (int i = 0; i < asPayload.length; i += 2) {
				zos.putNextEntry(new ZipEntry("files/" + asPayload[i]));
				zos.write(asPayload[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return filePak;
	}

	/**
	 * The pak is looked up by name in m_filePaks, and the install folder is a parameter so a test
	 * can target a second location.
	 */
	protected PakDataFactory factory(String sOperation, String sPakFileName, File fileInstall) {
		PakDataFactory factory = new PakDataFactory();
		factory.setOperation(sOperation);
		factory.setPakLocation(m_filePaks.getPath());
		factory.setPakFileName(sPakFileName);
		factory.setInstallLocation(fileInstall.getPath());
		factory.setProductId(m_sProductId);
		factory.setMetadataLocation(m_fileMetadata.getPath());
		factory.setLogLocation(m_fileLogs.getPath());
		return factory;
	}

	protected IStatus run(String sOperation, String sPakFileName, File fileInstall) throws Exception {
		return run(factory(sOperation, sPakFileName, fileInstall).createPakData());
	}

	protected IStatus run(PakData pakData) {
		// Creates a new PakInvokeAction on each call; a progress event is recorded as, for
		// example, pakInstallOverallProgress=50.
		return new PakInvokeAction().invokePakAction(pakData, e -> m_events.add(e.getPropertyName() + "=" + e.getNewValue()));
	}

	/**
	 * Builds a path under the backup folder inside the install location; backup("") is that folder
	 * itself.
	 */
	protected File backup(String sName) {
		return new File(m_fileInstall, "properties/version/nif/backup/" + sName);
	}

	protected static void write(File file, String sContent) throws IOException {
		// Creates any missing parent folders first, so nested paths can be written in one call.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), sContent.getBytes(StandardCharsets.UTF_8));
	}

	protected static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
