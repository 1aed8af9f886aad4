package com.ibm.ws.pak.internal.install.failurerecovery;

import com.ibm.ws.pak.internal.NIFConstants;
import com.ibm.ws.pak.internal.utils.URIUtils;
import com.ibm.ws.pak.internal.utils.filesystems.FileSystemEntry;
import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Arrays;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Finds the failed pak operations of a backup folder and what recovering each one must clean.
 */
public class FailureRecoveryPlugin {

	private String m_sBackupRepositoryDir;
	private InstallToolkitBridge m_itb;

	/**
	 * Private; instances come from getFailureRecoveryPlugin.
	 */
	private FailureRecoveryPlugin(String sBackupRepositoryDir, InstallToolkitBridge itb) {
		m_sBackupRepositoryDir = sBackupRepositoryDir;
		m_itb = itb;
	}

	/**
	 * @param itb may be null, where only the overloads that take a folder are used
	 * @return the plugin for the backup folder of the current operation
	 */
	public static FailureRecoveryPlugin getFailureRecoveryPlugin(InstallToolkitBridge itb) {
		// The backup path is read at this call and kept, even if NIFConstants changes later.
		return new FailureRecoveryPlugin(NIFConstants.getBackuppath(), itb);
	}

	public FileSystemEntry getBackupRepositoryDir() throws IOException, URISyntaxException {
		return URIUtils.convertPathToDefaultTargetMachineFSE(m_sBackupRepositoryDir, m_itb);
	}

	/**
	 * @return the folder recovery moves what it cleans to, created where needed
	 */
	public FileSystemEntry getRecoveryRepository() throws IOException, URISyntaxException {
		File fileRecovery = new File(m_sBackupRepositoryDir, "recovery");
		// Runs on every call; mkdirs does nothing where the folder already exists.
		fileRecovery.mkdirs();
		return URIUtils.convertPathToDefaultTargetMachineFSE(fileRecovery.getPath(), m_itb);
	}

	public UpdateStatusFile getUpdateStatusFile() throws ParserConfigurationException, SAXException, IOException {
		return getUpdateStatusFile(m_sBackupRepositoryDir);
	}

	public UpdateStatusFile getUpdateStatusFile(String sDir) throws ParserConfigurationException, SAXException, IOException {
		return new UpdateStatusFile(new File(sDir, "updatestatus.xml"));
	}

	public boolean hasFailure() throws ParserConfigurationException, SAXException, IOException {
		return hasFailure(m_sBackupRepositoryDir);
	}

	public boolean hasFailure(String sDir) throws ParserConfigurationException, SAXException, IOException {
		// Any entry not marked succeeded counts, including one still in progress.
		return getUpdateStatusFile(sDir).getFailedEntries().length > 0;
	}

	/**
	 * @return the pak file name of the last failed entry, or null
	 */
	public String getPackageNameOfTheLastestFailedOne() throws ParserConfigurationException, SAXException, IOException {
		UpdateStatusEntry[] ause = getUpdateStatusFile().getFailedEntries();
		// Last in document order, which is the order entries were appended.
		return (ause.length == 0) ? null : ause[ause.length - 1].getFileName();
	}

	/**
	 * @return the entry's backup URI and the URI of its pak copy in the backup folder
	 */
	public String[] findURIsToBeCleaned(UpdateStatusEntry entry) {
		String sBackupURI = entry.getAttribute("backupuri");
		String sFileName = entry.getFileName();
		// Absent attributes read as "", not null. Worked: filename a.pak under /b gives the URI of
		// /b/a.pak.
		String sPakURI = sFileName.isEmpty() ? "" : new File(m_sBackupRepositoryDir, sFileName).getAbsoluteFile().toURI().toString();
		return nonEmpty(sBackupURI, sPakURI);
	}

	public String[] findMaintenanceNamesToBeCleaned(UpdateStatusEntry entry) {
		return nonEmpty(entry.getAttribute("name"));
	}

	/**
	 * @return the entry's URI to reinstall, only when it failed in its uninstall stage
	 */
	public String[] findURIsToBeExecuted(UpdateStatusEntry entry) {
		// Any other stage, including the "" set when the entry is made, gives nothing to execute.
		return entry.getAttribute("stage").equals("uninstall") ? nonEmpty(entry.getAttribute("uritoreinstall")) : new String[0];
	}

	private static String[] nonEmpty(String... asValues) {
		// Drops "" values, so callers get an empty array rather than blanks; a null value throws
		// NullPointerException.
		return Arrays.stream(asValues).filter(s -> !s.isEmpty()).toArray(String[]::new);
	}
}
