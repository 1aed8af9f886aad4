/*
 * String constants shared across the PAK core: the keys PakData writes into its install
 * Properties, the two accepted operation names, event names, and the element and parameter names
 * PakDataFactory reads from a product providers XML. PakData checks the operation and required
 * inputs, fills the Properties under these keys, then copies optional properties last, so any key
 * here can be overridden.
 */
package com.ibm.ws.pak.core;

/**
 * Constants
 * 
 *
 */
public class PakConstants {

    // These are actual install keys values:
    public static final String updiProductBean_installLocation                             = "updiProductBean.installLocation";
    /**
     * Holds the full pak path: the pak location plus the file name for INSTALL, or the backup path
     * plus the file name for UNINSTALL.
     */
    public static final String wsglobalinstallconstantsProductBean_selectedMaintenancePackages = "wsglobalinstallconstantsProductBean.selectedMaintenancePackages";
    /**
     * Gets the allowBackup text, or "true" when it is null or empty.
     */
    public static final String wsglobalinstallconstantsProductBean_backup = "wsglobalinstallconstantsProductBean.backup";

    // Extended units
    public static final String wsglobalinstallconstantsProductBean_customProperties_productType  = "wsglobalinstallconstantsProductBean.customProperties,productType";
    /**
     * The comma inside these keys is part of the key text; productType and nifProductID both
     * receive productId, and primaryPakName the bare pak file name.
     */
    public static final String wsglobalinstallconstantsProductBean_customProperties_primaryPakName  = "wsglobalinstallconstantsProductBean.customProperties,primaryPakName";
    public static final String wsglobalinstallconstantsProductBean_customProperties_installLocation = "wsglobalinstallconstantsProductBean.customProperties,installLocation";
    public static final String wsglobalinstallconstantsProductBean_customProperties_nifProductID    = "wsglobalinstallconstantsProductBean.customProperties,nifProductID";
    public static final String wsglobalinstallconstantsProductBean_customProperties_enableFailureRecovery    = "wsglobalinstallconstantsProductBean.customProperties,enableFailureRecovery";
    /**
     * Written only when the GA version is non-empty, as is productProvidersXML for its path.
     */
    public static final String productgaversion                  = "productgaversion";
    /**
     * Install location joined with the backup relative path, with repeated slashes collapsed.
     */
    public static final String backuppath 						 = "backuppath";
    public static final String productOffering 					= "productOffering";
    public static final String productProvidersXML 				="productProvidersXML";
    
    public static final String deploySatellitesPluginPath        = "install-package/deploy-satellites";
    public static final String packageinfoPluginPath             = "install-package/information";
    
    /**
     * Used by PakData when no backup location is given, and by PakUtils; it is appended to the install location,
     * and duplicate separators are collapsed afterwards.
     */
    public static final String defaultBackupDirPath = "/properties/version/nif/backup/";
    
    public static final String S_INSTALL_SOURCE = "installSource";
    /**
     * Defaults to the lower-cased operation, so INSTALL gives "install".
     */
    public static final String S_NIFREGISTRY_INSTALL_TYPE = "nifregistryInstallType";
    public static final String S_PAK_OPERATION = "pakengineoperation";
    /**
     * Matched case-sensitively; PakData rejects any other operation value.
     */
    public static final String S_OP_INSTALL = "INSTALL";
    public static final String S_OP_UNINSTALL = "UNINSTALL";
   
    //strings to ease the problems with NULL and empty
    public static final String S_EMPTY = "";    
    
    //Event related constants
    public static final String S_EVENT_NAME_PAKINSTALL_OVERALL_PROGRESS = "pakInstallOverallProgress";
    public static final String S_EVENT_NAME_PAKUNINSTALL_OVERALL_PROGRESS = "pakUninstallOverallProgress";
    public static final String S_EVENT_NAME_PAK_PROCESSING_COMPONENT = "pakProcessingComponent";
    public static final String S_EVENT_NAME_PAKINSTALL_COMPONENT_ACTION_PROGRESS = "pakInstallComponentActionProgress";
    public static final String S_EVENT_NAME_PAKINSTALLACTION = "PakInstallAction";
    public static final String S_EVENT_NAME_PAKINSTALLCOMPONENT = "PakInstallComponent";
    
    /**
     * Each param child under a product-plugin node is matched by its name attribute, ignoring
     * case, and its value attribute is returned; the first match wins.
     */
    public static final String S_PLUGIN_PARAMS_PARAM = "param";
    public static final String S_PLUGIN_PARAMS_NAME = "name";
    public static final String S_PLUGIN_PARAMS_VALUE = "value";
    public static final String S_PLUGIN_PARAMS_NAME_OFFERING = "offering";
    public static final String S_PLUGIN_PARAMS_NAME_BACKUP_RELATIVE_PATH = "backuppakrelativepath";
    public static final String S_PLUGIN_PARAMS_NAME_IS_MAINTENANCE = "ismaintenance";
    
    public static final String S_PRODUCT_PROVIDER_PLUGIN_PATH = "products/supported-products/product-plugin";
    
    
    
    
}
