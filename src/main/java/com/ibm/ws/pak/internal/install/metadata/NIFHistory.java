package com.ibm.ws.pak.internal.install.metadata;

import com.ibm.ws.pak.internal.utils.XMLUtils;
import com.ibm.ws.pak.internal.utils.filesystems.FileSystemEntry;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The install and uninstall events of one backup folder, kept in its NIFHistory.xml. One history
 * is open at a time.
 */
public class NIFHistory {

	private static File m_fileHistory = null;
	private static Document m_document = null;

	public static void open(FileSystemEntry fseDir) throws ParserConfigurationException, SAXException, IOException {
		// Opening replaces any history already open without writing it.
		File file = new File(fseDir.getAbsolutePath(), "NIFHistory.xml");
		m_document = XMLUtils.loadDocument(file, "nif-history");
		m_fileHistory = file;
	}

	public static boolean isOpen() {
		return m_document != null;
	}

	public static void close() {
		m_fileHistory = null;
		m_document = null;
	}

	/**
	 * Adds an event of the pak to the open history.
	 */
	public static void addEvent(String sName, String sFileName, String sOperation) {
		// A history must be open, or this throws NullPointerException.
		Element elementEvent = m_document.createElement("event");
		elementEvent.setAttribute("name", sName);
		elementEvent.setAttribute("filename", sFileName);
		elementEvent.setAttribute("operation", sOperation);
		// Date.toString, in the JVM's default time zone.
		elementEvent.setAttribute("date", new Date().toString());
		m_document.getDocumentElement().appendChild(elementEvent);
	}

	/**
	 * Writes and closes the open history; does nothing when none is open.
	 */
	public static void commitAndClose() throws IOException, ParserConfigurationException {
		if (isOpen()) {
			XMLUtils.writeDocument(m_document, m_fileHistory);
			// Closed only after the write succeeds; if it throws, the history stays open.
			close();
		}
	}
}
