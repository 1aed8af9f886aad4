package com.ibm.ws.pak.internal.install.failurerecovery;

import com.ibm.ws.pak.internal.utils.SimpleXMLParser;
import com.ibm.ws.pak.internal.utils.XMLUtils;
import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * updatestatus.xml of a backup folder: an entry for each pak operation, which is failed until the
 * operation marks it succeeded. The statics act on the current file, the one that the running
 * operation initialized.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class UpdateStatusFile {

	private static final String S_ROOT = "update-status";

	// One current file per process; the statics act on it and do nothing, or throw, before one is
	// initialized.
	private static UpdateStatusFile m_usfCurrent = null;

	private File m_file;
	private Document m_document;

	public UpdateStatusFile(File file) throws ParserConfigurationException, SAXException, IOException {
		m_file = file;
		// Loading here does not make this the current file.
		m_document = XMLUtils.loadDocument(m_file, S_ROOT);
	}

	/**
	 * Reads the file again, empty when absent, and makes this the current file.
	 */
	public void initializeUpdateStatusFile(InstallToolkitBridge itb) throws ParserConfigurationException, SAXException, IOException {
		m_document = XMLUtils.loadDocument(m_file, S_ROOT);
		// Rereading drops changes to this instance that were never committed.
		m_usfCurrent = this;
	}

	/**
	 * Adds an entry in progress for a pak to the current file and commits it.
	 */
	public static void initializeNewTopLevelEntry(String sFileName, String sName, String sUriToReinstall, String sBackupURI, Boolean isPrimary)
		throws IOException
	{
		// m_usfCurrent must be set by initializeUpdateStatusFile first, or this throws
		// NullPointerException.
		Element element = m_usfCurrent.m_document.createElement("entry");
		UpdateStatusEntry entry = new UpdateStatusEntry(element);
		entry.setAttribute("filename", sFileName);
		entry.setAttribute("name", sName);
		entry.setAttribute("uritoreinstall", sUriToReinstall);
		entry.setAttribute("backupuri", sBackupURI);
		// A null isPrimary is stored as "null".
		entry.setAttribute("isprimary", String.valueOf(isPrimary));
		// The stage stays "" until initializeAsCurrentStage sets it.
		entry.setAttribute("stage", "");
		// "inprogress" counts as failed, so an operation that stops before
		// markCurrentEntrySucceeded leaves the entry for recovery.
		entry.setAttribute("status", "inprogress");
		m_usfCurrent.m_document.getDocumentElement().appendChild(element);
		// Committed at once, so the entry is on disk before the operation changes any file.
		m_usfCurrent.commit();
	}

	/**
	 * Sets the stage, install or uninstall, of the current file's last entry and commits it.
	 */
	public static void initializeAsCurrentStage(String sStage) throws IOException {
		setAttributeOfTheCurrentEntry("stage", sStage);
	}

	/**
	 * Marks the current file's last entry succeeded and commits it.
	 */
	public static void markCurrentEntrySucceeded() throws IOException {
		setAttributeOfTheCurrentEntry("status", UpdateStatusEntry.S_SUCCEEDED);
	}

	private static void setAttributeOfTheCurrentEntry(String sName, String sValue) throws IOException {
		// Without a current file nothing is set or written.
		if (m_usfCurrent == null) {
			return;
		}
		UpdateStatusEntry[] ause = m_usfCurrent.getEntries(false);
		if (ause.length > 0) {
			// Always the last entry, the one added by initializeNewTopLevelEntry most recently.
			m_usfCurrent.setAttributeOfThisEntry(ause[ause.length - 1], sName, sValue);
			m_usfCurrent.commit();
		}
	}

	public UpdateStatusEntry[] getFailedEntries() {
		return getEntries(true);
	}

	/**
	 * @return the pak file names of the failed entries
	 */
	public String[] getFailedPakNames() {
		UpdateStatusEntry[] ause = getFailedEntries();
		String[] asNames = new String[ause.length];
		for (int i = 0; i < ause.length; i++) {
			asNames[i] = ause[i].getFileName();
		}
		return asNames;
	}

	public void setAttributeOfThisEntry(UpdateStatusEntry entry, String sName, String sValue) {
		// Not committed; the caller must call commit.
		entry.setAttribute(sName, sValue);
	}

	public void markThisURIOfThisEntryCleaned(String sURI, UpdateStatusEntry entry) {
		entry.addToAttribute("cleaneduris", sURI);
	}

	public void commit() throws IOException {
		XMLUtils.writeDocument(m_document, m_file);
	}

	/**
	 * Renames the file to updatestatus.xml.<timestamp>.bak.
	 */
	public void backupAndRemoveUpdateStatusFile(InstallToolkitBridge itb) throws IOException {
		File fileBackup = new File(m_file.getPath() + "." + System.currentTimeMillis() + ".bak");
		// An absent file is not an error; a failed rename throws.
		if (m_file.exists() && !m_file.renameTo(fileBackup)) {
			throw new IOException("Cannot rename " + m_file + " to " + fileBackup);
		}
	}

	private UpdateStatusEntry[] getEntries(boolean bFailedOnly) {
		// Only entry children of the root, in document order.
		Vector vElements = SimpleXMLParser.getNodes(m_document, S_ROOT + "/entry");
		Vector vEntries = new Vector();
		for (int i = 0; i < vElements.size(); i++) {
			UpdateStatusEntry entry = new UpdateStatusEntry((Element) vElements.elementAt(i));
			if (!bFailedOnly || entry.isFailed()) {
				vEntries.add(entry);
			}
		}
		return (UpdateStatusEntry[]) vEntries.toArray(new UpdateStatusEntry[vEntries.size()]);
	}
}
