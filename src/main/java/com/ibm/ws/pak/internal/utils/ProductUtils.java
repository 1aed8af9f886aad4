/*
 * Reads the NIFStack from an install location's default backup folder and keeps the entries whose
 * wasinstalledasprimary value is true. From those entries, it derives the distinct target product
 * ids and, for one product, the version or name of the last matching entry in stack order. A
 * missing backup folder or any read failure gives empty results, so the callers see no product
 * rather than an exception.
 */
package com.ibm.ws.pak.internal.utils;

import com.ibm.ws.pak.internal.install.metadata.NIFPackageEntry;
import com.ibm.ws.pak.internal.install.metadata.NIFStack;
import com.ibm.ws.pak.internal.utils.filesystems.FileSystemEntry;
import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;
import com.ibm.ws.pak.internal.utils.logging.Logr;

import java.util.Arrays;
import java.util.Vector;

/**
 * The products of an install location: the entries of its NIFStack, in the default backup folder,
 * that were installed as primary.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class ProductUtils {

	/**
	 * @return the target product ids of the primary entries, each once
	 */
	public static String[] getProductIds(String sLocation, InstallToolkitBridge itb) {
		// Keeps ids in first-seen order, and the contains check drops repeats; for example,
		// entries listing "a;b" and "b;c" give [a, b, c].
		Vector vIds = new Vector();
		Vector vEntries = getPrimaryEntries(sLocation, itb);
		for (int i = 0; i < vEntries.size(); i++) {
			String[] asIds = getTargetProductIds((NIFPackageEntry) vEntries.elementAt(i));
			for (int j = 0; j < asIds.length; j++) {
				if (!vIds.contains(asIds[j])) {
					vIds.add(asIds[j]);
				}
			}
		}
		return (String[]) vIds.toArray(new String[vIds.size()]);
	}

	/**
	 * @return the pakversion of the newest primary entry for the product, or null
	 */
	public static String getProductVersion(String sLocation, String sProductId, InstallToolkitBridge itb) {
		// Null when no primary entry lists the product, which includes the case where the backup
		// folder is missing.
		NIFPackageEntry entry = getNewestPrimaryEntry(sLocation, sProductId, itb);
		return (entry == null) ? null : entry.getParamValue("pakversion");
	}

	/**
	 * @return the name of the newest primary entry for the product, or null
	 */
	public static String getProductName(String sLocation, String sProductId, InstallToolkitBridge itb) {
		NIFPackageEntry entry = getNewestPrimaryEntry(sLocation, sProductId, itb);
		return (entry == null) ? null : entry.getNIFPackageName();
	}

	private static NIFPackageEntry getNewestPrimaryEntry(String sLocation, String sProductId, InstallToolkitBridge itb) {
		Vector vEntries = getPrimaryEntries(sLocation, itb);
		// Walks backwards so that the last entry in stack order wins; for example, if entries 0
		// and 2 both list "X", entry 2 is returned.
		for (int i = vEntries.size() - 1; i >= 0; i--) {
			NIFPackageEntry entry = (NIFPackageEntry) vEntries.elementAt(i);
			if (Arrays.asList(getTargetProductIds(entry)).contains(sProductId)) {
				return entry;
			}
		}
		return null;
	}

	private static String[] getTargetProductIds(NIFPackageEntry entry) {
		// StringTokenizer skips empty tokens, so "a;;b;" gives [a, b]; a null value gives an empty
		// array.
		return StringUtils.convertStringToTokenArray(entry.getParamValue("targetproductids"), ";");
	}

	private static Vector getPrimaryEntries(String sLocation, InstallToolkitBridge itb) {
		Vector vPrimary = new Vector();
		try {
			// convertPathToDefaultTargetMachineFSE makes the path absolute before wrapping it.
			FileSystemEntry fseBackupDir = URIUtils.convertPathToDefaultTargetMachineFSE(sLocation + "/properties/version/nif/backup/", itb);
			// No backup folder means no install history, which gives an empty result without
			// logging an error.
			if (!fseBackupDir.exists()) {
				return vPrimary;
			}
			// getAllNIFStackElements is called between open and close on the static NIFStack.
			NIFStack.open(fseBackupDir, itb);
			Vector vEntries = NIFStack.getAllNIFStackElements();
			for (int i = 0; i < vEntries.size(); i++) {
				NIFPackageEntry entry = (NIFPackageEntry) vEntries.elementAt(i);
				// Only "true", in any letter case, counts; null or any other text is false.
				if (Boolean.parseBoolean(entry.getParamValue("wasinstalledasprimary"))) {
					vPrimary.add(entry);
				}
			}
			NIFStack.close();
		} catch (Exception e) {
			// The error is logged, and any entries already collected are still returned.
			Logr.error("ProductUtils", "getPrimaryEntries", e.getMessage(), e);
		}
		return vPrimary;
	}
}
