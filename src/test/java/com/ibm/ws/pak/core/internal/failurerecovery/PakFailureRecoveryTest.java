/*
 * Tests failure recovery for pak installs. A failed install is recorded in updatestatus.xml and
 * reported by PakUtils, and the next successful install moves the failed pak and its backup into
 * recovery/. A payload that cannot be written is recovered within the same run. PakFailureRecovery
 * chooses the URI to execute by the stage of each failed entry, and it fails when an entry has
 * nothing to clean.
 */
package com.ibm.ws.pak.core.internal.failurerecovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.ws.pak.PakTestSupport;
import com.ibm.ws.pak.core.utils.api.PakUtils;
import com.ibm.ws.pak.internal.NIFConstants;
import com.ibm.ws.pak.internal.install.failurerecovery.UpdateStatusEntry;
import com.ibm.ws.pak.internal.install.failurerecovery.UpdateStatusFile;

import java.io.File;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

public class PakFailureRecoveryTest extends PakTestSupport {

	private final PakUtils m_pakUtils = new PakUtils();

	private String statusBackup() throws Exception {
		// Status backups are named updatestatus.xml.<something>.bak; the test expects exactly one
		// of them.
		File[] afile = backup("").listFiles((dir, name) -> name.startsWith("updatestatus.xml.") && name.endsWith(".bak"));
		assertEquals(1, afile.length);
		return read(afile[0]);
	}

	@Test
	public void failedInstallIsSeenAndRecoveredByTheNextInstall() throws Exception {
		String sL = m_fileInstall.getPath();
		// A location that has never been installed into reports no failures and an empty array,
		// not null.
		assertFalse(m_pakUtils.doesThisInstallLocationHaveFailures(sL));
		assertArrayEquals(new String[0], m_pakUtils.getFailedPakNamesFromThisInstallLocation(sL));

		write(new File(m_fileInstall, "readme.txt"), "original");
		// An unreadable NIFStack.xml makes the install fail after fix1 has been recorded, so fix1
		// shows up as a failed pak.
		write(backup("NIFStack.xml"), "not xml");
		pak("fix1", Map.of(), "readme.txt", "patched");
		assertEquals(IStatus.ERROR, run("INSTALL", "fix1.pak", m_fileInstall).getSeverity());
		assertTrue(m_pakUtils.doesThisInstallLocationHaveFailures(sL));
		assertArrayEquals(new String[] {"fix1.pak"}, m_pakUtils.getFailedPakNamesFromThisInstallLocation(sL));

		// A valid stack listing fix1 lets the next install go ahead; the fix2 install then
		// recovers fix1 before applying its own payload.
		write(backup("NIFStack.xml"), "<nif-stack><package name=\"fix1\"><param name=\"filename\" value=\"fix1.pak\"/></package></nif-stack>");
		pak("fix2", Map.of(), "other.txt", "two");
		assertTrue(run("INSTALL", "fix2.pak", m_fileInstall).isOK());

		assertTrue(backup("recovery/fix1.pak").isFile());
		assertEquals("original", read(backup("recovery/fix1.pak.backup/readme.txt")));
		// After recovery, the pak and its backup are only under recovery/, and fix2 is the only
		// installed pak.
		assertFalse(backup("fix1.pak").exists() || backup("fix1.pak.backup").exists());
		assertArrayEquals(new String[] {"fix2.pak"}, m_pakUtils.getInstalledPakNames(sL));
		String sRecovered = statusBackup();
		assertTrue(sRecovered, sRecovered.contains("cleanednames=\"fix1\"") && sRecovered.contains("modified=\"true\""));
		// replaceAll drops a trailing slash; File.toURI adds one only for a directory that exists
		// when it is called.
		assertTrue(sRecovered, sRecovered.contains("cleaneduris=\"" + backup("fix1.pak.backup").toURI().toString().replaceAll("/$", "")));
		assertTrue(sRecovered, sRecovered.contains("URIsOfPackagesToBeCleaned=\"file:"));
		assertFalse(m_pakUtils.doesThisInstallLocationHaveFailures(sL));
	}

	@Test
	public void payloadThatCannotBeWrittenIsRecoveredInTheSameRun() throws Exception {
		// A folder named b.txt blocks writing the b.txt payload after a.txt, so the install fails
		// with return code 1.
		new File(m_fileInstall, "b.txt").mkdirs();
		pak("fix1", Map.of(), "a.txt", "a", "b.txt", "b");
		IStatus status = run("INSTALL", "fix1.pak", m_fileInstall);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertTrue(status.getMessage(), status.getMessage().contains("return code 1"));
		assertArrayEquals(new String[0], m_pakUtils.getInstalledPakNames(m_fileInstall.getPath()));
		// Apart from the updatestatus files, only the stack and recovery/ remain, with fix1's
		// backup moved under recovery/.
		assertArrayEquals(new String[] {"NIFStack.xml", "recovery"}, backup("").list((dir, name) -> !name.startsWith("updatestatus")));
		assertTrue(backup("recovery/fix1.pak.backup").isDirectory());
		// The recovery happened in the same run, so nothing is left marked as failed.
		assertFalse(m_pakUtils.doesThisInstallLocationHaveFailures(m_fileInstall.getPath()));
	}

	@Test
	public void stageDecidesTheURIToExecuteAndNothingToCleanFailsTheRecovery() throws Exception {
		File fileBackup = backup("");
		// Entries a and b are in progress at the uninstall and install stages, c has no file name
		// or URIs, and d has succeeded.
		write(new File(fileBackup, "updatestatus.xml"), "<update-status>"
				+ "<entry filename=\"a.pak\" name=\"a\" backupuri=\"\" uritoreinstall=\"file:/reinstall/a.pak\" stage=\"uninstall\" status=\"inprogress\"/>"
				+ "<entry filename=\"b.pak\" name=\"b\" backupuri=\"\" uritoreinstall=\"file:/reinstall/b.pak\" stage=\"install\" status=\"inprogress\"/>"
				+ "<entry filename=\"\" name=\"c\" backupuri=\"\" uritoreinstall=\"\" stage=\"install\" status=\"inprogress\"/>"
				+ "<entry filename=\"d.pak\" name=\"d\" backupuri=\"\" uritoreinstall=\"\" stage=\"install\" status=\"succeeded\"/>"
				+ "</update-status>");
		// Set before recovery runs so that it resolves paths against this backup folder.
		NIFConstants.setBackuppath(fileBackup.getPath());
		UpdateStatusFile usf = new UpdateStatusFile(new File(fileBackup, "updatestatus.xml"));
		UpdateStatusEntry[] ause = usf.getFailedEntries();
		// Only the three entries that did not succeed count as failed; d is left out.
		assertEquals(3, ause.length);
		PakFailureRecovery recovery = new PakFailureRecovery();
		// a and b recover with 0, while c, which has nothing to clean, returns 1.
		assertEquals(0, recovery.recover(ause[0], usf, null));
		assertEquals(0, recovery.recover(ause[1], usf, null));
		assertEquals(1, recovery.recover(ause[2], usf, null));
		// Splitting on "<entry" puts the header at index 0 and entries a to d at indexes 1 to 4.
		String[] asEntries = read(new File(fileBackup, "updatestatus.xml")).split("<entry");
		// Stage uninstall executes the pak again from uritoreinstall.
		assertTrue(asEntries[1], asEntries[1].contains("URIsOfPackagesToBeExecuted=\"file:/reinstall/a.pak\""));
		// Stage install writes the attribute with an empty value.
		assertTrue(asEntries[2], asEntries[2].contains("URIsOfPackagesToBeExecuted=\"\""));
		// c fails before anything is written, so it has no such attribute.
		assertFalse(asEntries[3], asEntries[3].contains("URIsOfPackagesToBeExecuted"));
	}
}
