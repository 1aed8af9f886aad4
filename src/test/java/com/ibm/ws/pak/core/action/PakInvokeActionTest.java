/*
 * Runs whole install and uninstall operations through PakInvokeAction on a real pak. It checks the
 * files changed in the install folder, the backup copies, the metadata and status XML, the
 * registry under user.home, the reported progress events and the log. It also checks how host
 * loggers split messages by level, and that a null PakData, an unknown operation or a missing
 * providers file give ERROR statuses instead of exceptions.
 */
package com.ibm.ws.pak.core.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.ws.pak.PakTestSupport;
import com.ibm.ws.pak.core.PakData;
import com.ibm.ws.pak.core.PakMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

public class PakInvokeActionTest extends PakTestSupport {

	/**
	 * Writes readme.txt before the install, so the pak overwrites it while lib/new.txt is a new
	 * file; the other tests rely on this starting state.
	 */
	private void installFix1() throws Exception {
		write(new File(m_fileInstall, "readme.txt"), "original");
		pak("fix1", Map.of("payloadid", "demo.payload"), "readme.txt", "patched", "lib/new.txt", "added");
		IStatus status = run("INSTALL", "fix1.pak", m_fileInstall);
		assertTrue(status.toString(), status.isOK());
	}

	@Test
	public void installsPak() throws Exception {
		installFix1();
		assertEquals("patched", read(new File(m_fileInstall, "readme.txt")));
		assertEquals("added", read(new File(m_fileInstall, "lib/new.txt")));
		assertEquals("original", read(backup("fix1.pak.backup/readme.txt")));
		// lib/new.txt did not exist before the install, so no backup copy is made of it.
		assertFalse(backup("fix1.pak.backup/lib/new.txt").exists());
		// The pak itself is copied into the backup folder; this is the copy an uninstall reads.
		assertTrue(backup("fix1.pak").isFile());
		assertTrue(read(backup("NIFStack.xml")).contains("<package name=\"fix1\">"));
		assertTrue(read(backup("NIFHistory.xml")).contains("operation=\"install\""));
		assertTrue(read(backup("updatestatus.xml")).contains("status=\"succeeded\""));
		assertTrue(read(new File(System.getProperty("user.home"), ".nif/NIFRegistry.xml"))
				.contains("id=\"demo.product\" location=\"" + m_fileInstall.getAbsolutePath() + "\""));
		// Expects one component event, then overall progress at 50 and at 100.
		assertEquals(List.of("pakProcessingComponent=files", "pakInstallOverallProgress=50", "pakInstallOverallProgress=100"), m_events);
		String sLog = read(new File(m_fileLogs, "pak.log"));
		assertTrue(sLog, sLog.contains("Pak operation INSTALL begins") && sLog.contains("Pak operation INSTALL ends"));
	}

	@Test
	public void uninstallsPak() throws Exception {
		installFix1();
		// Cleared so that only the events reported by the uninstall are compared.
		m_events.clear();
		IStatus status = run("UNINSTALL", "fix1.pak", m_fileInstall);
		assertTrue(status.toString(), status.isOK());
		assertEquals("original", read(new File(m_fileInstall, "readme.txt")));
		assertFalse(new File(m_fileInstall, "lib/new.txt").exists());
		// The uninstall restores readme.txt from the backup, deletes the added file, and removes
		// both the backup folder and the backup pak.
		assertFalse(backup("fix1.pak.backup").exists());
		assertFalse(backup("fix1.pak").exists());
		assertFalse(read(backup("NIFStack.xml")).contains("fix1"));
		assertTrue(read(backup("NIFHistory.xml")).contains("operation=\"uninstall\""));
		assertEquals(List.of("pakProcessingComponent=files", "pakUninstallOverallProgress=50", "pakUninstallOverallProgress=100"), m_events);
	}

	@Test
	public void hostLoggersReceiveMessagesErrorsAndDebugTrace() throws Exception {
		List<String> messages = new ArrayList<String>();
		List<String> debug = new ArrayList<String>();
		PakInvokeAction action = new PakInvokeAction();
		// The run() calls below make their own PakInvokeAction, yet these loggers still receive
		// messages, so the loggers registered here outlive this instance. They are set back to
		// null in finally, even when a step throws.
		action.initializeLogger(messages::add);
		action.initializeDebugLogger(debug::add);
		try {
			installFix1();
			// Without the providers file the second install fails, which puts an ERROR message
			// into the host log.
			new File(m_fileMetadata, "framework/productproviders.xml").delete();
			run("INSTALL", "fix1.pak", m_fileInstall);
		} finally {
			action.initializeLogger(null);
			action.initializeDebugLogger(null);
		}
		assertTrue(messages.toString(), messages.stream().anyMatch(s -> s.contains("INFO Pak operation INSTALL begins")));
		assertTrue(messages.toString(), messages.stream().anyMatch(s -> s.contains("ERROR The product providers file was not found")));
		// Messages are split by level: INFO and ERROR go to the message logger, and DEBUG goes
		// only to the debug logger.
		assertTrue(messages.stream().noneMatch(s -> s.contains("DEBUG")));
		assertTrue(debug.stream().anyMatch(s -> s.contains("DEBUG PakInstaller.installPak() entry")));
		assertTrue(debug.stream().noneMatch(s -> s.contains("INFO")));
	}

	@Test
	public void nullPakDataUnknownOperationAndMissingProductProvidersGiveError() throws Exception {
		// A null PakData comes back as an ERROR status with the PAK_PAKDATA_NULL message, not as
		// an exception.
		IStatus status = run(null);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(PakMessages.PAK_PAKDATA_NULL, status.getMessage());

		pak("fix1", Map.of(), "a.txt", "a");
		// Overrides only getOperation, so an operation outside INSTALL and UNINSTALL reaches the
		// action and its name appears in the error.
		PakData repair = new PakData() {
			public String getOperation() {
				return "REPAIR";
			}
		};
		status = run(repair);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertTrue(status.getMessage(), status.getMessage().contains("REPAIR"));

		new File(m_fileMetadata, "framework/productproviders.xml").delete();
		status = run("INSTALL", "fix1.pak", m_fileInstall);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertTrue(status.getMessage(), status.getMessage().contains("product providers file was not found"));
		// a.txt is absent, so the failure stopped the install before any payload was written.
		assertFalse(new File(m_fileInstall, "a.txt").exists());
	}
}
