package com.ibm.ws.pak.internal.utils.events;

import java.util.Hashtable;

/**
 * An event of the engine: a type and its properties.
 */
@SuppressWarnings("rawtypes")
public class NIFEvent {

	private int m_nEventType;
	private Hashtable m_htEventProperties;

	/**
	 * The table is kept as given, not copied, so later changes by the caller show through.
	 */
	public NIFEvent(int nEventType, Hashtable htEventProperties) {
		m_nEventType = nEventType;
		m_htEventProperties = htEventProperties;
	}

	public int getEventType() {
		return m_nEventType;
	}

	public Hashtable getEventProperties() {
		return m_htEventProperties;
	}
}
