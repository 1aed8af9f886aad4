package com.ibm.ws.pak.internal.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A DOM over one XML document, with lookups by a path of tag names from the root element down.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class SimpleXMLParser {

	private Document m_document = null;

	public SimpleXMLParser(File file) throws ParserConfigurationException, SAXException, IOException {
		m_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	public SimpleXMLParser(InputStream is) throws ParserConfigurationException, SAXException, IOException {
		m_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
	}

	public Document getDocument() {
		return m_document;
	}

	/**
	 * @param sPath tag names from the root element down, such as "install-package/information"
	 * @return the elements at the path, in document order
	 */
	public Vector getNodes(String sPath) {
		return getNodes(m_document, sPath);
	}

	public static Vector getNodes(Document document, String sPath) {
		Vector vNodes = new Vector();
		String[] asNames = StringUtils.convertStringToTokenArray(sPath, "/");
		Element root = document.getDocumentElement();
		// The first name must be the root's own tag. An empty path, a document without a root, or
		// any other first name gives no nodes.
		if (root == null || asNames.length == 0 || !root.getTagName().equals(asNames[0])) {
			return vNodes;
		}
		vNodes.add(root);
		// Each step replaces the set with the named children of every node in it, keeping document
		// order. Example: "a/b/c" on <a><b><c/></b><b><c/><c/></b></a> gives three c elements.
		for (int i = 1; i < asNames.length; i++) {
			Vector vChildren = new Vector();
			for (int j = 0; j < vNodes.size(); j++) {
				vChildren.addAll(getAllNamedChildNodes((Node) vNodes.elementAt(j), asNames[i]));
			}
			vNodes = vChildren;
		}
		return vNodes;
	}

	/**
	 * @return the element children of the node with this tag name
	 */
	public static Vector getAllNamedChildNodes(Node node, String sName) {
		Vector vNodes = new Vector();
		NodeList nlChildren = node.getChildNodes();
		for (int i = 0; i < nlChildren.getLength(); i++) {
			Node child = nlChildren.item(i);
			// Only elements count; text, comments and other node types are skipped.
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(sName)) {
				vNodes.add(child);
			}
		}
		return vNodes;
	}

	/**
	 * @return the value of the attribute, or null where it is absent
	 */
	public static String getNodeAttributeValue(Node node, String sName) {
		// hasAttribute is checked first because getAttribute gives "" for an absent attribute,
		// which would look the same as an empty value.
		if (node instanceof Element && ((Element) node).hasAttribute(sName)) {
			return ((Element) node).getAttribute(sName);
		}
		return null;
	}
}
