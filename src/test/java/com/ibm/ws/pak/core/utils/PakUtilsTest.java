package com.ibm.ws.pak.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.ws.pak.PakTestSupport;
import com.ibm.ws.pak.core.utils.api.PakUtils;
import com.ibm.ws.pak.internal.install.metadata.NIFStack;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Queries after installing a primary pak, base, then a fix, fix1, into one location.
 */
public class PakUtilsTest extends PakTestSupport {

	private final PakUtils m_pakUtils = new PakUtils();
	private String m_sL;

	@Before
	public void installBaseAndFix() throws Exception {
		m_sL = m_fileInstall.getPath();
		// base targets both products and is marked as installed as primary; its pakversion is what
		// the product queries report.
		pak("base", Map.of("payloadid", "base.payload", "packagetype", "primary", "pakversion", "9.0.0.0",
				"targetproductids", "demo.product;other.product", "wasinstalledasprimary", "true"), "a.txt", "a");
		// fix1 targets only demo.product and is the only pak that has info and im.fixId params.
		pak("fix1", Map.of("payloadid", "fix.payload", "packagetype", "fixpack", "pakversion", "9.0.0.1",
				"targetproductids", "demo.product", "wasinstalledasprimary", "false", "info_en_US", "One line on the fix",
				"im.fixId", "FIX-0001"), "b.txt", "b");
		// Installed in this order, which is the order the array results below follow.
		assertTrue(run("INSTALL", "base.pak", m_fileInstall).isOK());
		assertTrue(run("INSTALL", "fix1.pak", m_fileInstall).isOK());
	}

	@Test
	public void installedPaks() {
		String[] asBoth = {"base.pak", "fix1.pak"};
		String[] asBase = {"base.pak"};
		assertArrayEquals(asBoth, m_pakUtils.getInstalledPakNames(m_sL));
		assertArrayEquals(asBoth, m_pakUtils.getInstalledPakNames(m_sL, "demo.product"));
		// The product filter leaves out fix1, which does not list other.product.
		assertArrayEquals(asBase, m_pakUtils.getInstalledPakNames(m_sL, "other.product"));
		assertArrayEquals(new String[] {"fix1.pak"}, m_pakUtils.getInstalledPakNames(m_sL, "demo.product", "fixpack"));
		// The true flag keeps only base, whose wasinstalledasprimary param is true.
		assertArrayEquals(asBase, m_pakUtils.getInstalledPakNames(m_sL, "demo.product", true));
		assertArrayEquals(asBase, m_pakUtils.getInstalledPakNames(m_sL, "/properties/version/nif/backup/", null, "primary"));
		// fixpack combined with true matches nothing, because fix1, the only fixpack, was not
		// installed as primary.
		assertArrayEquals(new String[0], m_pakUtils.getInstalledPakNames(m_sL, "/properties/version/nif/backup/", null, "fixpack", true));
		// A backup path where no stack exists gives an empty array.
		assertArrayEquals(new String[0], m_pakUtils.getInstalledPakNames(m_sL, "/elsewhere/", null, null));
		assertArrayEquals(new String[] {"base.payload", "fix.payload"}, m_pakUtils.getPayloadIds(m_sL, "demo.product", null));
		assertArrayEquals(new String[] {"base.payload"}, m_pakUtils.getPayloadIds(m_sL, null, null, true));
		// Returns the maintenance name from the pak's name param, not its file name.
		assertArrayEquals(new String[] {"fix1"}, m_pakUtils.getMaintenanceName(m_sL, null, "fixpack", false));
		assertArrayEquals(new String[] {"fix1.pak"}, m_pakUtils.getInstalledPakNamesForThisPayloadID(m_sL, "fix.payload"));
		assertEquals("base.pak", m_pakUtils.getInstalledPakNameForThisMaintenanceName(m_sL, "base"));
		assertNull(m_pakUtils.getInstalledPakNameForThisMaintenanceName(m_sL, "fix9"));
		assertTrue(m_pakUtils.isThisPakInstalled(m_sL, "fix1.pak"));
		assertFalse(m_pakUtils.isThisPakInstalled(m_sL, "fix9.pak"));
		assertEquals("9.0.0.1", m_pakUtils.getPakVersion(m_sL, "fix1.pak"));
		assertEquals("0.0.0.0", m_pakUtils.getPakVersion(m_sL, "fix9.pak"));
		assertEquals("9.0.0.0", m_pakUtils.getPakVersionForThisPayloadId(m_sL, "base.payload"));
		assertTrue(m_pakUtils.isNIFStackAvailable(m_sL));
	}

	@Test
	public void payloadLookupSkipsAnEntryWithoutPayloadId() throws Exception {
		// fix2 has no payloadid param.
		pak("fix2", Map.of("packagetype", "fixpack"), "c.txt", "c");
		assertTrue(run("INSTALL", "fix2.pak", m_fileInstall).isOK());
		// The lookup skips the fix2 entry rather than failing on it.
		assertArrayEquals(new String[] {"fix1.pak"}, m_pakUtils.getInstalledPakNamesForThisPayloadID(m_sL, "fix.payload"));
		// The stack is left closed after the query.
		assertFalse(NIFStack.isOpen());
	}

	@Test
	public void products() {
		// Product ids are collected from the semicolon-separated targetproductids values, and each
		// id is listed once.
		assertArrayEquals(new String[] {"demo.product", "other.product"}, m_pakUtils.getProductIds(m_sL));
		assertEquals("9.0.0.0", m_pakUtils.getVersion(m_sL, "other.product"));
		// demo.product takes its name from base, even though fix1 also targets it.
		assertEquals("base", m_pakUtils.getName(m_sL, "demo.product"));
		assertTrue(m_pakUtils.isThisProductInstalled(m_sL, "other.product"));
		// Product ids must match exactly; a prefix such as "demo" is not enough.
		assertFalse(m_pakUtils.isThisProductInstalled(m_sL, "demo"));
	}

	@Test
	public void pakInfoFromTheBackedUpPaks() {
		assertEquals("One line on the fix", m_pakUtils.getPakInfo(m_sL, "fix1.pak"));
		assertEquals("FIX-0001", m_pakUtils.getIMFixId(m_sL, "fix1.pak"));
		// A pak without im.fixId gives "", while a location with nothing installed gives null.
		assertEquals("", m_pakUtils.getIMFixId(m_sL, "base.pak"));
		// The unknown fix9.pak is passed over, and the value comes from base's targetOSandArchs.
		assertEquals("linux/x86_64", m_pakUtils.getOSArch(m_sL, new String[] {"fix9.pak", "base.pak"}));
	}

	@Test
	public void cipFolder() throws Exception {
		assertFalse(m_pakUtils.isThisInstallLocationUpdatedByCIP(m_sL));
		write(new File(m_fileInstall, "cip/custom1/other.xml"), "<x/>");
		// A cip subfolder counts only when it holds CustomInstallInfo.xml.
		assertFalse(m_pakUtils.isThisInstallLocationUpdatedByCIP(m_sL));
		write(new File(m_fileInstall, "cip/custom2/CustomInstallInfo.xml"), "<x/>");
		assertTrue(m_pakUtils.isThisInstallLocationUpdatedByCIP(m_sL));
	}

	@Test
	public void installLocationsFollowTheRegistry() throws Exception {
		File fileSecond = m_tmp.newFolder("second");
		// Changing the product id before run() registers the second location under another id.
		m_sProductId = "unlisted.product";
		assertTrue(run("INSTALL", "fix1.pak", fileSecond).isOK());
		// The registry lists absolute paths, in the order the locations were added.
		assertArrayEquals(new String[] {m_fileInstall.getAbsolutePath(), fileSecond.getAbsolutePath()}, m_pakUtils.getPossibleInstallLocation());
		assertTrue(read(new File(System.getProperty("user.home"), ".nif/NIFRegistry.xml")).contains("id=\"unlisted.product\""));
		assertTrue(run("UNINSTALL", "fix1.pak", fileSecond).isOK());
		// Uninstalling the only pak at the second location removes that location from the
		// registry.
		assertArrayEquals(new String[] {m_fileInstall.getAbsolutePath()}, m_pakUtils.getPossibleInstallLocation());
	}

	@Test
	public void locationWithNothingInstalled() throws Exception {
		// A new folder with no backup folder, stack or registry entry.
		String sEmpty = m_tmp.newFolder("empty").getPath();
		assertArrayEquals(new String[0], m_pakUtils.getInstalledPakNames(sEmpty));
		assertArrayEquals(new String[0], m_pakUtils.getPayloadIds(sEmpty, null, null));
		assertArrayEquals(new String[0], m_pakUtils.getProductIds(sEmpty));
		assertFalse(m_pakUtils.isThisProductInstalled(sEmpty, "demo.product"));
		assertNull(m_pakUtils.getVersion(sEmpty, "demo.product"));
		assertNull(m_pakUtils.getName(sEmpty, "demo.product"));
		assertFalse(m_pakUtils.isThisPakInstalled(sEmpty, "fix1.pak"));
		assertEquals("0.0.0.0", m_pakUtils.getPakVersion(sEmpty, "fix1.pak"));
		assertEquals("0.0.0.0", m_pakUtils.getPakVersionForThisPayloadId(sEmpty, "fix.payload"));
		assertNull(m_pakUtils.getInstalledPakNameForThisMaintenanceName(sEmpty, "fix1"));
		assertFalse(m_pakUtils.isNIFStackAvailable(sEmpty));
		assertEquals("", m_pakUtils.getPakInfo(sEmpty, "fix1.pak"));
		assertNull(m_pakUtils.getIMFixId(sEmpty, "fix1.pak"));
		assertEquals("", m_pakUtils.getOSArch(sEmpty, new String[] {"fix1.pak"}));
		assertFalse(m_pakUtils.isThisInstallLocationUpdatedByCIP(sEmpty));
	}
}
