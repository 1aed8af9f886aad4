/*
 * Wraps the install Properties of one operation so that the bridge can look up values by key.
 */
package com.ibm.ws.pak.internal.utils.installtoolkitbridge;

import java.util.Properties;

/**
 * Holds the install properties of one pak operation.
 */
public class NGIInstallToolkitBridgeImpl {

	private Properties m_pInstallProperties;

	public NGIInstallToolkitBridgeImpl(Properties installProperties) {
		m_pInstallProperties = installProperties;
	}

	public String getProperty(String sKey) {
		// Null for a key that is absent.
		return m_pInstallProperties.getProperty(sKey);
	}
}
