package com.ibm.ws.pak.internal.install.metadata;

import java.util.Hashtable;

/**
 * One installed pak on the NIFStack: its maintenance name and its params.
 */
@SuppressWarnings("rawtypes")
public class NIFPackageEntry {

	private String m_sName;
	private Hashtable m_htParams;

	public NIFPackageEntry(String sName, Hashtable htParams) {
		m_sName = sName;
		// The map is stored as given, so later changes to it show here and in NIFStack.commit.
		m_htParams = htParams;
	}

	public String getNIFPackageName() {
		return m_sName;
	}

	public String getParamValue(String sName) {
		return (String) m_htParams.get(sName);
	}

	Hashtable getParams() {
		return m_htParams;
	}
}
