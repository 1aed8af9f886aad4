/*
 * Writes timestamped log lines through static state, so initLogger and initDebugLogger must be
 * called before logging for lines to reach the file or a host logger. INFO, WARN and ERROR lines
 * go to the host logger, and DEBUG lines go to the debug logger; every line also goes to the file
 * when one is set.
 */
package com.ibm.ws.pak.internal.utils.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The engine's log. Every line goes to <log dir>/pak.log; messages, warnings and errors also go to
 * the host's logger, the debug trace to the host's debug logger.
 */
public class Logr {

	private static File m_fileLog = null;
	private static ILogr m_logger = null;
	private static ILogr m_debugLogger = null;

	/**
	 * @param sLogDir the folder of pak.log; null writes no file
	 */
	public static void initLogger(String sLogDir) {
		// A null folder turns off file output; the host loggers are unaffected.
		m_fileLog = (sLogDir == null) ? null : new File(sLogDir, "pak.log");
	}

	public static void initLogger(ILogr logger) {
		m_logger = logger;
	}

	public static void initDebugLogger(ILogr logger) {
		m_debugLogger = logger;
	}

	public static void logMessage(String sMessage) {
		log("INFO", sMessage, m_logger);
	}

	public static void warn(String sMessage) {
		log("WARN", sMessage, m_logger);
	}

	public static void warn(String sClassName, String sMethodName, String sMessage, Throwable t) {
		// For example, warn("A", "m", "x", e) logs "A.m(): x " followed by e's toString.
		warn(sClassName + "." + sMethodName + "(): " + sMessage + " " + t);
	}

	public static void error(String sMessage) {
		log("ERROR", sMessage, m_logger);
	}

	public static void error(String sClassName, String sMethodName, String sMessage, Throwable t) {
		error(sClassName + "." + sMethodName + "(): " + sMessage + " " + t);
	}

	public static void debug(String sMessage) {
		// Debug lines skip the host's main logger and go only to the debug logger and the file.
		log("DEBUG", sMessage, m_debugLogger);
	}

	public static void methodEntry(String sClassName, String sMethodName) {
		debug(sClassName + "." + sMethodName + "() entry");
	}

	public static void methodExit(String sClassName, String sMethodName) {
		debug(sClassName + "." + sMethodName + "() exit");
	}

	public static void methodReturn(String sClassName, String sMethodName, String sValue) {
		debug(sClassName + "." + sMethodName + "() returns " + sValue);
	}

	/**
	 * Synchronized so that lines from different threads are not mixed in the file.
	 */
	private static synchronized void log(String sLevel, String sMessage, ILogr logger) {
		// Each line is the time to milliseconds, the level and the message, separated by single
		// spaces.
		String sLine = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + sLevel + " " + sMessage;
		if (logger != null) {
			logger.log(sLine);
		}
		if (m_fileLog != null) {
			// The folder is created again for each line, so removing it between writes does not
			// stop logging; mkdirs' result is ignored.
			m_fileLog.getAbsoluteFile().getParentFile().mkdirs();
			// Opened in append mode and closed after each line, so the file keeps earlier runs'
			// lines.
			try (Writer writer = new FileWriter(m_fileLog, true)) {
				writer.write(sLine + System.lineSeparator());
			} catch (IOException e) {
				// the log must not break the pak operation
			}
		}
	}
}
