package com.ibm.ws.pak.core.utils;

import com.ibm.ws.pak.core.PakConstants;
import com.ibm.ws.pak.internal.install.failurerecovery.FailureRecoveryPlugin;
import com.ibm.ws.pak.internal.install.metadata.NIFPackageEntry;
import com.ibm.ws.pak.internal.install.metadata.NIFStack;
import com.ibm.ws.pak.internal.install.registry.NIFRegistry;
import com.ibm.ws.pak.internal.install.registry.NIFRegistryOfferingEntry;
import com.ibm.ws.pak.internal.utils.ProductUtils;
import com.ibm.ws.pak.internal.utils.SimpleXMLParser;
import com.ibm.ws.pak.internal.utils.StringUtils;
import com.ibm.ws.pak.internal.utils.URIUtils;
import com.ibm.ws.pak.internal.utils.XMLUtils;
import com.ibm.ws.pak.internal.utils.filesystems.FileSystem;
import com.ibm.ws.pak.internal.utils.filesystems.FileSystemEntry;
import com.ibm.ws.pak.internal.utils.logging.ILogr;
import com.ibm.ws.pak.internal.utils.logging.Logr;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * A class that provides pak based utilities.  Example, 
 * you can ask if this product, with a version of XXXX
 * and name of YYYY, has a pak installed that has the 
 * name AAAA.
 *
 */
public class PakUtils implements IPakUtils {

	/**
	 * Returns the names of the installed paks that were installed to the specified
	 * install location if they are associated to the specified product ID.
	 * <p>
	 * @param installLocationPath    the installation location path
	 * @param productId              the product ID
	 * @param primaryOnly            only return paks that were installed as primary
	 * 
	 * @return   the names of the installed paks
	 */
    public String[] getInstalledPakNames(String installLocationPath, String productId, boolean primaryOnly) { 
      return getInstalledPakNames(installLocationPath, PakConstants.defaultBackupDirPath, productId, null, primaryOnly);
    }
    

    public String[] getInstalledPakNames(String installLocationPath) {    
  	  return this.getInstalledPakNames(installLocationPath, PakConstants.defaultBackupDirPath, null, null);
    }
    
    public String[] getInstalledPakNames(String installLocationPath, String productId, String packageType) {
    	return getInstalledPakNames(installLocationPath, PakConstants.defaultBackupDirPath, productId, packageType);
    }
    public String[] getInstalledPakNames(String installLocationPath, String pakLocationRelativePath, String productId, String packageType)
    	{
    	   return getInstalledPakNames(installLocationPath, pakLocationRelativePath, productId, packageType, false);
    	}
    
    public String[] getInstalledPakNames(String installLocationPath, String pakLocationRelativePath, String productId, String packageType, boolean primaryOnly)
    {
    	return getNIFStackParamValues("filename", installLocationPath, pakLocationRelativePath, productId, packageType,primaryOnly);
    }
    
    public String[] getPayloadIds(String installLocationPath, String productId, String packageType)
    {
      return getNIFStackParamValues("payloadid", installLocationPath, PakConstants.defaultBackupDirPath, productId, packageType, false);
    }
    
    public String[] getPayloadIds(String installLocationPath, String productId, String packageType, boolean primaryOnly)
    {
        return getNIFStackParamValues("payloadid", installLocationPath, PakConstants.defaultBackupDirPath, productId, packageType, primaryOnly);
    }

    public String[] getMaintenanceName(String installLocationPath, String productId, String packageType, boolean primaryOnly)
    {
        return getNIFStackParamValues("maintenance", installLocationPath, PakConstants.defaultBackupDirPath, productId, packageType, primaryOnly);
    }
    
    public boolean isNIFStackAvailable(String installLocationPath){
    	 ILogr.methodEntry(className, "isNIFStackAvailable");
    	 
    	
    	try {
    		
    		   String sBackupRepositoryDir = installLocationPath + PakConstants.defaultBackupDirPath;
    		   FileSystemEntry fseBackupRepositoryDir =
    		       URIUtils.convertPathToDefaultTargetMachineFSE(sBackupRepositoryDir, null);
    		   if (!fseBackupRepositoryDir.exists()) {
    		          ILogr.debug("Backup pak location does not exist :" + fseBackupRepositoryDir.getAbsolutePath());
    		          return false;
    		       }
    		   FileSystemEntry fseStack = new FileSystemEntry(fseBackupRepositoryDir.getURI(), "NIFStack.xml", null);
    		   ILogr.methodExit(className, "isNIFStackAvailable");
    		   return fseStack.exists();
    	    }
    	    catch (IOException e) {
    	    	 e.printStackTrace();
    	         ILogr.error(className, "isNIFStackAvailable", e.getMessage(), e);
    	         return false;
    	      }
    	      catch (URISyntaxException e) {
      	    	 e.printStackTrace();
      	         ILogr.error(className, "isNIFStackAvailable", e.getMessage(), e);
      	         return false;
      	      }
    }
    private String[] getNIFStackParamValues(String nifStackParamName, String installLocationPath, String pakLocationRelativePath, String productId, String packageType, boolean primaryOnly)
    {
    	
        /* Open the nif stack file */
        Vector vValues = new Vector();

        // When the backup directory is missing or the stack cannot be opened, the result is an
        // empty array, never null, and NIFStack.close is not called because nothing was opened.
        if(openNIFStack(installLocationPath, pakLocationRelativePath) == false)
            return (String[]) vValues.toArray(new String[vValues.size()]);

        /* Get all of the values from the stack */
    	Vector vAllNIFStackElements = NIFStack.getAllNIFStackElements();
        
        for(int i=0; i<vAllNIFStackElements.size(); i++)
        {
            NIFPackageEntry entry = (NIFPackageEntry) vAllNIFStackElements.elementAt(i);
            // The "maintenance" key is not a stack parameter; it selects the entry's package name
            // instead of a param value, so getMaintenanceName returns package names.
            String sParamValue = nifStackParamName.equals("maintenance") ? entry.getNIFPackageName() : entry.getParamValue(nifStackParamName);
            String sPackageType = entry.getParamValue("packagetype");
            // A missing or non-"true" wasinstalledasprimary value parses as false, so with
            // primaryOnly such entries are always skipped.
            boolean isPrimary = Boolean.parseBoolean(entry.getParamValue("wasinstalledasprimary"));
            /* If productID is not null check the product id */
            if(productId != null){
                String sTargetProductIds = entry.getParamValue("targetproductids");
                // targetproductids holds several ids separated by ";", for example "A;B" gives
                // ["A","B"], and the entry matches when any token equals productId.
                String[] targetProductIds = StringUtils.convertStringToTokenArray(sTargetProductIds, ";");

                // Tokens are not de-duplicated, so an entry listing the same product id twice adds
                // its value twice.
                for(int j=0; j<targetProductIds.length; j++){
                    String targetProductId = targetProductIds[j];
                    if(targetProductId.equals(productId)) {

                        /* If packageType is not null check the package type */
                        if(packageType == null) {
                            if(!primaryOnly || isPrimary)
                                vValues.add(sParamValue);
                        }
                        else {
                            // With a packageType filter, entries that have no packagetype param
                            // never match.
                            if(sPackageType != null && sPackageType.equals(packageType)) {
                                if(!primaryOnly || isPrimary)
                                    vValues.add(sParamValue);
                            }
                        }
                    }
                }
            }
            /* No product id so check package type */
            else {
                // With neither productId nor packageType given, every entry is returned, limited
                // only by primaryOnly.
                if(packageType == null) {
                    if(!primaryOnly || isPrimary)
                        vValues.add(sParamValue);
                }
                else {
                    if(sPackageType != null && sPackageType.equals(packageType)) {
                        if(!primaryOnly || isPrimary)
                            vValues.add(sParamValue);
                    }

                }
            }
        }
        
        // The stack is closed only after the loop; an exception thrown inside the loop would leave
        // it open.
        NIFStack.close();
        
        // Values come back in stack order and may contain nulls when an entry lacks the requested
        // param.
        return (String[]) vValues.toArray(new String[vValues.size()]);
    }
    
	/**
	 * Returns the file names of every stack entry whose payloadid equals the given id, in stack
	 * order; empty when the stack cannot be opened.
	 */
	public String[] getInstalledPakNamesForThisPayloadID(String installLocationPath,String payloadId){
		Vector vInstalledPakNames = new Vector();
		
        /* Open the nif stack file */      
        if(openNIFStack(installLocationPath, PakConstants.defaultBackupDirPath) == false){           
            return (String[]) vInstalledPakNames.toArray(new String[vInstalledPakNames.size()]);
        }
        /* Get all of the values from the stack */
    	Vector vAllNIFStackElements = NIFStack.getAllNIFStackElements();
        for(int i=0; i<vAllNIFStackElements.size(); i++){           	        	
        	NIFPackageEntry entry = (NIFPackageEntry) vAllNIFStackElements.elementAt(i);        	
        	String sPakName = entry.getParamValue("filename");
        	String sPayloadId = entry.getParamValue("payloadid");
        	// An entry without a payloadid param is skipped.
        	if(sPayloadId != null && sPayloadId.equals(payloadId)){
        		vInstalledPakNames.add(sPakName);
        	}
        }               
        NIFStack.close();
        return (String[])vInstalledPakNames.toArray(new String[vInstalledPakNames.size()]);	
	}
	
	public String[] getInstalledPakNames(String installLocationPath, String productId) {    
		  return this.getInstalledPakNames(installLocationPath, PakConstants.defaultBackupDirPath, productId, null);	  
	}	
    /**
     * Return back the product ids that are installed to this install location.
     * <p>
     * @param productLocation install location we are asking for 
     * 
     * @return   product ids that are installed 
     */
    public String[] getProductIds(String productLocation) {
        return ProductUtils.getProductIds(productLocation, null);
    }  
    
    
		
	public String getVersion(String productLocation, String productId) {
		return ProductUtils.getProductVersion(productLocation,productId,null);
	}	
	public String getName(String productLocation, String productId) {
		return ProductUtils.getProductName(productLocation,productId,null);
	}		
	
	/**
	 * This method can be used to find the version of a Pak.
	 * 
	 * @param installLocationPath product directory path
	 * @param pakName the name of the pak (full Pak name)
	 * 
	 * @return pak version 
	 */
	
		public String getPakVersion(String installLocationPath, String pakName){
			if(openNIFStack(installLocationPath, PakConstants.defaultBackupDirPath) == false){           
	            NIFStack.close();
	        	return "0.0.0.0";
	        }
	        /* Get all of the values from the stack */
	    	Vector vAllNIFStackElements = NIFStack.getAllNIFStackElements();	    		   
	        for(int i=0; i<vAllNIFStackElements.size(); i++){           	        	
	        	NIFPackageEntry entry = (NIFPackageEntry) vAllNIFStackElements.elementAt(i);        	
	        	String sPakName = entry.getParamValue("filename");
	        	// Only the first entry with a matching file name counts; later duplicates are
	        	// ignored.
	        	if(sPakName.equals(pakName)){
	        		// The stack is closed before reading pakversion; the entry object stays usable
	        		// after the close.
	        		NIFStack.close();
	        		String sPakversion = entry.getParamValue("pakversion");
	        		if(sPakversion == null){
	        			return "0.0.0.0";
	        		}else{
	        			return sPakversion;
	        		}
	        		
	        	}	        		        	
	        }               
	        NIFStack.close();
	        return "0.0.0.0";		
		}

		
		
		
		/**
		 * This method can be used to find the version of the Pak that delivered a payload.
		 * 
		 * @param installLocationPath product directory path
		 * @param payloadId the payload id
		 * 
		 * @return pak version 
		 */
		public String getPakVersionForThisPayloadId(String installLocationPath, String payloadId){
			if(openNIFStack(installLocationPath, PakConstants.defaultBackupDirPath) == false){           
		        NIFStack.close();
		        return "0.0.0.0";
		    }
		    String sPakversion = NIFStack.getPakversionOfPayload(payloadId);
			NIFStack.close();
			if(sPakversion == null){
				return "0.0.0.0";
			}else{
				return sPakversion;
			}
		}		
		
		/**
		 * This method can be used to find out if there are CIP data for a given install location.
		 * 
		 * @param installLocationPath product directory path
		 * 
		 * @return true, if the install location contains any CIP data. false, otherwise. 
		 */
		
	public boolean isThisInstallLocationUpdatedByCIP(String installLocationPath){		
		// I/O or URI failures are logged and reported as false, so a caller cannot tell "no CIP
		// data" from "could not check".
		try{
		      FileSystemEntry fseCIPDir = 
		           URIUtils.convertPathToDefaultTargetMachineFSE(installLocationPath + cipFolder, null);
		        if (fseCIPDir.exists()) {
		            // look for a CustomInstallInfo.xml in any directory under the cip folder
		            FileSystemEntry[] fseFilesUnderVersionDir = fseCIPDir.getDirectoryEntries();
		            // Only direct children of the cip folder are checked, one level deep, for
		            // example <install>/cip/<dir>/CustomInstallInfo.xml.
		            for (FileSystemEntry element: fseFilesUnderVersionDir) {
		                String xml = element.getAbsolutePath()  + customInstallInfoXML;
		                FileSystemEntry cipXML =
		                    URIUtils.convertPathToDefaultTargetMachineFSE(xml, null);
		                if (cipXML.exists()){
		                	// found at least one and thats all we need to know
		                    return true;
		                }
		            }		            
		        }		
		} catch (IOException e) {
			e.printStackTrace();
		    Logr.error(className, "isThisInstallLocationUpdatedByCIP", e.getMessage(), e);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		    Logr.error(className, "isThisInstallLocationUpdatedByCIP", e.getMessage(), e);			
		}
		
		return false;
	}
	
	/**
	 * This method can be used to find out if the specified pakName is installed to this
	 * given install location or not 
	 * 
	 * @param installLocationPath product directory path
	 * @param pakName the name of the pak (full Pak name)
	 * 
	 * @return true, if the specified pakName is installed to this install location
	 *         false, if not
	 */
    public boolean isThisPakInstalled(String installLocationPath, String pakName) {
    	// Only file names from the default backup location are checked, with no product, package
    	// type or primary filter.
    	String[]pakFileNames= this.getInstalledPakNames(installLocationPath);
    	// An entry with no filename param yields null here, and the equals call would then throw.
    	for (String pakFileName : pakFileNames) {
    		if(pakFileName.equals(pakName)){
    			return true;
    		}
    	}    	
    	return false;
    }

	/**
	 * This method can be used to find out if the specified productId is installed to this
	 * given install location or not 
	 * 
	 * @param installLocationPath product directory path
	 * @param productID the id of the product
	 * 
	 * @return true, if the specified productId is installed to this install location
	 *         false, if not
	 */
    public boolean isThisProductInstalled(String installLocationPath, String productID) {
    	// Exact, case-sensitive match against the ids reported for this location.
    	String[] productIds = getProductIds(installLocationPath);
    	for (String productId : productIds) {
    		if(productId.equals(productID)){
    			return true;
    		}
    	}    	
    	return false;
    }

    /**
     * Opens the NIFStack found in the backup pak directory under the given
     * install location.
     * <p>
     * Returns false if the backup pak directory does not exist or the stack
     * cannot be opened.
     */
    private boolean openNIFStack(String installLocation, String pakLocationRelativePath)
    {
        // installLocation + separator + "/properties/..." gives a doubled separator such as
        // "/opt/x//properties/version/nif/backup/"; the path conversion is relied on to accept it.
        String sBackupRepositoryDir = installLocation + File.separatorChar + pakLocationRelativePath;
        FileSystemEntry fseBackupRepositoryDir = null;

        try
        {
            fseBackupRepositoryDir =  URIUtils.convertPathToDefaultTargetMachineFSE(sBackupRepositoryDir, null);

            if (!fseBackupRepositoryDir.exists()) {
       	         ILogr.debug("Backup pak location does not exist :" + fseBackupRepositoryDir.getAbsolutePath());
       	         return false;
            }

            // NIFStack is static; each successful open must be paired with NIFStack.close by the
            // caller, which every public method here does on its normal path.
            NIFStack.open(fseBackupRepositoryDir, null);
        }
        catch( Exception e )
        {
        	e.printStackTrace();
        	ILogr.error(className, "openNIFStack", e.getMessage(), e);
            return false;
        }
        
        return true;
    }

    /**
     * Created lazily and kept for the life of this instance; the methods that use it can share one
     * plugin.
     */
    private FailureRecoveryPlugin m_frpRecoveryPlugin = null;    
    
    /**
     * This API can be used to verify if any failures reported by the installation app for
     * a given install location and it needs to be resolved/accounted before installing the
     * product/pak as instructed in the failed pak list. 
     * 
     * @param installLocation product directory path
     * 
     * @return true, if the installation failures (any) reported for this install location. false, otherwise. 
     */
    public boolean doesThisInstallLocationHaveFailures(String installLocation){
        String sBackupLocation = installLocation + File.separatorChar
				+ PakConstants.defaultBackupDirPath; 
        FileSystemEntry fseBackupRepositoryDir = null;
          try {
			fseBackupRepositoryDir =  URIUtils.convertPathToDefaultTargetMachineFSE(sBackupLocation, null);
		   
			// The plugin is fetched only once; a failure while fetching is logged and the call
			// returns false.
			if(m_frpRecoveryPlugin == null){
		        m_frpRecoveryPlugin 
		        = FailureRecoveryPlugin.getFailureRecoveryPlugin(null);
		    }
		    // The check is against the backup directory path, not the install location itself.
		    return m_frpRecoveryPlugin.hasFailure(fseBackupRepositoryDir.getAbsolutePath());
		} catch (Exception e) {
	               ILogr.error(className, "doesThisInstallLocationHaveFailures", e.getMessage(), e);
		}
        return false;
    }
    
    
    /**
     * This API can be used to get a list of paks reported as failed the installation app 
     * for a particular install location and one need to account for these failures/resolve
     * these failures manually before installing this product/pak.
     *  
     * @param installLocation product directory path
     * 
     * @return pak names (full Pak name) succeptible for installation failure  
     */
    public String[] getFailedPakNamesFromThisInstallLocation(String installLocation){
    	
         String sBackupLocation = installLocation + File.separatorChar
				+ PakConstants.defaultBackupDirPath; 
        FileSystemEntry fseBackupRepositoryDir = null;
        try {
			fseBackupRepositoryDir =  URIUtils.convertPathToDefaultTargetMachineFSE(sBackupLocation, null);		   
			if(m_frpRecoveryPlugin == null){
		        m_frpRecoveryPlugin 
		        = FailureRecoveryPlugin.getFailureRecoveryPlugin(null);
		    }
		    // A missing status file shows up as an exception here and gives an empty array.
		    return m_frpRecoveryPlugin.getUpdateStatusFile(fseBackupRepositoryDir.getAbsolutePath()).getFailedPakNames();
		} catch (Exception e) {
	               ILogr.error(className, "getFailedPakNamesFromThisInstallLocation", e.getMessage(), e);
		}

    	return new String[0];
    }


    /**
     * This API can be used to get a list of possible install locations that can be used by 
     * a development user to install his/her product(s)/fixes.
     *  
     * @param - none
     * 
     * @return array of possible install locations
     */
    public String[] getPossibleInstallLocation() {
    	
    	try {
			// Use the NIF Registry to determine the path of all install locations
			NIFRegistry nifregistry = NIFRegistry.getNIFRegistryInstance();
			// One path per installed offering; the same location appears once for each product
			// installed there.
			NIFRegistryOfferingEntry[] anifroeThis = nifregistry.getAllInstalledProducts();
			
	        Vector vLocations = new Vector();
	        // Loop through the NIFRegistryOfferingEntrys
			for(NIFRegistryOfferingEntry offeringEntry : anifroeThis){
				vLocations.add(offeringEntry.getOfferingLocationPath());
			}
	        // Any registry error gives an empty array, never null.
	        return (String[]) vLocations.toArray(new String[vLocations.size()]);
		} catch (Exception e) {
	       ILogr.error(className, "getPossibleInstallLocation", e.getMessage(), e);
		}
    	return new String[0];	
    }
    
    /**
     * This API can be used to get the target OS and architectures of the first of the
     * given paks that is found in the backup pak location.
     *  
     * @param installLocation
     * @param pakNames
     * 
     * @return target OS and architectures, or an empty string if none is found
     */
    public String getOSArch(String installLocation, String[] pakNames) {
    	
    	try {
    		// Stops at the first pak that exists in the backup directory; later paks are not read
    		// even if that one has no OS data.
    		for(String pakName : pakNames){
    			String sBackupPak = installLocation + File.separatorChar
					+ PakConstants.defaultBackupDirPath;
    			/* Create a path to the backup pak location*/
    			sBackupPak = sBackupPak + File.separatorChar + pakName;
    	        FileSystemEntry fseBackupPak =  
    		       URIUtils.convertPathToDefaultTargetMachineFSE(sBackupPak, null);
    		   // use the first pak that exists in the backup location
    	        if(fseBackupPak.exists()){
	    			// Returns "" when maintenance.xml is missing or has no targetOSandArchs param,
	    			// which looks the same as "no pak found".
	    			return getOSArch(fseBackupPak);
	    		}
    		}
		} catch (Exception e) {
	       Logr.warn(className, "getOSArch", e.getMessage(), e);
		}
    	return "";
    }
    
    /**
     * This API can be used to get short pak information.
     *  
     * @param installLocation
     * @param pakName
     * 
     * @return pak information
     */
    public String getPakInfo(String installLocation, String pakName) { 
    	String sBackupPak = installLocation + File.separatorChar
		+ PakConstants.defaultBackupDirPath;
		/* Create a path to the backup pak location*/
		sBackupPak = sBackupPak + File.separatorChar + pakName;
		try {
			FileSystemEntry fseBackupPak = URIUtils.convertPathToDefaultTargetMachineFSE(sBackupPak, null);
			if(fseBackupPak.exists()){
				// The text is the info_en_US param of the install-package/information node in the
				// pak's maintenance.xml.
				return getPakInfo(fseBackupPak);
			}
		} catch (Exception e) {
		       Logr.warn(className, "getPakInfo", e.getMessage(), e);
		}
		
    	return "";
    }

    /**
     * This API can be used to get interm fix id.
     * Sometimes, the test fix and the actual fix, may not have the same name but one can be a replacement of the other
     * @param installLocation
     * @param pakName
     * 
     * @return interm fix id
     */
    public String getIMFixId(String installLocation, String pakName) { 
    	String sBackupPak = installLocation + File.separatorChar
		+ PakConstants.defaultBackupDirPath;
		/* Create a path to the backup pak location*/
		sBackupPak = sBackupPak + File.separatorChar + pakName;
		try {
			FileSystemEntry fseBackupPak = URIUtils.convertPathToDefaultTargetMachineFSE(sBackupPak, null);
			if(fseBackupPak.exists()){
				// An existing pak without the param returns ""; a missing pak or an error returns
				// null.
				return getIMFixId(fseBackupPak);
			}
		} catch (Exception e) {
		       Logr.warn(className, "getIMFixId", e.getMessage(), e);			
		}
		
    	// null, not "", means the pak file was not found or the lookup threw.
    	return null;
    }
    
    /*
     * This method returns back Maintenance.xml attribute value
     */
    
    private String getMaintenanceXMLAttrValue(FileSystemEntry fsePathToPak, String XMLPath, String AttrName){
		FileSystemEntry fseMaintenanceXML = null;
    	// The pak path is the root; maintenance.xml is opened relative to it
		try{
	    	// The pak itself is used as the root URI, so maintenance.xml is read from inside the
	    	// pak archive.
	    	fseMaintenanceXML = new FileSystemEntry(fsePathToPak.getURI(), //payloadRoot
	    			"maintenance.xml", null);
	    	if(fseMaintenanceXML.exists()){
	    	    SimpleXMLParser sxp = XMLUtils.getSimpleXMLParserFromFileSystemEntry(fseMaintenanceXML);
	    		Vector vNode = sxp.getNodes(XMLPath);
	    		// Only the first matching node is read; when there are none, get(0) throws and the
	    		// catch turns that into "".
	    		Vector vNodeParams = SimpleXMLParser.getAllNamedChildNodes((Node) vNode.get(0), PakConstants.S_PLUGIN_PARAMS_PARAM);
	    		for (int i = 0; i < vNodeParams.size(); i++) {
	    			Node nodeParamThis = (Node) vNodeParams.elementAt(i);
	    			String sParamNameThis = SimpleXMLParser.getNodeAttributeValue(nodeParamThis, PakConstants.S_PLUGIN_PARAMS_NAME);
	    			// An unnamed param gives a null name here, which throws and ends the search
	    			// with "".
	    			if (sParamNameThis.equals(AttrName)) {
	    				return SimpleXMLParser.getNodeAttributeValue(nodeParamThis, PakConstants.S_PLUGIN_PARAMS_VALUE);
	    			}
	    		}		
	    	}
		}catch(Exception e){
		       Logr.warn(className, "getMaintenanceXMLAttrValue", e.getMessage(), e);			
		}
		finally {
        // We are done reading maintenance.xml so the file systems can be flushed.
        try {
			// Flushing in finally releases the file systems opened on the pak archive on every
			// path, including the early return with a value.
			FileSystem.flushAllFileSystems();
		} catch (IOException e) {
		       Logr.warn(className, "getMaintenanceXMLAttrValue", e.getMessage(), e);			
		}
    }
		
    	// "" covers a missing maintenance.xml, a missing param and any read error alike.
    	return "";
    }

    
    /*
     * This method returns interm fix id
     */
    private String getIMFixId(FileSystemEntry fsePathToPak){
    	// The im.fixId param can link a test fix to the fix that replaces it when their names
    	// differ.
    	return getMaintenanceXMLAttrValue(fsePathToPak, PakConstants.packageinfoPluginPath, mipIMFixIdAttrName);
    }

    
    /*
     * This method returns pak info
     */
    
    private String getPakInfo(FileSystemEntry fsePathToPak){
    	return getMaintenanceXMLAttrValue(fsePathToPak, PakConstants.packageinfoPluginPath, mipDescriptionAttrName);
    }

    
    /*
     * This method returns OS & arch information
     */
    private String getOSArch(FileSystemEntry fsePathToPak){
    	// Unlike the other lookups, this one reads the installFactoryInformation node.
    	return getMaintenanceXMLAttrValue(fsePathToPak, "install-package/installFactoryInformation", "targetOSandArchs");
    }   
    
    /**
     * This API can be used to find out which pak installed this maintenance.
     * 
     * @param installLocation installed product's installation location
     * @param name maintenance name
     * 
     * @return name of the pak 
     *         if maintenace name is not found then null is returned.
     */
    public String getInstalledPakNameForThisMaintenanceName(String installLocation, String name) {
    	// Stays null when the stack cannot be opened or no entry has that maintenance name.
    	String sInstalledPakName = null;
    	//is the stack available?
    	if(openNIFStack(installLocation, PakConstants.defaultBackupDirPath)){
    		/* Get all of the values from the stack */
        	Vector vAllNIFStackElements = NIFStack.getAllNIFStackElements();
        	/* loop to find the pak name for the maintenance name */
	        for(int i=0; i<vAllNIFStackElements.size(); i++)
	        {
	            NIFPackageEntry entry = (NIFPackageEntry) vAllNIFStackElements.elementAt(i);
	            String sName = entry.getNIFPackageName();
	            // The first entry whose package name matches wins, and the search stops there.
	            if(sName.equals(name)){
	               sInstalledPakName = entry.getParamValue("filename");	            	
	               break;
	            }
	        }
	        
	        NIFStack.close();
    	}
    	return sInstalledPakName;
    }
    
	private final String className = "PakUtils";	
	private final String cipFolder = "/cip";
    private final String customInstallInfoXML = "/CustomInstallInfo.xml";
    private final String mipDescriptionAttrName = "info_en_US";
    private final String mipIMFixIdAttrName = "im.fixId";
}
