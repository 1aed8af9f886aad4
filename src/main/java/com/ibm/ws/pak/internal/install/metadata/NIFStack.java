/*
 * Holds the stack in two statics, the file and the entry list, where a null list means no stack is
 * open. open parses the file into NIFPackageEntry objects, and add and remove change only the list
 * in memory. commit rebuilds the whole file from that list, so nothing reaches disk until commit
 * or commitAndClose runs. add needs an open stack, while the read and remove methods act on an
 * empty vector when none is open.
 */
package com.ibm.ws.pak.internal.install.metadata;

import com.ibm.ws.pak.internal.utils.SimpleXMLParser;
import com.ibm.ws.pak.internal.utils.XMLUtils;
import com.ibm.ws.pak.internal.utils.filesystems.FileSystemEntry;
import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The installed paks of one backup folder, oldest first, kept in its NIFStack.xml. One stack is
 * open at a time.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class NIFStack {

	private static final String S_ROOT = "nif-stack";

	private static File m_fileStack = null;
	// Holds the entries with the oldest at index 0, and add appends the newest at the end.
	private static Vector m_vEntries = null;

	/**
	 * Reads NIFStack.xml in the folder; an absent file gives an empty stack.
	 */
	public static void open(FileSystemEntry fseDir, InstallToolkitBridge itb)
		throws ParserConfigurationException, SAXException, IOException
	{
		File file = new File(fseDir.getAbsolutePath(), "NIFStack.xml");
		Document document = XMLUtils.loadDocument(file, S_ROOT);
		Vector vEntries = new Vector();
		Vector vPackages = SimpleXMLParser.getNodes(document, S_ROOT + "/package");
		for (int i = 0; i < vPackages.size(); i++) {
			Node nodePackage = (Node) vPackages.elementAt(i);
			Hashtable htParams = new Hashtable();
			Vector vParams = SimpleXMLParser.getAllNamedChildNodes(nodePackage, "param");
			for (int j = 0; j < vParams.size(); j++) {
				Node nodeParam = (Node) vParams.elementAt(j);
				String sName = SimpleXMLParser.getNodeAttributeValue(nodeParam, "name");
				String sValue = SimpleXMLParser.getNodeAttributeValue(nodeParam, "value");
				// Params missing a name or a value are dropped, since Hashtable cannot hold null.
				if (sName != null && sValue != null) {
					htParams.put(sName, sValue);
				}
			}
			vEntries.add(new NIFPackageEntry(SimpleXMLParser.getNodeAttributeValue(nodePackage, "name"), htParams));
		}
		// Both statics are set only after parsing succeeds, so a failed open leaves any stack
		// already open as it was.
		m_fileStack = file;
		m_vEntries = vEntries;
	}

	public static boolean isOpen() {
		return m_vEntries != null;
	}

	public static void close() {
		m_fileStack = null;
		m_vEntries = null;
	}

	public static void commit() throws IOException, ParserConfigurationException {
		if (!isOpen()) {
			return;
		}
		// Writes a fresh document and not an edit of the old one, so anything in the file that
		// open did not read is lost on commit.
		Document document = XMLUtils.newDocument(S_ROOT);
		for (int i = 0; i < m_vEntries.size(); i++) {
			NIFPackageEntry entry = (NIFPackageEntry) m_vEntries.elementAt(i);
			Element elementPackage = document.createElement("package");
			elementPackage.setAttribute("name", entry.getNIFPackageName());
			// Params are written in Hashtable enumeration order, which need not match their order
			// in the file.
			for (Enumeration e = entry.getParams().keys(); e.hasMoreElements();) {
				String sName = (String) e.nextElement();
				Element elementParam = document.createElement("param");
				elementParam.setAttribute("name", sName);
				elementParam.setAttribute("value", entry.getParamValue(sName));
				elementPackage.appendChild(elementParam);
			}
			document.getDocumentElement().appendChild(elementPackage);
		}
		XMLUtils.writeDocument(document, m_fileStack);
	}

	/**
	 * Commits and closes the open stack; does nothing when none is open.
	 */
	public static void commitAndClose() throws IOException, ParserConfigurationException {
		if (isOpen()) {
			commit();
			close();
		}
	}

	/**
	 * @return the NIFPackageEntry of each installed pak, oldest first
	 */
	public static Vector getAllNIFStackElements() {
		// Returns the live vector when the stack is open, so callers that change it change the
		// stack. When it is closed, a new empty vector is returned, so such changes are lost.
		return isOpen() ? m_vEntries : new Vector();
	}

	/**
	 * @return the pakversion of the newest entry with this payload id, or null
	 */
	public static String getPakversionOfPayload(String sPayloadId) {
		Vector vEntries = getAllNIFStackElements();
		// Scans from newest to oldest, so for pakversion 1 and then 2 with the same payloadid the
		// result is 2.
		for (int i = vEntries.size() - 1; i >= 0; i--) {
			NIFPackageEntry entry = (NIFPackageEntry) vEntries.elementAt(i);
			if (sPayloadId.equals(entry.getParamValue("payloadid"))) {
				return entry.getParamValue("pakversion");
			}
		}
		return null;
	}

	/**
	 * Removes the entries with this maintenance name.
	 */
	public static void remove(String sName) {
		Vector vEntries = getAllNIFStackElements();
		// Going backwards keeps removeElementAt from shifting an element that has not been checked
		// yet into the current index.
		for (int i = vEntries.size() - 1; i >= 0; i--) {
			if (sName.equals(((NIFPackageEntry) vEntries.elementAt(i)).getNIFPackageName())) {
				vEntries.removeElementAt(i);
			}
		}
	}

	public static void add(NIFPackageEntry entry) {
		// The stack must be open here, since a null list throws NullPointerException.
		m_vEntries.add(entry);
	}
}
