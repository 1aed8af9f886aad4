package com.ibm.ws.pak.internal.utils;

import com.ibm.ws.pak.internal.utils.filesystems.FileSystemEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Reads and writes the engine's XML files.
 */
public class XMLUtils {

	public static SimpleXMLParser getSimpleXMLParserFromFileSystemEntry(FileSystemEntry fse)
		throws ParserConfigurationException, SAXException, IOException
	{
		// The stream is closed once parsing ends, so the parser holds only the DOM.
		try (InputStream is = fse.getInputStream()) {
			return new SimpleXMLParser(is);
		}
	}

	/**
	 * @return the document in the file, or a new one with this root element where the file is absent
	 */
	public static Document loadDocument(File file, String sRootName)
		throws ParserConfigurationException, SAXException, IOException
	{
		// Only an absent file gives a new document; a file that exists but does not parse throws.
		if (file.exists()) {
			return new SimpleXMLParser(file).getDocument();
		}
		return newDocument(sRootName);
	}

	/**
	 * @return a new document with only this root element
	 */
	public static Document newDocument(String sRootName) throws ParserConfigurationException {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		document.appendChild(document.createElement(sRootName));
		return document;
	}

	/**
	 * Writes the document, creating the folder where needed.
	 */
	public static void writeDocument(Document document, File file) throws IOException {
		// The absolute file is used so that a bare relative name still has a parent folder.
		File fileParent = file.getAbsoluteFile().getParentFile();
		// An existing folder is left alone. Where mkdirs fails, this throws before the file is
		// opened.
		if (!fileParent.isDirectory() && !fileParent.mkdirs()) {
			throw new IOException("Cannot create " + fileParent);
		}
		try (OutputStream os = new FileOutputStream(file)) {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(os));
		} catch (TransformerException e) {
			// Transform errors come out as IOException, with the cause kept, so callers handle a
			// single exception type.
			throw new IOException(e.getMessage(), e);
		}
	}
}
