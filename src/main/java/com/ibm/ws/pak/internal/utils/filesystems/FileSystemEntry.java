package com.ibm.ws.pak.internal.utils.filesystems;

import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A file or folder, or an entry inside a pak archive. The URI of an entry carries the entry's path
 * as its fragment, as in file:/tmp/p/fix1.pak#files/a.txt.
 */
public class FileSystemEntry {

	// the file or folder, or the archive that holds the entry
	private File m_file;
	// the path inside the archive, null for a plain file or folder
	private String m_sEntry;

	public FileSystemEntry(URI uri, InstallToolkitBridge itb) throws URISyntaxException {
		// getPath gives the decoded path, and getFragment gives the entry path or null. A fragment
		// of "" names the archive's root.
		init(new File(uri.getPath()), uri.getFragment());
	}

	/**
	 * A child of a folder, or an entry of the archive when the parent is a file or an entry.
	 */
	public FileSystemEntry(URI uriParent, String sName, InstallToolkitBridge itb) throws URISyntaxException {
		FileSystemEntry fseParent = new FileSystemEntry(uriParent, itb);
		// Inside an archive, the name extends the entry path. A plain file is taken as an archive,
		// so the name becomes a top-level entry. A folder gets a real child file.
		if (fseParent.m_sEntry != null) {
			init(fseParent.m_file, fseParent.m_sEntry + "/" + sName);
		} else if (fseParent.m_file.isFile()) {
			init(fseParent.m_file, sName);
		} else {
			init(new File(fseParent.m_file, sName), null);
		}
	}

	private void init(File file, String sEntry) {
		m_file = file.getAbsoluteFile();
		// Slashes are stripped from both ends, so "/files/a/" and "files/a" name the same entry
		// and match ZipFile names.
		if (sEntry != null) {
			while (sEntry.startsWith("/")) sEntry = sEntry.substring(1);
			while (sEntry.endsWith("/")) sEntry = sEntry.substring(0, sEntry.length() - 1);
		}
		m_sEntry = sEntry;
	}

	public URI getURI() throws URISyntaxException {
		if (m_sEntry == null) {
			return m_file.toURI();
		}
		// The four-argument URI constructor quotes the path and the fragment, giving
		// file:/tmp/p/fix1.pak#files/a.txt.
		return new URI("file", null, m_file.toURI().getPath(), m_sEntry);
	}

	public String getAbsolutePath() {
		return m_file.getAbsolutePath();
	}

	public String getAbsolutePathWithFlagment() {
		return (m_sEntry == null) ? getAbsolutePath() : getAbsolutePath() + "#" + m_sEntry;
	}

	/**
	 * @return the last name of the entry's path, or of the file's
	 */
	public String getEntryName() {
		// Example: files/a/b.txt gives b.txt.
		return (m_sEntry == null) ? m_file.getName() : m_sEntry.substring(m_sEntry.lastIndexOf('/') + 1);
	}

	public boolean exists() throws IOException {
		if (m_sEntry == null) {
			return m_file.exists();
		}
		// An entry exists where the archive holds it as a file, or where entries lie below it,
		// since archives need not hold folder entries.
		return m_file.isFile() && (getZipEntry() != null || isDirectory());
	}

	public boolean isDirectory() throws IOException {
		if (m_sEntry == null) {
			return m_file.isDirectory();
		}
		// An archive folder is known only by the entries below its path. A folder entry with
		// nothing below it does not count.
		return m_file.isFile() && !getChildNames().isEmpty();
	}

	/**
	 * @return the children of a folder, sorted by name
	 */
	public FileSystemEntry[] getDirectoryEntries() throws IOException {
		// The tree set sorts the names and keeps each child once, even where many entries lie
		// below it.
		TreeSet<String> tsNames = new TreeSet<String>();
		if (m_sEntry != null) {
			tsNames = getChildNames();
		} else if (m_file.isDirectory()) {
			for (String sName : m_file.list()) tsNames.add(sName);
		}
		FileSystemEntry[] afse = new FileSystemEntry[tsNames.size()];
		int i = 0;
		for (String sName : tsNames) {
			// Built with the private constructor and init, so no URI round trip is needed.
			FileSystemEntry fse = new FileSystemEntry();
			if (m_sEntry == null) {
				fse.init(new File(m_file, sName), null);
			} else {
				fse.init(m_file, m_sEntry + "/" + sName);
			}
			afse[i++] = fse;
		}
		return afse;
	}

	public InputStream getInputStream() throws IOException {
		if (m_sEntry == null) {
			return new FileInputStream(m_file);
		}
		ZipEntry zipEntry = getZipEntry();
		if (zipEntry == null) {
			throw new FileNotFoundException(getAbsolutePathWithFlagment());
		}
		// The archive stays open in FileSystem after this stream closes, until
		// flushAllFileSystems.
		return FileSystem.getZipFile(m_file).getInputStream(zipEntry);
	}

	/**
	 * Moves a plain file or folder.
	 */
	public void moveTo(FileSystemEntry fseTarget) throws IOException {
		// Files.move throws where the target already exists.
		Files.move(m_file.toPath(), fseTarget.m_file.toPath());
	}

	/**
	 * Deletes a plain file, or a folder with all it holds.
	 */
	public void delete() throws IOException {
		if (!m_file.exists()) {
			return;
		}
		try (Stream<Path> paths = Files.walk(m_file.toPath())) {
			// Deepest paths come first, so each folder is already empty when its turn comes.
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	private FileSystemEntry() {
	}

	private ZipEntry getZipEntry() throws IOException {
		ZipEntry zipEntry = FileSystem.getZipFile(m_file).getEntry(m_sEntry);
		// Folder entries count as absent, so exists and getInputStream see only files.
		return (zipEntry == null || zipEntry.isDirectory()) ? null : zipEntry;
	}

	/**
	 * @return the names of the archive entries right below this one
	 */
	private TreeSet<String> getChildNames() throws IOException {
		TreeSet<String> tsNames = new TreeSet<String>();
		// An empty entry path is the archive root, and every entry lies below it.
		String sPrefix = m_sEntry.isEmpty() ? "" : m_sEntry + "/";
		ZipFile zipFile = FileSystem.getZipFile(m_file);
		for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
			String sName = e.nextElement().getName();
			// The length check skips the folder's own entry, such as files/ for files.
			if (sName.startsWith(sPrefix) && sName.length() > sPrefix.length()) {
				String sChild = sName.substring(sPrefix.length());
				int nSlash = sChild.indexOf('/');
				// Only the first name after the prefix is kept; under files, the entry
				// files/a/b.txt gives a.
				tsNames.add(nSlash < 0 ? sChild : sChild.substring(0, nSlash));
			}
		}
		return tsNames;
	}
}
