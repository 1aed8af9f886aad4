package com.ibm.ws.pak.internal;

/**
 * Thrown when a pak operation fails inside the engine.
 */
public class NIFException extends Exception {

	private static final long serialVersionUID = 1L;

	public NIFException(String sMessage) {
		super(sMessage);
	}

	/**
	 * The message comes from e; the cause is stored as given.
	 */
	public NIFException(Exception e, Throwable cause) {
		super(e.getMessage(), cause);
	}
}
