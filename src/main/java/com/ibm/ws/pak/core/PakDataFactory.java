package com.ibm.ws.pak.core;

import com.ibm.ws.pak.internal.utils.SimpleXMLParser;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Builds the data required for a provider to operate on a PAK
 * 
 *
 */
@SuppressWarnings({"rawtypes","restriction"})
public class PakDataFactory implements IPakDataFactory {
	//=====================================
	// Constructor / initialization methods
	//=====================================
	/**
	 * Public constructor for the PakDataFactory class.
	 *
	 */
	public PakDataFactory() {
	}
    
	/**
	 * Create a PakData object from the provided parameters.
	 *  
	 * @return the initialized PakData
	 *
	 */
	public PakData createPakData() throws Exception {
		// Collects the setter values at call time; a setter called afterwards does not change a
		// PakData that was already built.
		PakData pakData;
		
		try {
			pakData = new PakData();
			pakData.initialize(getPakFileName(), getPakLocation(),getMetadataLocation(), getInstallLocation(), 
					getLogLocation(),getBackupPakLocation(), getAllowBackup(), getProductId(), getNifRegistryInstallType(),
					getOperation(), getProductGAversion(), getProductProvidersXMLPath(),
					getOptionalProperties());
		} catch(Exception e) {
			// Every failure, including validation, is wrapped once more, so the original message
			// ends up as the cause.
			throw new Exception(e);
		}
		
		return pakData;
	}
	
	/**
	 * get pak file name
	 * 
	 * @return the pak file name
	 */
	public String getPakFileName() {
		return m_sPakFileName;
	}
	

	public void setPakFileName(String pakFileName) {
		this.m_sPakFileName = pakFileName;
	}
	/**
	 * @see com.ibm.ws.pak.core.IPakDataFactory#setPakLocation(java.lang.String
	 *      pakLocation)
	 */
	public String getPakLocation() {
		return m_sPakLocation;
	}

	public void setPakLocation(String pakLocation) {		
		this.m_sPakLocation = pakLocation;
	}
	
	/**
	 * @see com.ibm.ws.pak.core.IPakDataFactory#setInstallLocation(java.lang.String
	 *      installLocation)
	 */
	public String getInstallLocation() {
		return m_sInstallLocation;
	}

	public void setInstallLocation(String installLocation) {		
		this.m_sInstallLocation = installLocation;
	}

	/**
	 * @see com.ibm.ws.pak.core.IPakDataFactory#setBackupPakLocation(java.lang.String
	 *      backupPakLocation)
	 */
	public String getBackupPakLocation() {
		return m_sBackupPakLocation;
	}

	public void setBackupPakLocation(String backupPakLocation) {
		// keep a value already set, e.g. from the product providers XML
		if (m_sBackupPakLocation==null || m_sBackupPakLocation.equals(PakConstants.S_EMPTY)) {
			this.m_sBackupPakLocation = backupPakLocation;
		}
	}
		
	/**
	 * @see com.ibm.ws.pak.core.IPakDataFactory#setAllowBackup(java.lang.String
	 *      allowBackup)
	 */
	public String getAllowBackup() {
		return m_sAllowBackup;
	}

	public void setAllowBackup(String allowBackup) {		
		this.m_sAllowBackup = allowBackup;
	}
		
	/**
	 * @see com.ibm.ws.pak.core.IPakDataFactory#setProductId(java.lang.String
	 *      productId)
	 */
	public String getProductId() {
		return m_sProductId;
	}

	public void setProductId(String productId ) {
		// keep a value already set, e.g. the offering from the product providers XML
		if (m_sProductId==null || m_sProductId.equals(PakConstants.S_EMPTY)) {
			this.m_sProductId = productId;
		}
	}
		
	/**
	 * Optional properties if any provided. Or they will default to null.
	 * 
	 * @return the optional properties
	 * 
	 */
	public Properties getOptionalProperties() {
		return this.m_pOptionalProperties;
	}

	/**
	 * Optional properties to set.
	 * 
	 * @param optionalProperties
	 */
	public void setOptionalProperties(Properties optionalProperties) {
		this.m_pOptionalProperties = optionalProperties;
	}

	/**
	 * Operation to set.
	 * 
	 * @param operation
	 */
	public void setOperation(String operation) {
		this.m_sOperation = operation;
	}

	/**
	 * Operation to get.
	 * 
	 * @return operation
	 */
	public String getOperation() {
		return this.m_sOperation;
	}
	
	/**
	 * Metadata location to get.
	 * 
	 * @return metadataLocation
	 */
	public String getMetadataLocation() {
		return this.m_sMetadataLocation;
	}

	/**
	 * Metadata location to set.
	 * 
	 * @param metadataLocation
	 */
	public void setMetadataLocation(String metadataLocation) {
		this.m_sMetadataLocation = metadataLocation;
	}

	
	/**
	 * Nif registry installation type to get.
	 * @return nifRegistryInstallType
	 */
	public String getNifRegistryInstallType() { 
		return m_sNifRegistryInstallType;
	}

	/**
	 * Nif registry installation type to set, unless one is already set.
	 * @param nifRegistryInstallType
	 */
	public void	setNifRegistryInstallType(String nifRegistryInstallType) {
		// keep a value already set, e.g. from the product providers XML
		if (m_sNifRegistryInstallType==null || m_sNifRegistryInstallType.equals(PakConstants.S_EMPTY)) {
		   this.m_sNifRegistryInstallType = nifRegistryInstallType;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ws.pak.core.IPakDataFactory#setLogLocation(java.lang.String)
	 */
	public void setLogLocation(String logLocation) {
		this.m_sLogLocation = logLocation;
	}
	
	public String getLogLocation() {
		return this.m_sLogLocation;
	}
	    
	public String getProductGAversion() {
		return m_sGaversion;
	}

	public void setProductGAversion(String gaversion) {
		m_sGaversion = gaversion;
	}

	/**
	 * @return the path to product providers XML file
	 */
	public String getProductProvidersXMLPath() {	
		return this.m_sPathToProductProvidersXML ;
	}
	
	/**
	 * Files inside a pak package can contribute Product providor defining the
	 * product details. This method take the absolute Path to the xml
	 * and instruments the PakData creation
	 * @param pathToProductProvidersXML the absolute path to the xml
	 */
	public void setProductProvidersXMLPath(String pathToProductProvidersXML) {
		this.m_sPathToProductProvidersXML = pathToProductProvidersXML ;
		
		// We need to populate the internal properties from the Product Provider. XML.
		this.initializePropertiesFromProductProviderXML(pathToProductProvidersXML);
	}
	
	/**
	 * Method to get the parser over the Product Provider XML. 
	 * @return the created parser over SimpleXMLParser, or null if the file is missing or cannot be parsed
	 */
	private SimpleXMLParser getPakContributedProductProviderXML(String sPahToProductProviderXML) {
		SimpleXMLParser parser = null;
		try {
			File file  = new File(sPahToProductProviderXML); 
			// A missing file gives a null parser and leaves all fields unchanged; parse errors are
			// only printed.
			if(file.exists()) { 
				parser = new SimpleXMLParser(file);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return parser;
	} 

	/**
	 * 
	 * @param parser the simpleXMLParser handle for the product Provider.XML
	 * @param sPath the path to the parameter inside the product proviser.XML
	 * @param sParam the name of the parameter inside the product provider.xml
	 * @return the found value of the parameter or null of not found
	 */
	private String getParamValueFromProductProviderXML(SimpleXMLParser parser, String sPath, String sParam  ) {		  
		Vector vnodes = parser.getNodes(sPath); 
		for (int i = 0; i < vnodes.size(); i++) {
			//1. get the node found at the given path
			Node nodePlugin = (Node) vnodes.elementAt(i);

			// get its param children
			Vector vParams = SimpleXMLParser.getAllNamedChildNodes( nodePlugin, PakConstants.S_PLUGIN_PARAMS_PARAM); 
			for (int j = 0; j < vParams.size(); j++) {
				Node nodeParam = (Node) vParams.elementAt(j);
				String sName = SimpleXMLParser.getNodeAttributeValue(nodeParam,PakConstants.S_PLUGIN_PARAMS_NAME ); 
				// Returns the first matching param in document order; later duplicates are
				// ignored.
				if (sName.equalsIgnoreCase(sParam)) {
					return SimpleXMLParser.getNodeAttributeValue(nodeParam, PakConstants.S_PLUGIN_PARAMS_VALUE); 
				}
			}
		} 
				
		return null;
	}
	/**
	 * allows to initialize some parameters from the Product Provider.XML
	 * 
	 * @param sPathToProductProviderXML the absolute path to the Product Provider Xml
	 */
	private void initializePropertiesFromProductProviderXML(String sPathToProductProviderXML){		
		// first get the xml dom parser from the product provider
		SimpleXMLParser pakContributedProductProviderXML = getPakContributedProductProviderXML(sPathToProductProviderXML);
		if (pakContributedProductProviderXML!=null){
			// 1. pick out the product offering
			String sProductId = getParamValueFromProductProviderXML(pakContributedProductProviderXML, PakConstants.S_PRODUCT_PROVIDER_PLUGIN_PATH, PakConstants.S_PLUGIN_PARAMS_NAME_OFFERING);
			// Assigned unconditionally, so an XML without an offering param clears a product id
			// set earlier.
			m_sProductId = sProductId;
			// 2. pick out the ismaintenance property 
			String sIsMaintenance = getParamValueFromProductProviderXML(pakContributedProductProviderXML, PakConstants.S_PRODUCT_PROVIDER_PLUGIN_PATH, PakConstants.S_PLUGIN_PARAMS_NAME_IS_MAINTENANCE);
			// The type is set only when the value parses as true, ignoring case; any other value
			// leaves the current type as it is.
			if (sIsMaintenance!=null && Boolean.parseBoolean( sIsMaintenance ) ) {
				m_sNifRegistryInstallType = "maintenance"; // we only allow explicit request for  maintenance
			}
			// 3. pick out the backup relative location
			String sBackupRelativePath = getParamValueFromProductProviderXML(pakContributedProductProviderXML, PakConstants.S_PRODUCT_PROVIDER_PLUGIN_PATH, PakConstants.S_PLUGIN_PARAMS_NAME_BACKUP_RELATIVE_PATH);
			// Also assigned unconditionally; a null here lets PakData fall back to the default
			// backup folder.
			m_sBackupPakLocation = sBackupRelativePath;
		}
	}
	
	
	//==================
	// Member variables
	//==================

	private String m_sPakFileName = null;
	private String m_sMetadataLocation = null;
	private String m_sPakLocation = null;
	private String m_sLogLocation = null;
	private String m_sInstallLocation = null;
	private String m_sNifRegistryInstallType = null;
	private String m_sBackupPakLocation = null;
	private String m_sAllowBackup = null;
	private String m_sProductId = null;
	private String m_sOperation = null;
	private String m_sGaversion = null;
	private String m_sPathToProductProvidersXML = null;
	private Properties m_pOptionalProperties = null;

}
