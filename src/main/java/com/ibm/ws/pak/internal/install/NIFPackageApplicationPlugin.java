/*
 * Reads its settings from bridge properties and from the backup path in NIFConstants. execute
 * first collects the payload files depth-first into two index-aligned vectors and installs or
 * restores them one at a time, publishing progress events as it goes. It then records the pak in
 * the shared static NIFStack and NIFHistory, opening each only where it is not already open, and
 * does not commit either one. Last, it marks the current update-status entry succeeded. A
 * MaintenanceInfoPlugin must have been created before execute runs, since its name and params come
 * from the current one.
 */
package com.ibm.ws.pak.internal.install;

import com.ibm.ws.pak.internal.NIFConstants;
import com.ibm.ws.pak.internal.NIFException;
import com.ibm.ws.pak.internal.install.failurerecovery.UpdateStatusFile;
import com.ibm.ws.pak.internal.install.metadata.MaintenanceInfoPlugin;
import com.ibm.ws.pak.internal.install.metadata.NIFHistory;
import com.ibm.ws.pak.internal.install.metadata.NIFPackageEntry;
import com.ibm.ws.pak.internal.install.metadata.NIFStack;
import com.ibm.ws.pak.internal.utils.URIUtils;
import com.ibm.ws.pak.internal.utils.events.NIFEvent;
import com.ibm.ws.pak.internal.utils.events.NIFEventMulticaster;
import com.ibm.ws.pak.internal.utils.filesystems.FileSystem;
import com.ibm.ws.pak.internal.utils.filesystems.FileSystemEntry;
import com.ibm.ws.pak.internal.utils.logging.Logr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Applies a pak to the install location: on install it writes every file under the pak's folder
 * payloadroot, keeping the files it replaces in the backup folder; on uninstall it restores them.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class NIFPackageApplicationPlugin extends NIFInstallPlugin {

	private static final String className = "NIFPackageApplicationPlugin";

	/**
	 * @return the URI of the folder that keeps the files the pak replaced
	 */
	public String getBackuppackageuri() {
		// getAbsoluteFile makes the URI absolute even when the backup path is relative.
		return getBackupPackage().getAbsoluteFile().toURI().toString();
	}

	/**
	 * @return 0 on success, 1 when a payload file could not be copied
	 */
	public int execute() throws NIFException {
		Logr.methodEntry(className, "execute");
		try {
			File fileInstallLocation = new File(m_itb.getProperty("updiProductBean.installLocation"));
			File fileBackupDir = new File(NIFConstants.getBackuppath());
			File filePak = new File(m_itb.getProperty("wsglobalinstallconstantsProductBean.selectedMaintenancePackages"));
			String sPakFileName = m_itb.getProperty("wsglobalinstallconstantsProductBean.customProperties,primaryPakName");
			String sOperation = m_itb.getProperty("pakengineoperation");
			// Any operation other than exactly "INSTALL", case included, takes the restore path in
			// the loop.
			boolean bInstall = "INSTALL".equals(sOperation);
			// parseBoolean gives false for null or for anything but "true" in any case, so backups
			// stay off unless the property is set.
			boolean bBackup = Boolean.parseBoolean(m_itb.getProperty("wsglobalinstallconstantsProductBean.backup"));
			String sPayloadRoot = getParamValue("payloadroot");

			FileSystemEntry fsePak = URIUtils.convertPathToDefaultSourceMachineFSE(filePak.getPath(), m_itb);
			Vector vEntries = new Vector();
			Vector vRelativePaths = new Vector();
			// Relative paths are joined with "/", so a file b.jar in folder lib under the payload
			// root is listed as "lib/b.jar".
			listFiles(new FileSystemEntry(fsePak.getURI(), sPayloadRoot, m_itb), "", vEntries, vRelativePaths);

			// Event type 2 names the component, type 1 comes before each file and type 5 carries
			// the percent after it.
			publish(2, "COMPONENT_NAME", sPayloadRoot);
			int nTotal = vEntries.size();
			for (int i = 0; i < nTotal; i++) {
				String sRelativePath = (String) vRelativePaths.elementAt(i);
				publish(1, "FILE_NUMBER", Integer.valueOf(i), "TOTAL_FILES", Integer.valueOf(nTotal), "FILE_RELATIVE_PATH", sRelativePath);
				File fileTarget = new File(fileInstallLocation, sRelativePath);
				// The backup tree mirrors the install tree under the pak's backup folder, so
				// uninstall finds a file's backup at the same relative path.
				File fileBackup = new File(getBackupPackage(), sRelativePath);
				try {
					if (bInstall) {
						// With backup off, null is passed, so replaced files are overwritten and
						// not kept, and a later uninstall deletes them instead of restoring them.
						installFile((FileSystemEntry) vEntries.elementAt(i), fileTarget, bBackup ? fileBackup : null);
					} else if (fileBackup.isFile()) {
						Files.copy(fileBackup.toPath(), fileTarget.toPath(), StandardCopyOption.REPLACE_EXISTING);
					} else {
						Files.deleteIfExists(fileTarget.toPath());
					}
				} catch (IOException e) {
					Logr.error(className, "execute", e.getMessage(), e);
					// Stops at the first failing file. Files handled before it stay changed, and
					// the update-status entry is not marked succeeded.
					return 1;
				}
				// Integer division gives 33, 66 and 100 for three files. With no files the loop
				// never runs, so nothing divides by zero.
				publish(5, "percent", Integer.valueOf((i + 1) * 100 / nTotal));
			}

			File fileBackupPak = new File(fileBackupDir, sPakFileName);
			// Comparing canonical files skips the copy when the pak given is already the copy in
			// the backup folder.
			if (bInstall && !fileBackupPak.getCanonicalFile().equals(filePak.getCanonicalFile())) {
				fileBackupDir.mkdirs();
				Files.copy(filePak.toPath(), fileBackupPak.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			FileSystemEntry fseBackupDir = URIUtils.convertPathToDefaultTargetMachineFSE(fileBackupDir.getPath(), m_itb);
			MaintenanceInfoPlugin mip = MaintenanceInfoPlugin.getCurrentMaintenanceInfoPlugin();
			if (!NIFStack.isOpen()) {
				NIFStack.open(fseBackupDir, m_itb);
			}
			if (bInstall) {
				// A copy is made so that adding filename leaves the plugin's own params untouched.
				Hashtable htParams = new Hashtable(mip.getParams());
				htParams.put("filename", sPakFileName);
				NIFStack.add(new NIFPackageEntry(mip.getName(), htParams));
			} else {
				NIFStack.remove(mip.getName());
			}
			if (!NIFHistory.isOpen()) {
				NIFHistory.open(fseBackupDir);
			}
			NIFHistory.addEvent(mip.getName(), sPakFileName, sOperation.toLowerCase());
			if (!bInstall) {
				// Runs only after every file has been restored, so the backup folder is deleted
				// once nothing in it is still needed.
				URIUtils.convertPathToDefaultTargetMachineFSE(getBackupPackage().getPath(), m_itb).delete();
				FileSystem.flushAllFileSystems();
				Files.deleteIfExists(fileBackupPak.toPath());
			}
			// Reached only when every step above has passed; this call does nothing when no
			// update-status file is current.
			UpdateStatusFile.markCurrentEntrySucceeded();
		} catch (Exception e) {
			// Errors outside the per-file loop, including I/O errors there, are thrown as
			// NIFException and not returned as 1.
			throw new NIFException(e, e);
		}
		Logr.methodExit(className, "execute");
		return 0;
	}

	private File getBackupPackage() {
		// For a pak named fix.pak, this gives <backuppath>/fix.pak.backup.
		return new File(NIFConstants.getBackuppath(), m_itb.getProperty("wsglobalinstallconstantsProductBean.customProperties,primaryPakName") + ".backup");
	}

	/**
	 * Keeps the file that the payload file replaces, where a backup is given, then writes it.
	 */
	private static void installFile(FileSystemEntry fse, File fileTarget, File fileBackup) throws IOException {
		// Only files that already exist are backed up, so the lack of a backup later marks a file
		// the pak added.
		if (fileBackup != null && fileTarget.exists()) {
			fileBackup.getParentFile().mkdirs();
			Files.copy(fileTarget.toPath(), fileBackup.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		fileTarget.getParentFile().mkdirs();
		// FileOutputStream truncates an existing target, and the try closes both streams even when
		// the transfer fails.
		try (InputStream is = fse.getInputStream(); OutputStream os = new FileOutputStream(fileTarget)) {
			is.transferTo(os);
		}
	}

	// Recursion adds each subfolder's files right where that folder falls in the order
	// getDirectoryEntries returns.
	private static void listFiles(FileSystemEntry fseDir, String sPrefix, Vector vEntries, Vector vRelativePaths) throws IOException {
		FileSystemEntry[] afse = fseDir.getDirectoryEntries();
		for (int i = 0; i < afse.length; i++) {
			String sRelativePath = sPrefix + afse[i].getEntryName();
			if (afse[i].isDirectory()) {
				listFiles(afse[i], sRelativePath + "/", vEntries, vRelativePaths);
			} else {
				vEntries.add(afse[i]);
				vRelativePaths.add(sRelativePath);
			}
		}
	}

	// Arguments come as key and value pairs, so their count must be even, and no key or value may
	// be null because Hashtable rejects null.
	private static void publish(int nEventType, Object... aoKeysAndValues) {
		Hashtable htProperties = new Hashtable();
		for (int i = 0; i < aoKeysAndValues.length; i += 2) {
			htProperties.put(aoKeysAndValues[i], aoKeysAndValues[i + 1]);
		}
		NIFEventMulticaster.instance().publish(new NIFEvent(nEventType, htProperties));
	}
}
