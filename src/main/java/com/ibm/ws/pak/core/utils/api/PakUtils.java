/*
 * Answers every IPakUtils query by forwarding the call, with the same arguments in the same order,
 * to one delegate object held in a field. No method adds checks, conversions or caching, so null
 * inputs, empty arrays and exceptions reach callers exactly as the delegate produces them. All
 * state lives in that delegate, and this class requires no call order of its own.
 */
package com.ibm.ws.pak.core.utils.api;

/**
 * PakUtils class implements IPakUtils interface and calls respective methods and get the details for client.
 */
public class PakUtils implements IPakUtils {

	/**
	 * The fully qualified name is needed because the delegate class shares the simple name
	 * PakUtils with this class, and an unqualified reference would resolve to this class itself.
	 * Each instance creates its own delegate when it is constructed. The field is package-visible
	 * and not final, so every method reads whatever object it holds at call time.
	 */
	com.ibm.ws.pak.core.utils.PakUtils pakUtils = new com.ibm.ws.pak.core.utils.PakUtils();

	/**
	 * primaryOnly carries the interface's isPrimary flag unchanged; only the parameter name
	 * differs.
	 */
	public String[] getInstalledPakNames(String installLocation, String productID, boolean primaryOnly) {
		return pakUtils.getInstalledPakNames(installLocation, productID, primaryOnly);
	}

	public String[] getInstalledPakNames(String installLocation) {
		return pakUtils.getInstalledPakNames(installLocation);
	}
	
	public String[] getInstalledPakNames(String installLocation, String productID, String packageType) {
		return pakUtils.getInstalledPakNames(installLocation, productID, packageType);
	}
	
	/**
	 * backupPakRelativePath is passed through as given, so a null or default path is interpreted
	 * only by the delegate.
	 */
	public String[] getInstalledPakNames(String installLocation, String backupPakRelativePath, String productID, String packageType) {
		return pakUtils.getInstalledPakNames(installLocation, backupPakRelativePath, productID, packageType);
	}
	
	/**
	 * The flag is passed positionally as the fifth argument, after packageType, matching the
	 * interface's order.
	 */
	public String[]	getInstalledPakNames(String installLocation, String backupPakRelativePath, String productID, String packageType, boolean primaryOnly) {
		return pakUtils.getInstalledPakNames(installLocation, backupPakRelativePath, productID, packageType, primaryOnly);
	}
	
	public String[] getInstalledPakNamesForThisPayloadID(String installLocation,String payloadId){
		return pakUtils.getInstalledPakNamesForThisPayloadID(installLocation, payloadId);
	}
	
	public String[] getInstalledPakNames(String installLocation, String productID) {
		return pakUtils.getInstalledPakNames(installLocation, productID);
	}

	public String[] getProductIds(String installLocation) {
		return pakUtils.getProductIds(installLocation);
	}

	
	public String getVersion(String installLocation, String productID) {		
		return pakUtils.getVersion(installLocation, productID);
	}

	public String getName(String installLocation, String productID) {		
		return pakUtils.getName(installLocation, productID);
	}

	public String getPakVersion(String installLocation, String pakName) {		
		return pakUtils.getPakVersion(installLocation, pakName);
	}
	
	public String getPakVersionForThisPayloadId(String installLocation, String payloadId){		
		return pakUtils.getPakVersionForThisPayloadId(installLocation, payloadId);
	}
	
	
	public boolean isThisInstallLocationUpdatedByCIP(String installLocation) {		
		return pakUtils.isThisInstallLocationUpdatedByCIP(installLocation);
	}

	public boolean isThisPakInstalled(String installLocation, String pakName){
		return pakUtils.isThisPakInstalled(installLocation, pakName);
	}
	
	
	public boolean isThisProductInstalled(String installLocation, String productID) {		
		return pakUtils.isThisProductInstalled(installLocation, productID);
	}

	public boolean doesThisInstallLocationHaveFailures(String installLocation) {
		return pakUtils.doesThisInstallLocationHaveFailures(installLocation);
	}

	public String[]	getFailedPakNamesFromThisInstallLocation(String installLocation) {
		return pakUtils.getFailedPakNamesFromThisInstallLocation(installLocation);
	}

	public String[] getPossibleInstallLocation() {
		return pakUtils.getPossibleInstallLocation();
	}

	/**
	 * pakNames is the array the interface documents as the installed primary package names; it is
	 * forwarded without inspection, so a null or empty array is left to the delegate.
	 */
	public String getOSArch(String installLocation, String[] pakNames) {
		return pakUtils.getOSArch(installLocation, pakNames);
	}

	public String getPakInfo(String installLocation, String pakName) {
		return pakUtils.getPakInfo(installLocation, pakName);
	}

	public String[] getPayloadIds(String installLocation, String productID, String packageType){
		return pakUtils.getPayloadIds(installLocation, productID, packageType);
	}

	public String[] getPayloadIds(String installLocation, String productID, String packageType, boolean primaryOnly){
		return pakUtils.getPayloadIds(installLocation, productID, packageType, primaryOnly);
	}

	public String[] getMaintenanceName(String installLocation, String productID, String packageType, boolean primaryOnly){
		return pakUtils.getMaintenanceName(installLocation, productID, packageType, primaryOnly);
	}

	public boolean isNIFStackAvailable(String installLocation){
		return pakUtils.isNIFStackAvailable(installLocation);
	}
	
	public String getIMFixId(String installLocation, String pakName){
		return pakUtils.getIMFixId(installLocation, pakName);
	}
	
	/**
	 * name is the maintenance name; the single returned pak name, or null, comes straight from the
	 * delegate.
	 */
	public String getInstalledPakNameForThisMaintenanceName(String installLocation, String name){
		return pakUtils.getInstalledPakNameForThisMaintenanceName(installLocation, name);
	}
}
