package com.ibm.ws.pak.internal.utils.macroresolvers;

import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Replaces each ${key} in a string with its value.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class MacroResolver {

	private static Hashtable m_htCachedMacros = new Hashtable();

	/**
	 * Takes the value of each ${key} from the extra properties, else the bridge, else the system
	 * properties, and caches it until cleanCachedMacros; an unknown macro stays as written.
	 *
	 * @return the resolved string, null for null
	 */
	public static String resolveMacro(String sValue, InstallToolkitBridge itb, Properties pExtra) {
		if (sValue == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		int nFrom = 0;
		int nStart;
		int nEnd;
		// A "${" with no closing brace after it ends the scan, and the rest is copied as written.
		while ((nStart = sValue.indexOf("${", nFrom)) >= 0 && (nEnd = sValue.indexOf('}', nStart)) >= 0) {
			// The key runs to the first closing brace, so in "${a${b}}" the key is "a${b".
			String sKey = sValue.substring(nStart + 2, nEnd);
			String sResolved = getMacroValue(sKey, itb, pExtra);
			sb.append(sValue, nFrom, nStart);
			// An unresolved macro is copied whole, braces included. Scanning goes on after the
			// macro, so a substituted value is never scanned again.
			sb.append(sResolved != null ? sResolved : sValue.substring(nStart, nEnd + 1));
			nFrom = nEnd + 1;
		}
		sb.append(sValue.substring(nFrom));
		return sb.toString();
	}

	public static void cleanCachedMacros() {
		m_htCachedMacros.clear();
	}

	private static String getMacroValue(String sKey, InstallToolkitBridge itb, Properties pExtra) {
		// A cached value wins over every source, even over different extra properties in a later
		// call.
		String sResolved = (String) m_htCachedMacros.get(sKey);
		if (sResolved == null && pExtra != null) {
			sResolved = pExtra.getProperty(sKey);
		}
		if (sResolved == null && itb != null) {
			sResolved = itb.getProperty(sKey);
		}
		if (sResolved == null) {
			sResolved = System.getProperty(sKey);
		}
		// Only found values are cached, so an unknown key is looked up again every time.
		if (sResolved != null) {
			m_htCachedMacros.put(sKey, sResolved);
		}
		return sResolved;
	}
}
