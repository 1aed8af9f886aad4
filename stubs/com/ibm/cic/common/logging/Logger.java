/*
 * Stand-in for the host installer's global logger, which no package registry serves. It has only
 * the members that the pak core calls and hands each message on to java.util.logging.
 */
package com.ibm.cic.common.logging;

public class Logger {

	private static final Logger m_globalLogger = new Logger();

	private final java.util.logging.Logger m_logger = java.util.logging.Logger.getLogger("com.ibm.cic.common.logging");

	public static Logger getGlobalLogger() {
		return m_globalLogger;
	}

	public void info(String sMessage) {
		m_logger.info(sMessage);
	}
}
