/*
 * Shares one open ZipFile per archive across all file system entries until flushAllFileSystems
 * closes them all.
 */
package com.ibm.ws.pak.internal.utils.filesystems;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipFile;

/**
 * Keeps the pak archives that file system entries have opened.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class FileSystem {

	// Keyed by absolute path, so different File objects for the same archive reuse one ZipFile.
	private static Hashtable m_htOpenZipFiles = new Hashtable();

	static synchronized ZipFile getZipFile(File file) throws IOException {
		String sPath = file.getAbsolutePath();
		ZipFile zipFile = (ZipFile) m_htOpenZipFiles.get(sPath);
		if (zipFile == null) {
			zipFile = new ZipFile(file);
			m_htOpenZipFiles.put(sPath, zipFile);
		}
		return zipFile;
	}

	/**
	 * Closes every open archive.
	 */
	public static synchronized void flushAllFileSystems() throws IOException {
		for (Enumeration e = m_htOpenZipFiles.elements(); e.hasMoreElements();) {
			((ZipFile) e.nextElement()).close();
		}
		// After clearing, the next getZipFile opens the archive again.
		m_htOpenZipFiles.clear();
	}
}
