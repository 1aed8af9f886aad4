package com.ibm.ws.pak.internal;

import java.util.Hashtable;

/**
 * Constants and the values shared by the engine during one pak operation.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class NIFConstants {

	/**
	 * Paths in maintenance.xml under which the package application plugins stand.
	 */
	public static final String[] S_POSSIBLE_NIF_PACKAGE_APPLICATION_PLUGIN_PATHS = {"install-package/deploy-satellites"};

	// Static, so every part of the engine sees one value; two operations in one JVM share them.
	private static String m_sBackuppath = null;
	private static String m_sMetadataDirectory = null;
	private static Hashtable m_htProperties = new Hashtable();

	/**
	 * 1 wins over every other code, any other non-zero code wins over 0.
	 */
	public static int getTheReturnCodeOfHigherPriority(int nFirst, int nSecond) {
		// Worked: (2, 1) gives 1, (0, 3) gives 3, (2, 3) gives 2; the first non-zero code wins
		// when neither is 1.
		if (nFirst == 1 || nSecond == 1) return 1;
		if (nFirst != 0) return nFirst;
		return nSecond;
	}

	public static String getBackuppath() {
		return m_sBackuppath;
	}

	public static void setBackuppath(String sBackuppath) {
		m_sBackuppath = sBackuppath;
	}

	public static String getMetadataDirectory() {
		return m_sMetadataDirectory;
	}

	public static void setMetadataDirectory(String sMetadataDirectory) {
		m_sMetadataDirectory = sMetadataDirectory;
	}

	public static String getProperty(String sKey) {
		return (String) m_htProperties.get(sKey);
	}

	/**
	 * A null value removes the key.
	 */
	public static void setProperty(String sKey, String sValue) {
		// Hashtable rejects null values, so a null is stored as an absent key instead.
		if (sValue == null) {
			m_htProperties.remove(sKey);
		} else {
			m_htProperties.put(sKey, sValue);
		}
	}
}
