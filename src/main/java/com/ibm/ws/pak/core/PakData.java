package com.ibm.ws.pak.core;

import com.ibm.cic.common.logging.Logger;
import com.ibm.ws.pak.internal.utils.logging.Logr;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Data required for a provider to operate on a PAK
 * 
 *
 */
public class PakData {
	//=====================================
	// Constructor / initialization methods
	//=====================================
	
	public PakData() {
		// Created before initialize so that getInstallProperties never returns null, even if
		// initialize is never called.
		this.m_pInstallProperties = new Properties();
	}
	
    public void initialize (			
    		String pakFileName, 
    		String pakLocation, 
    		String metadataLocation, 
    		String installLocation, 
    		String logLocation,
    		String backupPakLocation, 
    		String allowBackup, 
    		String productId, 
    		String nifRegistryInstallType, 
    		String operation, 
    		String gaVersion, 
    		String pathToProductProvidersXML, 
    		Properties optionalProperties) throws Exception {
    	
		// Validation runs before any path is fixed, so required values are checked as given; only
		// the first missing one is reported.
		String errMsg = validateRequiredData(pakFileName, pakLocation, installLocation, productId, operation);
    	if (errMsg != null) {
    		Logr.warn(errMsg);
    		throw new Exception(errMsg);
    	}
    	
    	// Separators are normalised to the platform's, so "a\b" becomes "a/b" on Unix.
    	pakLocation = fixPath(pakLocation);
    	installLocation = fixPath(installLocation);

		// Log Location
		m_sLogLocation = fixPath(logLocation);
    	
    	// Operation; do note, at this point, m_sOperation has been validated to be one of S_OP_INSTALL or S_OP_UNINSTALL
    	m_sOperation = operation;
    	
    	// Metadata Location
		if (metadataLocation != null) {
			metadataLocation = fixPath(metadataLocation);
			m_pInstallProperties.put("metadata.dir", metadataLocation);
		}
    	
    	// Install source (aka PAK Location)
    	m_pInstallProperties.put(PakConstants.S_INSTALL_SOURCE, pakLocation);

		// Install Location
		m_pInstallProperties.put(PakConstants.updiProductBean_installLocation, installLocation);
		m_pInstallProperties.put(PakConstants.wsglobalinstallconstantsProductBean_customProperties_installLocation, installLocation);
    	
    	// Install Registration Type
    	if (nifRegistryInstallType == null) {
    		// Use operation type if none provided
    		nifRegistryInstallType = operation.toLowerCase();
    	}
    	m_pInstallProperties.put(PakConstants.S_NIFREGISTRY_INSTALL_TYPE, nifRegistryInstallType);
    	
    	// PAK Operation
    	m_pInstallProperties.put(PakConstants.S_PAK_OPERATION, operation);
    	
    	// if default backup directory is not provided we default to the one coming from PakConstants one
    	String sBackupPakRelivePath = backupPakLocation;
    	// A null or empty backup location falls back to the default relative backup folder.
    	if ( sBackupPakRelivePath == null || sBackupPakRelivePath.equals(PakConstants.S_EMPTY)) sBackupPakRelivePath = PakConstants.defaultBackupDirPath;
    	sBackupPakRelivePath = fixPath(sBackupPakRelivePath);
    	
    	// For uninstallation operation, this backup folder location is the root
   		String sBackupPath = removeExtraSlashInPath(installLocation + File.separatorChar+ sBackupPakRelivePath);
    	// For uninstall the PAK is looked for in the backup folder, not in the PAK location.
    	String sUninstallPakFullPath = removeExtraSlashInPath(sBackupPath + File.separatorChar +pakFileName);

    	// make backup folder path as supplier path
    	m_pInstallProperties.put(PakConstants.backuppath, sBackupPath );

    	// Selected main packages (aka pak name)
    	if (operation.equals(PakConstants.S_OP_INSTALL)) {
    		// For install operation
        	String installPakPath = removeExtraSlashInPath(pakLocation+File.separatorChar+pakFileName);
			m_pInstallProperties.put(PakConstants.wsglobalinstallconstantsProductBean_selectedMaintenancePackages, installPakPath);
    		m_sPakName = installPakPath;
    	} else if (operation.equals(PakConstants.S_OP_UNINSTALL)){
    		// For uninstallation operation
    		if ( (new File(sUninstallPakFullPath)).exists() == false) {
    			String sMsg = PakMessages.bind(PakMessages.PAK_PAKDATA_REQUIRED_DATA_INVALID_LOCATION, sUninstallPakFullPath);
    			Logr.debug(sMsg);
    			Logger.getGlobalLogger().info(sMsg);
    		}
    		// Reset to use the pak contains full path
    		m_pInstallProperties.put(PakConstants.wsglobalinstallconstantsProductBean_selectedMaintenancePackages, sUninstallPakFullPath);
    		// Reset to use the pak contains full path
    		m_sPakName = sUninstallPakFullPath;

    	}

    	// Allow Backup
		if (allowBackup == null || allowBackup.equals(PakConstants.S_EMPTY)) {
			// Backup is on unless the caller gives a value; any non-empty string is passed through
			// unchecked.
			allowBackup = Boolean.TRUE.toString();
		}
		m_pInstallProperties.put(PakConstants.wsglobalinstallconstantsProductBean_backup, allowBackup);

		// Product ID
		m_pInstallProperties.put(PakConstants.wsglobalinstallconstantsProductBean_customProperties_productType, productId);
		// Primary PAK Name
		m_pInstallProperties.put(PakConstants.wsglobalinstallconstantsProductBean_customProperties_primaryPakName, pakFileName);
		// NIF Product ID
		m_pInstallProperties.put(PakConstants.wsglobalinstallconstantsProductBean_customProperties_nifProductID, productId);
		
		if ( gaVersion!=null && gaVersion.equals(PakConstants.S_EMPTY)==false ) {
			m_pInstallProperties.put(PakConstants.productgaversion,gaVersion  );	
		}
		
		if ( pathToProductProvidersXML!=null && pathToProductProvidersXML.equals(PakConstants.S_EMPTY)==false ) {
			m_pInstallProperties.put(PakConstants.productProvidersXML,pathToProductProvidersXML  );	
		}

		// Enable failure recovery
		m_pInstallProperties.put(PakConstants.wsglobalinstallconstantsProductBean_customProperties_enableFailureRecovery, Boolean.TRUE.toString());
		
		// Take care of the optional properties, that could contain OVERRIDES of other properties
		// Properties like:  updiProductBean.installLocation   OR installSource
		if ((optionalProperties != null) && (optionalProperties.isEmpty() == false)) {
			//Attempt to set these properties first, then or override these with anything in the optional!
			Enumeration keys = optionalProperties.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = optionalProperties.getProperty(key);
				m_pInstallProperties.put(key, value);
			}
		}
	}

	//=================
	// Private methods
	//=================
    private String validateRequiredData(String pakFileName, String pakLocation, String installLocation, String productId, String operation) {
    	String sMessage = null;

    	// Verify pak file name is passed.
    	if (pakFileName == null || pakFileName.equals(PakConstants.S_EMPTY)) {
    		sMessage = PakMessages.bind(PakMessages.PAK_PAKDATA_MISSING_REQUIRED_DATA, "pakFileName");
    	} else if (sMessage == null && (pakLocation == null || pakLocation.equals(PakConstants.S_EMPTY))) {
    		sMessage = PakMessages.bind(PakMessages.PAK_PAKDATA_MISSING_REQUIRED_DATA, "pakLocation");
    	} else if (sMessage == null && (installLocation == null || installLocation.equals(PakConstants.S_EMPTY))) {
    		sMessage = PakMessages.bind(PakMessages.PAK_PAKDATA_MISSING_REQUIRED_DATA, "installLocation");
    	} else if (sMessage == null && (productId == null || productId.equals(PakConstants.S_EMPTY))) {
    		sMessage = PakMessages.bind(PakMessages.PAK_PAKDATA_MISSING_REQUIRED_DATA, "productId");
    	} else if (sMessage == null && (operation == null || operation.equals(PakConstants.S_EMPTY))) {
    		sMessage = PakMessages.bind(PakMessages.PAK_PAKDATA_MISSING_REQUIRED_DATA, "operation");
    	}

    	//Check for valid operation: installation or uninstallation
    	if ( sMessage==null && operation.equals(PakConstants.S_OP_INSTALL)==false && operation.equals(PakConstants.S_OP_UNINSTALL)==false ) {
    		sMessage = PakMessages.bind(PakMessages.PAK_PAKDATA_UNKNOWN_OPERATION, operation);
    	}

    	//For installation operation; check input pak is valid or not. For uninstallation, pakLocation is backup location
    	if ( sMessage==null ) {
    		// The existence check applies only to install; for uninstall the PAK location is the
    		// backup location and may legitimately lack the file.
    		File file = new File(fixPath(pakLocation+File.separatorChar+pakFileName));
    		if (file.exists()==false && operation.equals(PakConstants.S_OP_INSTALL)){
    			sMessage = PakMessages.bind(PakMessages.PAK_PAKDATA_REQUIRED_DATA_INVALID_LOCATION, file.getAbsolutePath());  
    		}
    	}

    	return sMessage;
	}
	    
	/**
	 * Leaves a null as null, and for each platform converts only the foreign separator.
	 */
	private String fixPath(String s) {
		if (s == null) return null;
		String retVal = s;
		if (File.separatorChar == '/') {
			retVal = retVal.replace('\\', File.separatorChar);	
		}
		if (File.separatorChar == '\\') {
			retVal = retVal.replace('/', File.separatorChar);	
		}
		return retVal;
	}

	/**
	 * Repeats until no doubled separator remains, so "a///b" becomes "a/b"; a leading "\\" on a
	 * UNC path is also reduced to one.
	 */
	private String removeExtraSlashInPath(String inPath) {
		String outPath = inPath;

		// First the double forward slash
		while (outPath.indexOf("//") >= 0) {
			outPath = replaceToken(outPath, "//", "/");
		}

		// Then the double backward slash
		while (outPath.indexOf("\\\\") >= 0) {
			outPath = replaceToken(outPath, "\\\\", "\\");
		}

		return outPath;
	}

	/**
	 * Non-overlapping left-to-right replacement; the caller loops to handle any runs that are
	 * left.
	 */
	private String replaceToken(String inLine, String token, String replacement) {
		StringBuffer sb = new StringBuffer();
		int index1 = 0;
		int index2 = 0;
		while ((index2 = inLine.indexOf(token, index1)) >= 0) {
			sb.append(inLine.substring(index1, index2));
			sb.append(replacement);
			index1 = index2 + token.length();
		}
		sb.append(inLine.substring(index1));
		return sb.toString();
	}

	//==================
	// Member variables
	//==================

	//==================   Public API   ====================================
	public Properties getInstallProperties() {
		// Returns the live Properties object, so callers' changes affect this PakData.
		return this.m_pInstallProperties;
	}
	//===================================================================================

	// defines how IInstaller should operate on the install/uninstall
	private Properties m_pInstallProperties = null;
	private String m_sOperation = null;
	private String m_sPakName = null;	
	private String m_sLogLocation = null;

	public String getPakName() {
		return m_sPakName;
	}

	public String getLogLocation() {
		return m_sLogLocation;
	}

	public String getOperation() {
		return m_sOperation;
	}

}
