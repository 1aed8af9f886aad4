package com.ibm.ws.pak.internal.utils.installtoolkitbridge;

/**
 * The engine's view of the install toolkit: the properties of the current pak operation.
 */
public class InstallToolkitBridge {

	private NGIInstallToolkitBridgeImpl m_impl;

	public InstallToolkitBridge(NGIInstallToolkitBridgeImpl impl) {
		m_impl = impl;
	}

	/**
	 * Null where the operation has no such property.
	 */
	public String getProperty(String sKey) {
		return m_impl.getProperty(sKey);
	}
}
