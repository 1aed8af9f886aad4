package com.ibm.ws.pak.internal.install.metadata;

import com.ibm.ws.pak.internal.NIFPlugin;
import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;

import org.w3c.dom.Document;

/**
 * The information of a pak, from install-package/information in its maintenance.xml. The last one
 * created is the current pak's.
 */
public class MaintenanceInfoPlugin extends NIFPlugin {

	private static MaintenanceInfoPlugin m_mipCurrent = null;

	public MaintenanceInfoPlugin() {
		// Any creation, including through createPlugins at any path, replaces the current plugin;
		// the last one made wins.
		m_mipCurrent = this;
	}

	public static MaintenanceInfoPlugin getCurrentMaintenanceInfoPlugin() {
		return m_mipCurrent;
	}

	/**
	 * @return the plugin at install-package/information of the document, or null
	 */
	public static MaintenanceInfoPlugin getMaintenanceInfoPlugin(Document document, InstallToolkitBridge itb)
		throws ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		// Every plugin at the path is made and constructed; the first MaintenanceInfoPlugin is
		// returned, while the current one is the last made.
		NIFPlugin[] anifp = createPlugins(document, "install-package/information", itb);
		for (int i = 0; anifp != null && i < anifp.length; i++) {
			if (anifp[i] instanceof MaintenanceInfoPlugin) {
				return (MaintenanceInfoPlugin) anifp[i];
			}
		}
		return null;
	}

	public String getName() {
		// Null where the pak has no name param.
		return getParamValue("name");
	}

	public String getWasinstalledasprimary() {
		return getParamValue("wasinstalledasprimary");
	}

	public String getUritoreinstall() {
		return getParamValue("uritoreinstall");
	}
}
