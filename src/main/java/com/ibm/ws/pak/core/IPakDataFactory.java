package com.ibm.ws.pak.core;

import java.util.Properties;

/**
 * Creates the PakData required by the implementation of the PAK
 * IInstaller, such as PakInstaller. Appropriate PakData is set into
 * IInstaller.
 * 
 *
 */
public interface IPakDataFactory {

	/**
	 * Builds and returns a PakData from the values set so far; throws when a required value is
	 * missing or invalid, so set the required values before calling.
	 */
	public PakData createPakData() throws Exception;

	/**
	 * set pak file name
	 * 
	 * @param pakFileName
	 */
	public void setPakFileName(String pakFileName);

	/**
	 * Set the location of the PAK that needs installer to operate on.
	 * Install: location of pak that needs to be staged
	 * Uninstall: location of pak that was staged
	 *            the backup folder should be the location in the backup Folder
	 * 
	 * @param pakLocation the folder containing the PAK
	 */
	public void setPakLocation(String pakLocation);
	
	/**
	 * Set the location of installing pak content.
	 * Eg. pak content will be installed to the location /home/user/RAD750/metadata/products/extensions/checkStyle.feature/1.1.1.1/13/eclipse
	 * then installation location will be /home/user/RAD750
	 * @param installLocation
	 */
	public void setInstallLocation(String installLocation);
	
	/**
	 * Set log location for installation
	 * @param logLocation
	 */
	public void setLogLocation(String logLocation);
	
	/**
	 * Set the metadata location used for the installation
	 * @param metadataLocation
	 */
	public void setMetadataLocation(String metadataLocation);

	/**
	 * Set backup folder for uninstalling pak. This backup folder current could be copied from a staged pak or new backup pak
	 *
	 * This folder expectations:
	 * 	- root of this folder is the install location
	 *  - Example: installLocation= C:\program files\IBM\WebSphere\AppServer
	 *             	 PakLocation = c:\temp
	 *             	 PakName = com.ibm.workshareTemplates_5.700.0
	 *             	 backupPakLocation = \properties\version\nif\backup
	 *
	 * @param backupPakLocation
	 */
	public void setBackupPakLocation(String backupPakLocation);
	
	/**
	 * Set this property if backup is needed
	 * @param allowBackup
	 */
	public void setAllowBackup(String allowBackup);


	/**
	 * Product offering eg. com.ibm.workshareTemplates
	 * @param productId
	 */
	public void setProductId(String productId);

	/**
	 * Set optional PAK properties
	 *
	 * The optional properties are free style so user can provide addition information
	 *  @param optionalProperties
	 */
	public void setOptionalProperties(Properties optionalProperties);

	/**
	 * Set the operation on the pak
	 * Pak Engine will use this data to decide the operation for the PAK
	 * @param operation values of INSTALL or UNINSTALL
	 */public void setOperation(String operation);

	/**
	 * nifRegistry configuration file contains attribute type for all install and uninstall.
	 * 1) It defaults to operation.
	 * 2) Can use different value to override the defaults
	 * 
	 * It's not required to call this method if using defaults.
	 * It's required to call this method if setting different value.
	 *
	 * @param nifRegistryInstallType
	 */
	public void	setNifRegistryInstallType(String nifRegistryInstallType);

	/**
	 * @return the path to product providers XML file
	 */
	public String getProductProvidersXMLPath();
	/**
	 * Files inside a pak package can contribute Product providor defining the
	 * product details. This method take the absolute Path to the xml
	 * and instruments the PakData creation
	 * @param pathToProductProvidersXML the absolute path to the xml
	 */
	public void setProductProvidersXMLPath(String pathToProductProvidersXML) ;

	/** 
	 * Gets GA version set for product by user
	 * @return the GA version
	 */
	public String getProductGAversion();
	
	/**
	 * GA version for the product (WAS) 
	 * @param gaversion
	 */
	public void setProductGAversion(String gaversion);


}
