package com.ibm.ws.pak.core.action;

import com.ibm.ws.pak.core.PakConstants;
import com.ibm.ws.pak.core.PakData;
import com.ibm.ws.pak.core.PakMessages;
import com.ibm.ws.pak.core.internal.install.IPakInstaller;
import com.ibm.ws.pak.core.internal.install.PakInstaller;
import com.ibm.ws.pak.core.internal.uninstall.IPakUnInstaller;
import com.ibm.ws.pak.core.internal.uninstall.PakUnInstaller;
import com.ibm.ws.pak.internal.install.metadata.NIFHistory;
import com.ibm.ws.pak.internal.install.metadata.NIFStack;
import com.ibm.ws.pak.internal.utils.logging.ILogr;
import com.ibm.ws.pak.internal.utils.logging.Logr;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This class will be used to invoke the said pak offering Metadata
 * action sets.
 * Besides,it also asks the said offering Metadata 
 * to persist updated information. 
 * 
 */
public class PakInvokeAction implements IPakInvokeAction {
	/** This class name */	
	private static final String className = "PakInvokeAction";	
	
	public static final String PAK_ADAPTER_PLUGIN_ID = "com.ibm.ws.pak";
	
	/**
	 * A context operation can be used to debug messages.
	 * 
	 * @param logger - ILogr interface object
	 */
	public void initializeDebugLogger(ILogr logger)
	{
		Logr.initDebugLogger(logger);
	}	
	
	/**
	 * 
	 * A context operation can be used to log messages.
	 * 
	 * @param logger - ILogr interface object
	 */
	public void initializeLogger(ILogr logger)
	{
		Logr.initLogger(logger);
	}
	
	/**
	 * This method will invoke the said pak offering Metadata
	 * action sets.
	 * Besides,it also asks the said offering Metadata 
	 * to persist updated information. 
	 * 
	 * @param pakData - Pak information bean object
	 * @param listener - Instance of PropertyChangeListener
	 * @return - Status of the operation.
	 */
	public IStatus invokePakAction(PakData pakData, PropertyChangeListener listener) {		
		
		// The null check must come before the try block, because the finally block reads pakData
		// and would otherwise throw a NullPointerException.
		if (pakData == null) {
			return (createStatus(IStatus.ERROR, PakMessages.PAK_PAKDATA_NULL, null));
		}
		
		// The finally block commits the metadata and logs the end message on every path: success,
		// unknown operation or exception.
		try {
			// Start the logging 
			Logr.initLogger(pakData.getLogLocation());
			Logr.logMessage(PakMessages.bind(PakMessages.PAK_PAK_ACTION_BEGINS,	
					new Object[] {pakData.getOperation(), pakData.getPakName()}));

			// Now check if the operation is Install or uninstall
			if (pakData.getOperation().equals(PakConstants.S_OP_INSTALL)) {
				// The installer's int return code is not inspected, so an OK status is returned
				// whenever no exception is thrown.
				invokePakInstallAction(pakData.getInstallProperties(), listener);
				return createStatus(IStatus.OK, null, null);
			} else if (pakData.getOperation().equals(PakConstants.S_OP_UNINSTALL)) {
				invokePakUninstallAction(pakData.getInstallProperties(), listener);				
				return createStatus(IStatus.OK, null, null);					
			}
			else {
				// The same bound message is logged and also returned as the status text, so
				// callers that only read the status still see the operation name.
				Logr.error(PakMessages.bind(PakMessages.PAK_PAKDATA_UNKNOWN_OPERATION,
						pakData.getOperation()));
				return (createStatus(IStatus.ERROR, 
						PakMessages.bind(PakMessages.PAK_PAKDATA_UNKNOWN_OPERATION,
								pakData.getOperation()), null));				
			}			
		}
		// Catch all exceptions.
		catch ( Exception exc) {			
			// Both the log entry and the status carry only exc.getMessage(), which may be null.
			// The full exception travels only inside the returned status.
			Logr.error(PakMessages.bind(PakMessages.PAK_PAK_OPERATION_FAILED,
					pakData.getOperation(), exc.getMessage()));
			return createStatus(IStatus.ERROR, exc.getMessage(), exc);
		} finally {
			// The commit runs before the end message, so any commit warnings appear inside the
			// begin/end pair in the log.
			commitAndCloseOfferingPakMetadata();
			Logr.logMessage(PakMessages.bind(PakMessages.PAK_PAK_ACTION_ENDS,
					new Object[] {pakData.getOperation(), pakData.getPakName()}));
		}									
	}
	
	/**
	 * Method to invoke the action sets for pak Install.
	 * 
	 * @param pakInstallProperties
	 * @param listener - instance of PropertyChangeListener to get progress values.
	 * @return int - the return code of the installer
	 * @throws Exception
	 */
	public int invokePakInstallAction(Properties pakInstallProperties, PropertyChangeListener listener) throws Exception {
		Logr.methodEntry(className,"invokePakInstallAction");
		// A new installer is created on every call, so listeners never carry over between
		// operations.
		IPakInstaller pakInstaller = new PakInstaller(); 
		pakInstaller.addPropertyChangeListener(listener);
		int rc = pakInstaller.installPak(pakInstallProperties);
		pakInstaller.removePropertyChangeListener(listener);
		Logr.methodExit(className, "invokePakInstallAction");
		return rc;		
	}
	
	/**
	 * Method to invoke the action sets for pak UnInstall.
	 * 
	 * @param pakInstallProperties
	 * @param listener - instance of PropertyChangeListener to get progress values.
	 * @return int - the return code of the uninstaller
	 * @throws Exception
	 */
	public int invokePakUninstallAction(Properties pakInstallProperties, PropertyChangeListener listener) throws Exception {
		Logr.methodEntry(className,"invokePakUninstallAction");
		// A new uninstaller is created on every call. If uninstallPak throws, the remove below is
		// skipped, but the instance is dropped anyway.
		IPakUnInstaller pakUninstaller = new PakUnInstaller(); 
		pakUninstaller.addPropertyChangeListener(listener);
		int rc = pakUninstaller.uninstallPak(pakInstallProperties);
		pakUninstaller.removePropertyChangeListener(listener);
		Logr.methodExit(className, "invokePakUninstallAction");
		return rc;		
	}	
	
	/**
	 * This method will ask the offering Metadata to persist 
	 * updated information.
	 */	

	public void commitAndCloseOfferingPakMetadata() {
		// If NIFStack fails, NIFHistory is not committed. The failure is only logged as a warning
		// and never reaches the caller's status.
		try {
			NIFStack.commitAndClose();
			NIFHistory.commitAndClose();			
		} catch (IOException ioExc) {			
			Logr.warn(className, "commitAndCloseOfferingPakMetadata", ioExc.getMessage(), ioExc);				}
		catch (ParserConfigurationException e) {
			Logr.warn(className, "commitAndCloseOfferingPakMetadata", e.getMessage(), e);				}		
	}	
	
	/**
	 * The status code is always 0 and the plugin id is always PAK_ADAPTER_PLUGIN_ID. Callers tell
	 * outcomes apart only by severity and message.
	 */
	private IStatus createStatus (int severity, String msg, Exception e) {
		return new Status(severity, PAK_ADAPTER_PLUGIN_ID, 0, msg, e);
	}	
}
