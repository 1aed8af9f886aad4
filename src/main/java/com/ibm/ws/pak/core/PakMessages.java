/*
 * NLS message holders for the PAK core; the static block has NLS fill each public static String
 * field from the bundle entry whose key equals the field name.
 */
package com.ibm.ws.pak.core;

import org.eclipse.osgi.util.NLS;

/**
 * NLS messages for the PAK core.
 * 
 *
 */
public class PakMessages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.ws.pak.core.PakMessages";

	// *** Public Static Fields - Messages
	
	public static String PAK_PAKDATA_NULL;
	public static String PAK_PAKDATA_UNKNOWN_OPERATION;
	public static String PAK_INSTALLER_PROPERTIES_EMPTY;
	/**
	 * Bound with the name of the first missing argument PakData finds, such as "pakFileName".
	 */
	public static String PAK_PAKDATA_MISSING_REQUIRED_DATA;
	/**
	 * Bound with the missing pak path; fatal for INSTALL, only logged for UNINSTALL.
	 */
	public static String PAK_PAKDATA_REQUIRED_DATA_INVALID_LOCATION;
	public static String PAK_PAK_OPERATION_FAILED;
	public static String PAK_PAK_ACTION_FAILED;
	public static String PAK_PAK_ACTION_BEGINS;
	public static String PAK_PAK_ACTION_ENDS;
	public static String PAK_PAK_ACTION_PRODUCTPROVIDER_NOT_FOUND;
	public static String PAK_PAK_ACTION_FAILED_TRY_RECOVERY_FAILED;
	public static String PAK_PAK_ACTION_FAILED_TRY_RECOVERY_PASSED;
	public static String PAK_PAK_ACTION_FAILURE_DETECTED;	
	public static String PAK_PAK_ACTION_NOT_SUPPORTED_ZOS;
	public static String PAK_PAK_ACTION_NOT_SUPPORTED_OS400;
	
	// *** Static constructor
	static {
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, PakMessages.class);
	}	
}
