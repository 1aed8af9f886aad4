/*
 * Keeps an in-memory copy of the registry file under the user's home folder, listing offerings as
 * offering elements directly below the root. Each instance reads the file once when it is built;
 * when the file is absent, it starts from a new document that holds only the root element.
 * Offerings are matched on id and location together. addOffering and removeOffering change the
 * document and then rewrite the whole file.
 */
package com.ibm.ws.pak.internal.install.registry;

import com.ibm.ws.pak.internal.utils.SimpleXMLParser;
import com.ibm.ws.pak.internal.utils.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The offerings installed on this machine and their locations, kept in
 * ${user.home}/.nif/NIFRegistry.xml.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class NIFRegistry {

	// Root element name, and also the first step of the lookup path; a file with any other root
	// yields no offerings.
	private static final String S_ROOT = "nif-registry";

	private File m_fileRegistry;
	private Document m_document;

	private NIFRegistry() throws ParserConfigurationException, SAXException, IOException {
		m_fileRegistry = new File(System.getProperty("user.home"), ".nif/NIFRegistry.xml");
		m_document = XMLUtils.loadDocument(m_fileRegistry, S_ROOT);
	}

	/**
	 * @return the registry as its file holds it now
	 */
	public static NIFRegistry getNIFRegistryInstance() throws ParserConfigurationException, SAXException, IOException {
		// Each call builds a new instance and rereads the file, so instances share no state and
		// each sees what earlier instances wrote.
		return new NIFRegistry();
	}

	public NIFRegistryOfferingEntry[] getAllInstalledProducts() {
		Vector vNodes = getOfferingNodes();
		NIFRegistryOfferingEntry[] anifroe = new NIFRegistryOfferingEntry[vNodes.size()];
		for (int i = 0; i < anifroe.length; i++) {
			anifroe[i] = toEntry((Node) vNodes.elementAt(i));
		}
		return anifroe;
	}

	/**
	 * Adds the offering where it is absent and writes the file.
	 */
	public void addOffering(NIFRegistryOfferingEntry entry) throws IOException {
		// An entry with the same id but another location is not a duplicate and is added as a
		// second offering element.
		NIFRegistryOfferingEntry[] anifroe = getAllInstalledProducts();
		for (int i = 0; i < anifroe.length; i++) {
			if (anifroe[i].isSameAs(entry)) {
				return;
			}
		}
		Element element = m_document.createElement("offering");
		element.setAttribute("id", entry.getOfferingId());
		element.setAttribute("location", entry.getOfferingLocationPath());
		// Appended as the root's last child, so the file keeps the offerings in the order they
		// were added.
		m_document.getDocumentElement().appendChild(element);
		XMLUtils.writeDocument(m_document, m_fileRegistry);
	}

	/**
	 * Removes the offering and writes the file.
	 */
	public void removeOffering(NIFRegistryOfferingEntry entry) throws IOException {
		Vector vNodes = getOfferingNodes();
		for (int i = 0; i < vNodes.size(); i++) {
			Node node = (Node) vNodes.elementAt(i);
			if (toEntry(node).isSameAs(entry)) {
				// Every matching node is removed, not just the first; the loop walks a Vector
				// filled from the DOM, so removing nodes does not shift its indexes.
				node.getParentNode().removeChild(node);
			}
		}
		// The file is rewritten even when no offering matched.
		XMLUtils.writeDocument(m_document, m_fileRegistry);
	}

	private Vector getOfferingNodes() {
		// Only offering elements that are direct children of the root are found; deeper ones are
		// ignored.
		return SimpleXMLParser.getNodes(m_document, S_ROOT + "/offering");
	}

	private static NIFRegistryOfferingEntry toEntry(Node node) {
		// An absent attribute gives a null field in the entry.
		return new NIFRegistryOfferingEntry(SimpleXMLParser.getNodeAttributeValue(node, "id"),
				SimpleXMLParser.getNodeAttributeValue(node, "location"));
	}
}
