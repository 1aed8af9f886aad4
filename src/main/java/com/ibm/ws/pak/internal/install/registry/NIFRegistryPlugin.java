package com.ibm.ws.pak.internal.install.registry;

import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;
import com.ibm.ws.pak.internal.utils.product.ProductPlugin;

import java.io.File;

/**
 * Records in the NIF registry the offering that a pak operation installed or uninstalled.
 */
public class NIFRegistryPlugin {

	private InstallToolkitBridge m_itb;

	private NIFRegistryPlugin(InstallToolkitBridge itb) {
		m_itb = itb;
	}

	public static NIFRegistryPlugin getNIFRegistryPlugin(InstallToolkitBridge itb) {
		return new NIFRegistryPlugin(itb);
	}

	/**
	 * @param sInstallType uninstall removes the entry, any other type adds it where it is absent
	 * @param entry the offering; null means the cached product plugin's offering at the install location
	 */
	public void processCurrentOfferingRegistryEntry(String sInstallType, NIFRegistryOfferingEntry entry) throws Exception {
		// The location is made absolute, so it compares equal with entries recorded the same way;
		// a relative install location resolves against the working directory.
		if (entry == null) {
			entry = new NIFRegistryOfferingEntry(ProductPlugin.getCachedProductPlugin().getParamValue("offering"),
					new File(m_itb.getProperty("updiProductBean.installLocation")).getAbsolutePath());
		}
		NIFRegistry nifr = NIFRegistry.getNIFRegistryInstance();
		// Any type other than exactly "uninstall", null included, adds the entry.
		if ("uninstall".equals(sInstallType)) {
			nifr.removeOffering(entry);
		} else {
			nifr.addOffering(entry);
		}
	}
}
