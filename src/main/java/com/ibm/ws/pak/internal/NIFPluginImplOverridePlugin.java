package com.ibm.ws.pak.internal;

import com.ibm.ws.pak.internal.utils.SimpleXMLParser;
import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;

import java.io.File;
import java.util.Hashtable;

/**
 * Maps the class name of a plugin, param original, to the class that createPlugins makes in its
 * place, param override.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class NIFPluginImplOverridePlugin extends NIFPlugin {

	private static Hashtable m_htOverrides = new Hashtable();

	/**
	 * Clears the overrides, then reads them from framework/pluginimploverrides.xml in the metadata
	 * directory where that file exists.
	 */
	public static void bootstrapPluginImplOverrides(InstallToolkitBridge itb) throws Exception {
		// Cleared first so an earlier operation's overrides do not carry over, and the file's own
		// plugins are made under their plain names.
		m_htOverrides.clear();
		File file = new File(NIFConstants.getMetadataDirectory(), "framework/pluginimploverrides.xml");
		if (!file.exists()) {
			return;
		}
		NIFPlugin[] anifp = createPlugins(new SimpleXMLParser(file).getDocument(), "plugin-impl-overrides", itb);
		for (int i = 0; anifp != null && i < anifp.length; i++) {
			String sOriginal = anifp[i].getParamValue("original");
			String sOverride = anifp[i].getParamValue("override");
			// Other plugin classes in the file are made but ignored, as are overrides missing
			// either param.
			if (anifp[i] instanceof NIFPluginImplOverridePlugin && sOriginal != null && sOverride != null) {
				m_htOverrides.put(sOriginal, sOverride);
			}
		}
	}

	static String getImplClassName(String sClassName) {
		String sOverride = (String) m_htOverrides.get(sClassName);
		// One lookup only: an override that is itself overridden is not followed.
		return sOverride == null ? sClassName : sOverride;
	}
}
