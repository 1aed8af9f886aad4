package com.ibm.ws.pak.internal.utils.logging;

/**
 * The logger that a host hands to the engine; the statics hand on to Logr.
 */
public interface ILogr {

	/**
	 * @param sLine one formatted log line
	 */
	public void log(String sLine);

	/**
	 * These statics only forward to Logr, so they go wherever Logr was set up to log, not to any
	 * instance of this interface.
	 */
	public static void debug(String sMessage) {
		Logr.debug(sMessage);
	}

	public static void error(String sClassName, String sMethodName, String sMessage, Throwable t) {
		Logr.error(sClassName, sMethodName, sMessage, t);
	}

	public static void methodEntry(String sClassName, String sMethodName) {
		Logr.methodEntry(sClassName, sMethodName);
	}

	public static void methodExit(String sClassName, String sMethodName) {
		Logr.methodExit(sClassName, sMethodName);
	}
}
