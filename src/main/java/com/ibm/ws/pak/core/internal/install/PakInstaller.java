package com.ibm.ws.pak.core.internal.install;

import com.ibm.ws.pak.core.PakConstants;
import com.ibm.ws.pak.core.PakMessages;
import com.ibm.ws.pak.core.internal.Engine;
import com.ibm.ws.pak.core.internal.action.InitProductPluginsAction;
import com.ibm.ws.pak.core.internal.action.NGIAction;
import com.ibm.ws.pak.core.internal.action.PakInstallAction;
import com.ibm.ws.pak.core.internal.failurerecovery.IPakFailureRecovery;
import com.ibm.ws.pak.core.internal.failurerecovery.PakFailureRecovery;
import com.ibm.ws.pak.internal.NIFConstants;
import com.ibm.ws.pak.internal.NIFException;
import com.ibm.ws.pak.internal.NIFPluginImplOverridePlugin;
import com.ibm.ws.pak.internal.install.metadata.NIFHistory;
import com.ibm.ws.pak.internal.install.metadata.NIFStack;
import com.ibm.ws.pak.internal.install.registry.NIFRegistryPlugin;
import com.ibm.ws.pak.internal.utils.URIUtils;
import com.ibm.ws.pak.internal.utils.filesystems.FileSystem;
import com.ibm.ws.pak.internal.utils.filesystems.FileSystemEntry;
import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;
import com.ibm.ws.pak.internal.utils.logging.Logr;
import com.ibm.ws.pak.internal.utils.macroresolvers.MacroResolver;
import com.ibm.ws.pak.internal.utils.product.ProductPlugin;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

/**
 *	PakInstaller
 * 	<p>
 *  Engine that installs a maintenance package (fix pak) against a product and
 *  reports its progress to registered property change listeners.
 */
public class PakInstaller
	extends Engine
	implements IPakInstaller
{ 
  
  	//	Internal Static Definitions
  	//
	static final String className = "PakInstaller";
	
	//	Internal Static Variables
	//
	static InstallToolkitBridge m_itb = null;
	
	//	Internal Non-Static Variables
	//
	IPakFailureRecovery	            m_PakFailureRecovery = null;
	
    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt) {
    	
		// Assumes every event carries a non-null property name; any name other than
		// PakInstallAction is treated as a component change carrying String values.
		Logr.debug("PakInstaller.propertyChange() PropertyChangeEvent=" + evt.getPropertyName() + " old=" + evt.getOldValue() + " value=" + evt.getNewValue() + " source="+evt.getSource());
		// PakInstallAction events must carry Integer old and new values, since they are cast and
		// unboxed into the overall progress event.
		if (evt.getPropertyName().equals(PakConstants.S_EVENT_NAME_PAKINSTALLACTION)) {
			// The pak install engine has changed
			// Change the PropertyEvent to reflect the pakInstallOverallProgress
			firePropertyChange(PakConstants.S_EVENT_NAME_PAKINSTALL_OVERALL_PROGRESS, ((Integer)evt.getOldValue()).intValue(), ((Integer)evt.getNewValue()).intValue());
		} else {
			// The pak install specific component install progress has changed
			firePropertyChange(PakConstants.S_EVENT_NAME_PAK_PROCESSING_COMPONENT, (String)evt.getOldValue(), (String)evt.getNewValue());
		}

	}
    
	
	/**
	 * Initialize the Install Toolkit Bridge for the Pak Installer.
	 */
	private InstallToolkitBridge initializePakInstaller(Properties properties)
	throws Exception
	{
		//	Cleanup residual information from any previous runs in this context
		//
		MacroResolver.cleanCachedMacros();
		// Cached file systems and the metadata stack and history are static and survive between
		// runs in one JVM, so they are reset before a new bridge is built.
		FileSystem.flushAllFileSystems();
		NIFStack.close();
		NIFHistory.close();
		
		//	Get the install toolkit bridge and bootstrap plugin overrides
		//
		InstallToolkitBridge  itb = getInstallToolkitBridgeObject( properties );
		
		//	Bootstrap any plugin overrides
		//
		NIFPluginImplOverridePlugin.bootstrapPluginImplOverrides( itb );
		
        // Product providers load before the maintenance info plugin, so the product plugin is
        // cached and possibly reset before package metadata is read.
        initializeProductProviders(properties, itb);
        
        initializeMaintenanceInfoPlugin(properties, itb);
		//	Return the install toolkit bridge
		//
		return( itb );
	}
	
	
	/**
	 * Perform the installation of a fix pak against a specific product.
	 * @param installProperties
	 * 	Pak install properties.
	 * @return
	 * 	0	if all successful <br>
	 *  1	if any error occurred 
	 * @throws Exception
	 */
	public	int installPak(Properties properties)
	throws Exception
	{
		Logr.methodEntry(className,  "installPak");
		
        
        // Current status is that Pak Provisioning is not supported on z/OS and OS400
        if (this.isOS390()) {
    		// Both unsupported platforms are rejected before any property is read or system
    		// property changed, so nothing is modified on them.
    		throw new Exception(PakMessages.PAK_PAK_ACTION_NOT_SUPPORTED_ZOS);        	
        }
        if (this.isOS400()) {
    		throw new Exception(PakMessages.PAK_PAK_ACTION_NOT_SUPPORTED_OS400);        	
        }
		
		// The only non-exception failure from initializeProperties is 1, for null or empty
		// properties; that code is returned to the caller unchanged.
		int	 rc;

		//	Initialize the installProperties for this install
		//
		rc = initializeProperties(properties);
		if( rc == 1 ) {
			Logr.error( PakMessages.PAK_INSTALLER_PROPERTIES_EMPTY );
			return( rc );
		}
        try{
            //	Initialize the Pak Install Engine Itself
            //
            m_itb = initializePakInstaller( properties );
            
        	// The return code of failure recovery setup is ignored, so a failed setup does not
        	// stop the install.
        	initializeFailureRecovery(properties, m_itb);
        	
            //	Execute the install action
            //
            rc = installPak( properties, m_itb );
    		 
        	// Reached only when the install returned 0, because a non-zero result throws before
        	// this; registry exceptions are logged, not rethrown.
        	settleNIFRegistry(m_itb);   	
    		
            Logr.methodReturn(className, "installPak", Integer.toString(rc) );
            Logr.methodExit(className,  "installPak");
            return( rc );
        } catch (Exception e) {
	    	// Everything thrown after property setup is logged here once and rethrown unchanged,
	    	// so callers still see the original exception.
	    	Logr.error(className, "installPak", e.getMessage(), e);
	    	throw e;
	    }			
    
	}
	
	
	/**
	 * All validation of input properties and defaulting of missing properties will go here.
	 * @param installProperties
	 * @return
	 * 	0 for success<br>
	 *  1 for failure
	 */
	private	int	initializeProperties(Properties properties) 
	{
		Logr.methodEntry(className, "initializeProperties");
		
		//	Handle as appropriate for the engine
		//
		if( properties == null || properties.size() == 0 ) {
			// Null and empty are treated the same and reported as failure 1 rather than as an
			// exception.
			Logr.debug(className+".initializeProperties() : install properties.size=0" );
			return( 1 );
		}

		// Every property, including any sensitive value, is written to the debug log.
		for (Enumeration e = properties.keys(); e.hasMoreElements();) {
			Object k = e.nextElement();
			Object v = properties.get(k);
			Logr.debug(className+" : property key=" + k + " value="+v);
		}
		
		//	Pak Install Specific Processing
		//
		System.setProperty( "installSource", properties.getProperty(PakConstants.S_INSTALL_SOURCE) );
		// user.dir is pointed at the install source for the rest of the JVM, so later relative
		// File paths resolve against it; a missing installSource makes setProperty throw.
		System.setProperty( "user.dir", properties.getProperty(PakConstants.S_INSTALL_SOURCE) );
		// The process type stored here is read back by settleNIFRegistry to choose the registry
		// update.
		NIFConstants.setBackuppath( properties.getProperty(PakConstants.backuppath) );
		NIFConstants.setProperty( "com.ibm.was.process.type", properties.getProperty(PakConstants.S_NIFREGISTRY_INSTALL_TYPE) );
		
		//	Set the metadata dir
		//
		if (properties.getProperty("metadata.dir") != null)
		    NIFConstants.setMetadataDirectory(properties.getProperty("metadata.dir"));
		
		Logr.methodExit(className,"initializeProperties");
		return( 0 );
	}	
	
	/**
	 * Initialize the failure recovery object.
	 * @return
	 * 	0 for success
	 * 	1 for failure
	 */
	private int initializeFailureRecovery(Properties properties, InstallToolkitBridge itb) 
	throws Exception
	{
		// A new recovery object replaces any from an earlier call on this instance, so it always
		// matches the current properties.
		m_PakFailureRecovery = new PakFailureRecovery();
		if (m_PakFailureRecovery.initializeFailureRecovery(properties, itb) != 0)
			return 1;

    	// pakengineoperation must be present or this throws; values other than INSTALL or
    	// UNINSTALL leave the current stage unset.
    	if ( properties.getProperty(PakConstants.S_PAK_OPERATION).equals(PakConstants.S_OP_INSTALL) ){
    		m_PakFailureRecovery.setInstallAsCurrentStage();
    	}
    	else if ( properties.getProperty(PakConstants.S_PAK_OPERATION).equals(PakConstants.S_OP_UNINSTALL) ){
    		m_PakFailureRecovery.setUninstallAsCurrentStage();
    	}				
    	
    	return 0;
	}
	
	/**
	 * Do failure recovery.
	 */
	 private int performFailureRecovery(InstallToolkitBridge itb){
		// Covers a failure before initializeFailureRecovery ran; that fresh object has never been
		// initialized.
		if (m_PakFailureRecovery == null)
			m_PakFailureRecovery = new PakFailureRecovery();
		try{
			return m_PakFailureRecovery.executeFailureRecovery();
		}
		catch (Exception e){
			// Recovery errors are logged only, so the original install failure stays the one that
			// is reported.
			Logr.warn(className, "performFailureRecovery", e.getMessage(), e);
		}
		
		return 1;
	}

	
	
    /**
     * Get an instance of product provider xml to process and initialize the Product Plugin.
     * @param properties
     * @return
     * @throws Exception
     */
    private int initializeProductProviders(Properties properties, InstallToolkitBridge itb) throws Exception
    {
        Logr.methodEntry(className, "initializeProductProviders");
        
        File productproviderPath =null;

        String  sPathToProductProvidersXML = properties.getProperty(PakConstants.productProvidersXML);
        
        // An empty productProvidersXML value counts as absent and falls back to
        // framework/productproviders.xml under the metadata directory.
        if(sPathToProductProvidersXML != null && !sPathToProductProvidersXML.equals(PakConstants.S_EMPTY)){
        	productproviderPath = new File(sPathToProductProvidersXML);
        }
        else{
        	productproviderPath = new File(NIFConstants.getMetadataDirectory() + "/framework/productproviders.xml");
        }

        // Fails early with the resolved absolute path in the message, before any plugin state
        // changes.
        if(!productproviderPath.exists())
        {
        	//path to product provider could not be found
            String  msg = PakMessages.bind(PakMessages.PAK_PAK_ACTION_PRODUCTPROVIDER_NOT_FOUND, productproviderPath.getAbsoluteFile());
            
            Logr.error(msg);
            throw new Exception(msg);
        }
        Logr.debug("Loading productprovider : "+ productproviderPath.getAbsolutePath()	);
        
        FileSystemEntry fseProductProviders = URIUtils.convertPathToDefaultSourceMachineFSE(productproviderPath.getAbsolutePath(), itb);
        String  sProductProviderXMLURI = fseProductProviders.getURI().toString();

        InitProductPluginsAction initProductProviders = new InitProductPluginsAction(itb, new String[] {sProductProviderXMLURI}, new String[] {"products/supported-products"} );
        initProductProviders.execute();
        // The aggregated product plugin must be cached before the reset check, which uses the
        // product type and GA version properties.
        ProductPlugin.cacheAggregatedProductPlugin();
        ProductPlugin.resetProductPluginIfNeeded( properties.getProperty(PakConstants.wsglobalinstallconstantsProductBean_customProperties_productType), properties.getProperty(PakConstants.productgaversion) );
        
		
		return 0;
    }
    
	private int initializeMaintenanceInfoPlugin(Properties properties, InstallToolkitBridge itb) throws Exception
	{
		Logr.methodEntry(className, "initializeMaintenanceInfoPlugin");
		// selectedMaintenancePackages names the directory holding maintenance.xml, which is opened
		// as a child entry.
		FileSystemEntry  fseMeta = URIUtils.convertPathToDefaultSourceMachineFSE( properties.getProperty(PakConstants.wsglobalinstallconstantsProductBean_selectedMaintenancePackages), itb );
		String  sMaintenanceXMLURI = new FileSystemEntry( fseMeta.getURI(), "maintenance.xml", itb ).getURI().toString();
		NGIAction  initMaintenanceInfoPlugin = new NGIAction( itb, new String[]{sMaintenanceXMLURI}, new String[]{PakConstants.packageinfoPluginPath} );
		initMaintenanceInfoPlugin.execute();
		Logr.methodExit(className, "initializeMaintenanceInfoPlugin");
		return( 0 );
	}
	
	/**
	 * Perform a Fix Pak Install Engine action.
	 * @param properties
	 * 	Properties aggregated for the install action.
	 * @return
	 * 	0 for success<br> 
	 *  1 for failure
	 * @throws Exception
	 */
	private int installPak(Properties  properties, InstallToolkitBridge itb) 
	throws Exception
	{

		int	   rtn;
		Logr.methodEntry( className, "installPak" );
        
		FileSystemEntry  fseMeta = URIUtils.convertPathToDefaultSourceMachineFSE( properties.getProperty(PakConstants.wsglobalinstallconstantsProductBean_selectedMaintenancePackages), itb );
		String  sMaintenanceXMLURI = new FileSystemEntry( fseMeta.getURI(), "maintenance.xml", itb ).getURI().toString();
        Logr.debug("Starting the installation of "+ properties.getProperty(PakConstants.wsglobalinstallconstantsProductBean_selectedMaintenancePackages)	);		
		// The same maintenance.xml is read twice: here for deploy-satellites, and during
		// initialization for information.
		PakInstallAction  installAction = new PakInstallAction( itb, new String[]{sMaintenanceXMLURI}, new String[]{PakConstants.deploySatellitesPluginPath} );
		// Listening from before execute means progress events arrive through propertyChange while
		// the action runs.
		installAction.addPropertyChangeListener(this);
		
		rtn = installAction.execute();
	
		if (rtn != 0){
    		// Recovery runs while the listener is still attached, so any recovery progress events
    		// are forwarded too.
    		performFailureRecovery(itb);    	
    	}
	
		installAction.removePropertyChangeListener(this);
		
		// After recovery, any non-zero code is raised as an NIFException, so the public installPak
		// only ever returns 0 from here.
		if( rtn != 0 ) { 
			String sMsg = PakMessages.bind( PakMessages.PAK_PAK_ACTION_FAILED, Integer.toString(rtn) );
			Logr.error(sMsg);
			throw( new NIFException(sMsg) );
		}
		Logr.debug("Finished the installation of " + properties.getProperty(PakConstants.wsglobalinstallconstantsProductBean_selectedMaintenancePackages));
		Logr.methodReturn( className, "installPak", Integer.toString(rtn) );
		return( rtn );
	}
	
	/**
	 * Update the NIFRegistry with install (only) data.<br><br>
	 * 	
	 */
	public void settleNIFRegistry(InstallToolkitBridge itb)
	{

		//	Update the registry with install data
		//
		try {
			Logr.methodEntry(className, "settleNIFRegistry");
			NIFRegistryPlugin  nifrp = NIFRegistryPlugin.getNIFRegistryPlugin(itb);
			
			// Holds the value copied from nifregistryInstallType in initializeProperties.
			String  sInstallType = NIFConstants.getProperty ("com.ibm.was.process.type");
			
			nifrp.processCurrentOfferingRegistryEntry( sInstallType, null );
			Logr.methodExit(className, "settleNIFRegistry");

		}
		catch( Exception e ) {
			Logr.error(className, "settleNIFRegistry", e.getMessage(), e);
		}
		
	}

	private boolean isOS390(){
		// Throws if os.name is unset; both spellings are matched without regard to case.
		if(System.getProperty("os.name").equalsIgnoreCase("z/OS") || System.getProperty("os.name").equalsIgnoreCase("zos") ) return true;
		else return false;
	}

	private boolean isOS400(){
		if(System.getProperty("os.name").equalsIgnoreCase("OS/400") || System.getProperty("os.name").equalsIgnoreCase("os400") ) return true;
		else return false;
	}

}
