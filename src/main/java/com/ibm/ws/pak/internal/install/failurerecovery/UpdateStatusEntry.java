package com.ibm.ws.pak.internal.install.failurerecovery;

import org.w3c.dom.Element;

/**
 * One pak operation in updatestatus.xml; it is failed until its status is succeeded.
 */
public class UpdateStatusEntry {

	/**
	 * Any other status, including "inprogress" or none, counts as failed.
	 */
	static final String S_SUCCEEDED = "succeeded";

	private Element m_element;

	UpdateStatusEntry(Element element) {
		m_element = element;
	}

	public String getFileName() {
		return getAttribute("filename");
	}

	public boolean isFailed() {
		return !S_SUCCEEDED.equals(getAttribute("status"));
	}

	public void markThisPackageNameCleaned(String sName) {
		addToAttribute("cleanednames", sName);
	}

	/**
	 * @return the attribute's value, "" where it is absent
	 */
	String getAttribute(String sName) {
		// DOM getAttribute returns "" for an absent attribute.
		return m_element.getAttribute(sName);
	}

	void setAttribute(String sName, String sValue) {
		// Null is stored as "", so reads never see null.
		m_element.setAttribute(sName, sValue == null ? "" : sValue);
	}

	/**
	 * Adds a value to the ";"-separated list in the attribute.
	 */
	void addToAttribute(String sName, String sValue) {
		String sOld = getAttribute(sName);
		// Worked: "a" then "b" gives "a;b".
		setAttribute(sName, sOld.isEmpty() ? sValue : sOld + ";" + sValue);
	}
}
