package com.ibm.ws.pak.internal.utils.product;

import com.ibm.ws.pak.internal.NIFPlugin;

import java.util.Vector;

/**
 * A product that the pak engine supports, from the product providers XML. Each one made there is
 * registered until cacheAggregatedProductPlugin picks the one for the selected product.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class ProductPlugin extends NIFPlugin {

	private static Vector m_vRegisteredPlugins = new Vector();
	private static ProductPlugin m_ppCached = null;

	public ProductPlugin() {
		// Every plugin made registers itself, until cacheAggregatedProductPlugin clears the list.
		m_vRegisteredPlugins.add(this);
	}

	/**
	 * @return whether the offering is the product type of the current operation
	 */
	public boolean isSelectedProductSupported() {
		// A missing bridge or an absent property gives false.
		String sProductType = (m_itb == null) ? null : m_itb.getProperty("wsglobalinstallconstantsProductBean.customProperties,productType");
		return sProductType != null && sProductType.equals(getParamValue("offering"));
	}

	/**
	 * Caches the registered plugin that supports the selected product, or null, and clears the
	 * registrations.
	 */
	public static void cacheAggregatedProductPlugin() {
		m_ppCached = null;
		// The first registered plugin that supports the product wins; the rest are dropped along
		// with the list.
		for (int i = 0; m_ppCached == null && i < m_vRegisteredPlugins.size(); i++) {
			ProductPlugin pp = (ProductPlugin) m_vRegisteredPlugins.elementAt(i);
			if (pp.isSelectedProductSupported()) {
				m_ppCached = pp;
			}
		}
		m_vRegisteredPlugins.clear();
	}

	/**
	 * Replaces the cached plugin by one for the product type and GA version when it is missing, is
	 * for another offering, or has another GA version than a non-null one.
	 */
	public static void resetProductPluginIfNeeded(String sProductType, String sGaVersion) {
		// A null sGaVersion never forces a reset; only the offering is compared then.
		if (m_ppCached == null || !m_ppCached.getParamValue("offering").equals(sProductType)
				|| (sGaVersion != null && !sGaVersion.equals(m_ppCached.getParamValue("gaversion")))) {
			ProductPlugin pp = new ProductPlugin();
			// The new plugin registered itself in its constructor. It is removed so that a later
			// cacheAggregatedProductPlugin cannot pick it.
			m_vRegisteredPlugins.remove(pp);
			pp.setParamValue("offering", sProductType);
			pp.setParamValue("gaversion", sGaVersion);
			m_ppCached = pp;
		}
	}

	// Null until a plugin is cached or reset.
	public static ProductPlugin getCachedProductPlugin() {
		return m_ppCached;
	}
}
