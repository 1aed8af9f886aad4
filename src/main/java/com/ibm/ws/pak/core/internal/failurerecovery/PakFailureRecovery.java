package com.ibm.ws.pak.core.internal.failurerecovery;

import com.ibm.ws.pak.core.PakConstants;
import com.ibm.ws.pak.core.PakMessages;
import com.ibm.ws.pak.internal.NIFConstants;
import com.ibm.ws.pak.internal.NIFException;
import com.ibm.ws.pak.internal.NIFPlugin;
import com.ibm.ws.pak.internal.install.NIFInstallPlugin;
import com.ibm.ws.pak.internal.install.NIFPackageApplicationPlugin;
import com.ibm.ws.pak.internal.install.failurerecovery.FailureRecoveryPlugin;
import com.ibm.ws.pak.internal.install.failurerecovery.UpdateStatusEntry;
import com.ibm.ws.pak.internal.install.failurerecovery.UpdateStatusFile;
import com.ibm.ws.pak.internal.install.metadata.MaintenanceInfoPlugin;
import com.ibm.ws.pak.internal.install.metadata.NIFStack;
import com.ibm.ws.pak.internal.utils.StringUtils;
import com.ibm.ws.pak.internal.utils.URIUtils;
import com.ibm.ws.pak.internal.utils.XMLUtils;
import com.ibm.ws.pak.internal.utils.filesystems.FileSystem;
import com.ibm.ws.pak.internal.utils.filesystems.FileSystemEntry;
import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;
import com.ibm.ws.pak.internal.utils.logging.Logr;

import java.io.IOException;
import java.net.URI;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Failure recovery mechanism for Pak files. Cleans up after failed packages using the failure recovery plugin
 * and the update status file.
 */
public class PakFailureRecovery implements IPakFailureRecovery
{
 
    private static final String className = "PakFailureRecovery";

    private boolean m_enable = false;
    
    // getProperty("wsglobalinstallconstantsProductBean.selectedMaintenancePackages");
    private String m_selectedMaintenance = null; 
  
    // ivar to store install toolkit bridget
    private InstallToolkitBridge m_itb = null;
    // ivar to store failure recovery plugin
    private FailureRecoveryPlugin m_frpRecoveryPlugin = null;
    
    private MaintenanceInfoPlugin m_mipPackageThis = null;
    
    public PakFailureRecovery() {
        super();
    }

    /*
     * @see com.ibm.ws.pak.core.internal.failurerecovery.IPakFailureRecovery#initializeFailureRecovery(java.util.Properties, com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge)
     */
    public int initializeFailureRecovery(Properties properties, InstallToolkitBridge itb) throws Exception {
    	Logr.methodEntry(className, "initializeFailureRecovery");
        // Null input returns 1 without touching any field, so m_enable stays false and later
        // executeFailureRecovery calls only log and return 0.
        if(properties == null || itb == null){
            return 1;
        }
        // Any key value other than "true" (ignoring case), including a missing key, leaves
        // recovery disabled. PakData sets the key to true.
        m_enable = Boolean.parseBoolean((String)properties.get(PakConstants.wsglobalinstallconstantsProductBean_customProperties_enableFailureRecovery));
        if(!m_enable){
            return 0;
        }
        m_selectedMaintenance = properties.getProperty(PakConstants.wsglobalinstallconstantsProductBean_selectedMaintenancePackages);
        m_itb = itb;
        FailureRecoveryPlugin frpRecoveryPlugin = getFailureRecoveryPlugin(itb);
        // perform failure recovery as necessary
        if(frpRecoveryPlugin.hasFailure()) {
            executeFailureRecovery();
        }
        // Runs even when recovery reported failures; the return code of the recovery above is not
        // propagated, so initialization still returns 0.
        initializeUpdateStatusFile(m_selectedMaintenance,m_itb);

    	Logr.methodExit(className, "initializeFailureRecovery");
        return 0;
    }

    /**
     * Get the FailureRecoveryPlugin.
     * @param itb The InstallToolkitBridge.
     * @return FailureRecoveryPlugin.
     * @throws Exception
     */
    private FailureRecoveryPlugin getFailureRecoveryPlugin(InstallToolkitBridge itb) throws Exception {
        // The plugin is created once per instance and reused; the private executeFailureRecovery,
        // recover and the clean methods instead ask FailureRecoveryPlugin for one directly each
        // time.
        if(m_frpRecoveryPlugin == null){
            m_frpRecoveryPlugin = FailureRecoveryPlugin.getFailureRecoveryPlugin(itb);
        }

        return m_frpRecoveryPlugin;
    }

    /**
     * See if there was any failure in the last Pak procedure, if it is necessary to execute failure recovery and execute it.
     * @throws Exception
     */
    public int executeFailureRecovery() throws Exception {
        int rc = 0;
        if(m_enable){
            //If the initialize fails so does m_itb
            if(m_itb != null){
               // m_itb is set only after the enable check in initializeFailureRecovery, so a null
               // here means initialization returned early or was never called.
               rc = executeFailureRecovery(m_enable, m_itb);
            } else {
                Logr.debug("Pak engine failure recovery is not initialized.");
            }
        } else {
            Logr.debug("Pak engine failure recovery is not enabled.");
        }
        return rc;
    }

    public int executeFailureRecovery(boolean enable, InstallToolkitBridge itb) throws Exception {
    	Logr.methodEntry(className, "executeFailureRecovery");

        if (!enable){
			Logr.debug("Failure recovery is not enabled.");
            return 0;
        }

        FailureRecoveryPlugin frpRecoveryPlugin = getFailureRecoveryPlugin(itb);
        // Check to see if failure recovery is necessary
        boolean hasFailure = frpRecoveryPlugin.hasFailure();

        // nothing to do
        if (!hasFailure){
            return 0;
        }

        // execute recovery process
        Logr.warn(PakMessages.PAK_PAK_ACTION_FAILURE_DETECTED);

        // Returns 0 only when every failed entry recovered, 1 otherwise; exceptions arrive wrapped
        // in NIFException.
        int rc = executeFailureRecovery(itb);

        // The status file is backed up and removed even when some entries failed to recover, so a
        // later run will not retry them.
        frpRecoveryPlugin.getUpdateStatusFile().backupAndRemoveUpdateStatusFile(itb);

        return rc;
    }


    /**
     * @param itb
     * @return
     */
    public String getPackageNameOfTheLastestFailedOne(InstallToolkitBridge itb) throws Exception {
        if(itb == null){
            return null;
        }

        FailureRecoveryPlugin frpRecoveryPlugin = getFailureRecoveryPlugin(itb);
        return frpRecoveryPlugin.getPackageNameOfTheLastestFailedOne();

    }

    /*
     * (non-Javadoc)
     * @see com.ibm.ws.pak.core.internal.failurerecovery.IPakFailureRecovery#setInstallAsCurrentStage()
     */
    public void setInstallAsCurrentStage() throws Exception {
        setCurrentStage("install");
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.ws.pak.core.internal.failurerecovery.IPakFailureRecovery#setUninstallAsCurrentStage()
     */
    public void setUninstallAsCurrentStage() throws Exception {
        setCurrentStage("uninstall");
    }

    /**
     * update the status file with the current stage with the syntax of pak plugin 
     * @param install or uninstall
     * @throws Exception
     */
    public void setCurrentStage(String stage) throws Exception {
        UpdateStatusFile.initializeAsCurrentStage(stage);
    }

    /**
     * initialize and write the selected package into the UpdateStatusFile   
     * @param selectedMaintenance
     * @param itb
     * @throws Exception
     */
    private void initializeUpdateStatusFile(String selectedMaintenance, InstallToolkitBridge itb)  throws Exception {

        getFailureRecoveryPlugin(itb).getUpdateStatusFile().initializeUpdateStatusFile(itb);

        FileSystemEntry fseMeta = URIUtils.convertPathToDefaultSourceMachineFSE(selectedMaintenance, itb);
        // When the selected maintenance path does not exist, the status file is still initialized
        // but no top-level entry is added and m_mipPackageThis stays null.
        if (!fseMeta.exists()) return;
        
        FileSystemEntry fseMaintenanceXML = new FileSystemEntry(fseMeta.getURI(), "maintenance.xml", itb);
        Document documentPackageThis = XMLUtils.getSimpleXMLParserFromFileSystemEntry(fseMaintenanceXML).getDocument();
        
        m_mipPackageThis = MaintenanceInfoPlugin.getMaintenanceInfoPlugin(documentPackageThis, itb);
      
        // add this package as a new top-level entry in the status file
        initializeThisPackageInUpdateStatus(  m_mipPackageThis,
                                                 fseMeta,
                                                 fseMeta.getAbsolutePath(),
                                                 getURIStringOfPrimaryBackup(documentPackageThis,itb));
    }

    /**
     * Get the URIString Of the backup primary package
     * @param documentPackageThis
     * @param itb
     * @return
     * @throws ParserConfigurationException
     * @throws ClassNotFoundException
     * @throws IOException
     * @throws SAXException
     * @throws IllegalAccessException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    private String getURIStringOfPrimaryBackup(Document  documentPackageThis, InstallToolkitBridge  itb)
        throws ParserConfigurationException,
            ClassNotFoundException,
            IOException,
            SAXException,
            IllegalAccessException,
            IllegalAccessException,
            InstantiationException
    {
        NIFPlugin anifipInstallPlugins[] = null;       
        // Tries each candidate plugin path in order and stops at the first that yields a plugin;
        // only the first plugin's backup URI is used.
        for (int i=0;
		   (anifipInstallPlugins == null &&
			i< NIFConstants.S_POSSIBLE_NIF_PACKAGE_APPLICATION_PLUGIN_PATHS.length);
		   i++){
    		anifipInstallPlugins = 
            	initPluginsWithThisPath(
				   documentPackageThis, 
														NIFConstants.S_POSSIBLE_NIF_PACKAGE_APPLICATION_PLUGIN_PATHS[i],
														itb);
		   // only valid package will have non-null anifipInstallPlugins
		   if(  anifipInstallPlugins != null && 
				anifipInstallPlugins.length > 0){
    	  	   // The first plugin found under a package application plugin path is taken to be a
    	  	   // NIFPackageApplicationPlugin; any other type throws ClassCastException.
    	  	   NIFPackageApplicationPlugin nifpapThis = (NIFPackageApplicationPlugin) anifipInstallPlugins[0];
    		   return nifpapThis.getBackuppackageuri();
		   }
	   }
        // An empty string means no candidate path produced a plugin, and it is what gets recorded
        // as the primary backup URI.
        return "";
    }


    /**
     * Initialize the plugins in one package with specified plugin path
     * @param documentPackage
     * @param sPluginPath
     * @param itb
     * @return
     */
    private NIFPlugin [] initPluginsWithThisPath(
    	Document 			documentPackage,
    	String 			   		sPluginPath,
    	InstallToolkitBridge 	itb)
        throws ParserConfigurationException,
            ClassNotFoundException,
            IOException,
            SAXException,
            IllegalAccessException,
            IllegalAccessException,
            InstantiationException
    {
        return NIFInstallPlugin.getListOfInstallPluginsFor(documentPackage, sPluginPath, itb);

    }     


    /**
     * add this package as a new top-level entry of the update status file
     */
    private void initializeThisPackageInUpdateStatus
        (MaintenanceInfoPlugin mipPackageThis,
         FileSystemEntry    fsePackageThis,
         String             sSelectedPackage,
         String             sURIOfPrimaryBackupPackage)
        throws Exception
    {
        // Boolean.valueOf(String) is true only for "true" ignoring case, so null or any other text records
        // the package as not installed as primary.
        String sIsprimary = mipPackageThis.getWasinstalledasprimary();

        UpdateStatusFile.initializeNewTopLevelEntry(fsePackageThis.getEntryName(),
                                                   mipPackageThis.getName(),
                                                   mipPackageThis.getUritoreinstall(),
                                                   sURIOfPrimaryBackupPackage,
                                                   Boolean.valueOf(sIsprimary));
    }

    /**
     * performs the recovery work for every failed entry of the update status file
     *
     *@param itb            the install toolkit bridge
     *@return 0 if all failed entries were recovered, 1 otherwise
     */
    private int executeFailureRecovery(InstallToolkitBridge itb) throws NIFException {

        try {
            FailureRecoveryPlugin frpRecoveryPlugin = FailureRecoveryPlugin.getFailureRecoveryPlugin(itb);
            if (frpRecoveryPlugin.hasFailure() == false) {
                return 0;
            }

            UpdateStatusFile usfStatusFile = frpRecoveryPlugin.getUpdateStatusFile();
            UpdateStatusEntry[] auseFailedOnes = usfStatusFile.getFailedEntries();

            // Only the last entry's code is kept here; the overall result comes from recoveredAll,
            // so an empty failed list returns 0.
            int nReturnCode = 1;
            boolean recoveredAll = true;
            for (UpdateStatusEntry entry : auseFailedOnes){
                nReturnCode = recover(entry, usfStatusFile, itb);
                if(nReturnCode != 0) {
                    Logr.warn(PakMessages.bind(PakMessages.PAK_PAK_ACTION_FAILED_TRY_RECOVERY_FAILED, entry.getFileName()));
                    recoveredAll = false;
                } else {
                    Logr.warn(PakMessages.bind(PakMessages.PAK_PAK_ACTION_FAILED_TRY_RECOVERY_PASSED, entry.getFileName()));
                }
            }
            if(recoveredAll){
                return 0;
            } else {
                return 1;
            }
        }
        catch(Exception e) {
            throw new NIFException(e, e);
        }

    }


    /**
     * Recovers from the latest failed installation/uninstallation.
     * @return: 0 if the recovery has been done.
     * @return: 1 if the entry is not failed or there is nothing to clean.
     * @throws Exception
     */
    public int recover(UpdateStatusEntry useFailedOne, UpdateStatusFile usfStatusFile, InstallToolkitBridge itb) throws Exception {
        // Returns 1 for a null or non-failed entry, which the caller reports as a failed recovery.
        if(useFailedOne == null || !useFailedOne.isFailed()){
            return 1;
        }

        FailureRecoveryPlugin frpRecoveryPlugin = FailureRecoveryPlugin.getFailureRecoveryPlugin(itb);

        // get the backuped packages that should be cleaned from this failed package
        String[] asURIsToBeCleaned = frpRecoveryPlugin.findURIsToBeCleaned(useFailedOne);

        String[] asPathsToBeCleaned = findPathsFromURIs(asURIsToBeCleaned, itb);

        String sURIsToBeCleaned = StringUtils.convertStringArrayToTokenString(asURIsToBeCleaned, ";");
        String sPathsToBeCleaned = StringUtils.convertStringArrayToTokenString(asPathsToBeCleaned, ";");
        // Checked after the token strings are built, so an entry with nothing to clean returns 1
        // without writing any attributes; the caller counts this as a failed recovery even though
        // nothing went wrong.
        if(asURIsToBeCleaned == null || asURIsToBeCleaned.length == 0){
            return 1;
        }
        Logr.debug("The following packages will be deleted: " + sPathsToBeCleaned);

        // The cleanup plan (URIs, maintenance names, URIs to execute) and the modified flag are
        // committed to the status file before anything is moved or removed, so an interrupted
        // cleanup leaves a record of what was intended.
        usfStatusFile.setAttributeOfThisEntry(useFailedOne, "URIsOfPackagesToBeCleaned", sURIsToBeCleaned);

        String[] asMaintenanceNamesToBeCleaned = frpRecoveryPlugin.findMaintenanceNamesToBeCleaned(useFailedOne);
        String sMaintenanceNamesToBeCleaned = StringUtils.convertStringArrayToTokenString(asMaintenanceNamesToBeCleaned, ";");
        if(asMaintenanceNamesToBeCleaned != null && asMaintenanceNamesToBeCleaned.length > 0)
            Logr.debug("The following maintenance names will be cleaned from maintenance stack: " + sMaintenanceNamesToBeCleaned);

        usfStatusFile.setAttributeOfThisEntry(useFailedOne, "MaintenanceNamesOfPackagesToBeCleaned", sMaintenanceNamesToBeCleaned);

        // find the packages that should be executed as consequences of the failure uninstallation action.
        String[] asURIsToBeExecuted = frpRecoveryPlugin.findURIsToBeExecuted(useFailedOne);
        String[] asPathsToBeExecuted = findPathsFromURIs(asURIsToBeExecuted, itb);
        String sURIsToBeExecuted = StringUtils.convertStringArrayToTokenString(asURIsToBeExecuted, ";");
        String sPathsToBeExecuted = StringUtils.convertStringArrayToTokenString(asPathsToBeExecuted, ";");
        if(asURIsToBeExecuted != null && asURIsToBeExecuted.length > 0)
            Logr.debug("The following packages will be executed: " + sPathsToBeExecuted);

        // The URIs to execute are only recorded here; nothing in this class runs them.
        usfStatusFile.setAttributeOfThisEntry(useFailedOne, "URIsOfPackagesToBeExecuted", sURIsToBeExecuted);
        // mark the entry to be modified.
        usfStatusFile.setAttributeOfThisEntry(useFailedOne, "modified", Boolean.TRUE.toString());
        usfStatusFile.commit();

        // now, remove the latest successful installed package
        //  Pak as NIF Utilities handles the cleanup
        clean(useFailedOne, usfStatusFile, asURIsToBeCleaned, asMaintenanceNamesToBeCleaned, itb);

        return 0;
    }


    /**
     * @param asURIsToBeCleaned
     * @param asMaintenanceNamesToBeCleaned
     * @throws Exception
     */
    private void clean(UpdateStatusEntry   useEntry,
                       UpdateStatusFile    usfStatusFile,
                       String[]            asURIsToBeCleaned,
                       String[]            asMaintenanceNamesToBeCleaned,
                       InstallToolkitBridge  itb
                       ) throws Exception
    {
        // URIs are moved before maintenance names are removed from the stack; each step commits on
        // its own.
        cleanURIEntries (useEntry, usfStatusFile, asURIsToBeCleaned, itb);
        cleanMaintenanceNames(useEntry, usfStatusFile, asMaintenanceNamesToBeCleaned, itb);
    }

    /**
     * move the downloaded package and back up package from the carpace to the recovery repository of the recovery plugin
     * @param useEntry
     * @param usfStatusFile
     * @param asURIsToBeCleaned
     * @param itb
     * @throws Exception
     */
    private void cleanURIEntries(   UpdateStatusEntry   useEntry,
                                         UpdateStatusFile    usfStatusFile,
                                         String[]            asURIsToBeCleaned,
                                         InstallToolkitBridge  itb
                                         )
        throws Exception
    {
        if (asURIsToBeCleaned == null)
            return;

        FailureRecoveryPlugin frpRecoveryPlugin = FailureRecoveryPlugin.getFailureRecoveryPlugin(itb);
        FileSystemEntry fseRecoveryRepository = frpRecoveryPlugin.getRecoveryRepository();

        for (String element : asURIsToBeCleaned) {
        	// An invalid URI string throws URISyntaxException and stops cleaning the remaining
        	// URIs.
        	FileSystemEntry fseThis = new FileSystemEntry(new URI(element), itb);
            if (fseThis.exists()) {
                Logr.debug("Cleaning " + fseThis.getAbsolutePathWithFlagment() + " from the backup repository ......");
                FileSystemEntry fseTarget = new FileSystemEntry(fseRecoveryRepository.getURI(), fseThis.getEntryName(), itb);
                // flush all file systems
                FileSystem.flushAllFileSystems();
                try {
                    // A move that fails with IOException falls back to deleting the source, so the
                    // entry is lost rather than kept in the recovery repository. Other exceptions
                    // propagate.
                    fseThis.moveTo(fseTarget);
                } catch (IOException ioe) {
                    // delete as last resort
                    fseThis.delete();
                }
            }
            // update URI status, then commit every change
            usfStatusFile.markThisURIOfThisEntryCleaned(element, useEntry);
            usfStatusFile.commit();
        }

    }



    /**
     * @param asMaintenanceNames
     * @throws Exception
     */
    private void cleanMaintenanceNames( UpdateStatusEntry   useEntry,
                                        UpdateStatusFile    usfStatusFile,
                                        String[]            asMaintenanceNames,
                                        InstallToolkitBridge itb
                                        ) throws Exception
    {
        if (asMaintenanceNames == null)
            return;

        FailureRecoveryPlugin frpRecoveryPlugin = FailureRecoveryPlugin.getFailureRecoveryPlugin(itb);
        //ensure that NIFStack is open
		if (!NIFStack.isOpen()){
			NIFStack.open(frpRecoveryPlugin.getBackupRepositoryDir(), itb);
		}

        for (String sMaintenanceName : asMaintenanceNames) {
        	Logr.debug("Cleaning " + sMaintenanceName + " from the backup repository ......");
			NIFStack.remove(sMaintenanceName);
			// The stack and then the status file are committed for each name, so a crash between
			// the two can leave a removed name still unmarked in the status file.
			NIFStack.commit();
            // update attribute status, then commit every change
            useEntry.markThisPackageNameCleaned(sMaintenanceName);
            usfStatusFile.commit();
        }
    }


    /**
     * @param asURI
     * @return
     */
    private String[] findPathsFromURIs(String[] asURI, InstallToolkitBridge  itb) {
        if (asURI == null) return null;

        String []asPaths = new String[asURI.length];
        FileSystemEntry fse;
        // Any URI that cannot be parsed or resolved falls back to the raw URI string, so the
        // output array always matches the input length and is used only for log messages.
        for(int i=0; i<asURI.length; i++) {
            try {
                fse = new FileSystemEntry(new URI(asURI[i]), itb);
                asPaths[i] = fse.getAbsolutePathWithFlagment();
            } catch (Exception e) {
                asPaths[i] = asURI[i];
            }
        }

        return asPaths;
    }


}
