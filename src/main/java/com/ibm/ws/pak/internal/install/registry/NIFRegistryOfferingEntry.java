/*
 * Pairs an offering id with an install location path; entries are equal for the registry only when
 * both strings match.
 */
package com.ibm.ws.pak.internal.install.registry;

/**
 * An offering installed at a location, as the NIF registry holds it.
 */
public class NIFRegistryOfferingEntry {

	private String m_sOfferingId;
	private String m_sOfferingLocationPath;

	public NIFRegistryOfferingEntry(String sOfferingId, String sOfferingLocationPath) {
		m_sOfferingId = sOfferingId;
		m_sOfferingLocationPath = sOfferingLocationPath;
	}

	public String getOfferingId() {
		return m_sOfferingId;
	}

	public String getOfferingLocationPath() {
		return m_sOfferingLocationPath;
	}

	boolean isSameAs(NIFRegistryOfferingEntry entry) {
		// Compares with String.equals, so this entry's id and location must not be null; the other
		// entry's fields may be null.
		return m_sOfferingId.equals(entry.m_sOfferingId) && m_sOfferingLocationPath.equals(entry.m_sOfferingLocationPath);
	}
}
