package com.ibm.ws.pak.core.utils.api;

/**
 * PakUtils interface exposes some APIs for obtaining installation information
 * like list of installed features, packages et al.
 */
public interface IPakUtils {
	
	/**
	 * a utility method to get list of packages installed in the input install location for the input productId.
	 * @param String installLocation the installLocation having the packages
	 * @param String productID the product id for the product
	 * @param boolean isPrimary
	 * @return String[] list of installed packages in this installLocation
	 */
	public String[] getInstalledPakNames(String installLocation, String productID, boolean isPrimary);
	
	/**
	 *  utility method for finding installed packages in a specified product install location. Assumes backup-pak relative location same as where original was downloaded - and where source 
	 *  metadata indicates it can be found
	 *  @param String installLocation the installLocation having the packages
	 * @param String productID the product id for the product
	 * @param packageType String Package type could be any one of primary | plugin | plugin-locale| plugin-ul |fixpack |fixpack-(ifix)|interimfix|interimfix-(ifix)|...
	 * if packageType is null it returns pakageNames for all packageTypes
	 * @return String[] list of installed packages. Will be empty if product is not found.
	 */
	public String[] getInstalledPakNames(String installLocation, String productID, String packageType);
	
	/**
	 * Utility method for finding installed packages in a specified product install location. Accepts a backup-pak relative location for cases when it differs from the default.
	 * @param String installLocation the installLocation having the packages
	 * @param String backupPakRelativePath the backup pak relative path otherwise specified by metadata provides source location as
	 * @param String productID the product id for the product
	 * @param packageType String Package type could be any one of primary | plugin | plugin-locale| plugin-ul |fixpack |fixpack-(ifix)|interimfix|interimfix-(ifix)|...
	 * if packageType is null it returns pakageNames for all packageTypes
	 * @return String[] list of installed packages. Will be empty if product is not found.
	 */
	public String[] getInstalledPakNames(String installLocation, String backupPakRelativePath, String productID, String packageType);
	/**
	 * Utility method for finding installed packages in a specified product install location. Accepts a backup-pak relative location for cases when it differs from the default.
	 * @param String installLocation the installLocation having the packages
	 * @param String backupPakRelativePath the backup pak relative path otherwise specified by metadata provides source location as
	 * @param String productID the product id for the product
	 * @param packageType String Package type could be any one of primary | plugin | plugin-locale| plugin-ul |fixpack |fixpack-(ifix)|interimfix|interimfix-(ifix)|...
	 * if packageType is null it returns pakageNames for all packageTypes
	 * @param boolean isPrimary. isPrimary is true value it take packageType & name under <reference></reference>
	 * @return String[] list of installed packages. Will be empty if product is not found.
	 */
	
	public String[] getInstalledPakNames(String installLocation, String backupPakRelativePath, String productID, String packageType, boolean isPrimary);
	
	/**
	 * Utility method to find installed package name(s) for the specified payload ID
	 * @param installLocation String installLocation the installLocation having the packages
	 * @param payloadId String payloadId ID for the payload in question
	 * @return String[] the name(s) of installed packages where specified payload ID found
	 */
	public String[] getInstalledPakNamesForThisPayloadID(String installLocation,String payloadId);
	
	/**
	 * utility method to find the installed package name for the specified maintenance name. Assumes default backup-pak relative path
	 * @param installLocation String installLocation the installLocation having the packages
	 * @param maintenanceName  the maintenance name
	 * @return String the installed Pak Name for this input maintenance name
	 */
	public String getInstalledPakNameForThisMaintenanceName(String installLocation, String maintenanceName);

	/**
	 * a utility method to get list of packages installed in the input install location for the input productId.
	 * @param String installLocation the installLocation having the packages
	 * @param String productID the product id for the product
	 * @return String[] list of installed packages in this installLocation
	 */
	public String[] getInstalledPakNames(String installLocation, String productID);
	
	/**
	 * a utility method to get list of packages installed in the input install location
	 * @param installLocation String the installLocation having the packages
	 * @return String[] list of installed packages in this installLocation
	 */
	public String[] getInstalledPakNames(String installLocation);
	
	/**
	 * This method returns primary pak details for all products (Name, Id and Version) installed in this install location
	 * @param String the install location
	 * @return String[] array of all primary Pak Details. Name, Id and Version separated by |. returns null, if no product/backup storage is found in install location
	 */
	public String[] getProductIds(String installLocation);
	
	/**
	 * this method returns Version for the productId installed at the specified install location
	 * @param String installLocation the installLocation
	 * @param String productID the product id for the product
	 * @return String Version the version for this product
	 */
	public String getVersion(String installLocation, String productID);

	/**
	 * this method returns unique Product Name for the productId installed at the specified install location
	 * @param String installLocation the installLocation
	 * @param String productID the product id for the product
	 * @return String Name of the product
	 */
	public String getName(String installLocation, String productID);
	
	/**
	 *  Return product/fix/..version for a particular product installed at the input install location
	 *  @param String installLocation the install location
	 *  @param String  pakName to be queried
	 *  @return String the version for the input pak
	 */
	public String getPakVersion(String installLocation, String pakName);
	
	
	/**
	 * Return An individual package version for an input package payloadId
	 * @param installLocation String installLocation the installLocation having the packages
	 * @param payloadId String payloadid for the input payload
	 * @return String the version for this package
	 */
	public String getPakVersionForThisPayloadId(String installLocation, String payloadId);

	
	/**
	 * this method checks if any product is installed or not at the specified install Location.
	 * @param String installLocation the installLocation
	 * @return boolean true if any product is installed at the location, false otherwise
	 */
	
	public boolean isThisInstallLocationUpdatedByCIP(String installLocation);
	
	
	/**
	 * utility method to determine whether the supplied package name is installed in the supplied product installation location
	 * @param installLocation String installLocation the installLocation having the packages
	 * @param pakName String package to be queried
	 * @return boolean true - if input pak is installed in the input installLocation. false if not.
	 */
	public boolean isThisPakInstalled(String installLocation, String pakName);
	
	
	/**
	 * a utility method to check if this installLocation has a particular product installed or not
	 * @param String installLocation the installLocation
	 * @param String productID the product id for the product
	 * @return boolean true if this productId is installed at the specified install location, otherwise it returns false
	 */
	
	public boolean isThisProductInstalled(String installLocation, String productID);

	/**
	 * Return true if this install location have any operations that are in a failure state
	 * @param String installLocation the installLocation
	 * @return boolean failures True if this install location have any operations that are in a failure state, otherwise it returns false
	 */
	public boolean doesThisInstallLocationHaveFailures(String installLocation);
	
	/**
	 * Return the names of PAKs that have operations in failure state within the supplied installation location
	 * @param String installLocation the installLocation
	 * @return String[] failedPakNames list of PAKS with operations that are in a failed state
	 */
	public String[]	getFailedPakNamesFromThisInstallLocation(String installLocation);

	
	/**
	 * a utility method to get list of all possible install locations
	 * @return String[] list of possible install locations
	 */
	public String[] getPossibleInstallLocation();
	
	/**
	 * This method returns OS And Architecture for this Pak 
	 * @param installLocation String installLocation the installLocation having the packages
	 * @param primarPakNames String[] The names of installed primary packages 
	 * @return String combination of OS and Architecture. OS and Architecture is seperated by /
	 */
	public String getOSArch(String installLocation, String[]primarPakNames);

	/**
	 * Method to return the pak information for the supplied pak name
	 * @param installLocation String installLocation the installLocation having the packages
	 * @param pakName String package / fix where information is needed
	 * @return String the information that needs to be pulled
	 */
	public String getPakInfo(String installLocation, String pakName);
	
	/**
	 * a utility method to get list of payload ids for packages installed for this package type and this product id
	 * @param installLocation the installLocation having the packages
	 * @param productID the id to the product
	 * @param packageType the package type- primary, fix, plugin etc
	 * @return String[] list of payload ids installed for this package type and product id
	 */
	public String[] getPayloadIds(String installLocation, String productID, String packageType);

	/**
	 * a utility method to get list of payload ids for packages installed for this package type, product id and reference
	 * @param installLocation String installLocation the installLocation having the packages
	 * @param productID String the id to the product
	 * @param packageType String the package type- primary, fix, plugin etc
	 * @param isPrimary boolean true if reference package or false if not.
	 * @return String[] list of payload ids installed for this package type and product id
	 */
	public String[] getPayloadIds(String installLocation, String productID, String packageType, boolean isPrimary);

	
	/**
	 * a utility method to get the maintenance names for the installed paks 
	 * @param installLocation String the installLocation
	 * @param productID String the id to the product
	 * @param packageType String the package type- primary, fix, plugin etc
	 * @param isPrimary boolean true if reference package or false if not.
	 * @return String[] the maintenance names that belong to the matching packages
	 */	
	public String[] getMaintenanceName(String installLocation, String productID, String packageType, boolean isPrimary);
	
	/**
	 * Check whether we have an install location, whether it has free space and whether the NIF stack is available 
	 * @param installLocation String the installLocation
	 * @return boolean true if the NIF stack can be used for this install location
	 */
	public boolean isNIFStackAvailable(String installLocation);
	
	/**
	 * Return the IM fix id for the supplied pak name
	 * @param installLocation String the installLocation having the packages
	 * @param pakName String package to be queried
	 * @return String the IM fix id
	 */
	public String getIMFixId(String installLocation, String pakName);
}
