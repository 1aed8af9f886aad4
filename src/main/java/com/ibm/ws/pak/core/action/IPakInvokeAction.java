package com.ibm.ws.pak.core.action;

import com.ibm.ws.pak.core.PakData;
import com.ibm.ws.pak.internal.utils.logging.ILogr;

import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.IStatus;

/** 
 * This interface can be implemented to invoke NIF plugin operations for
 * Offering Pak(s).
 * The implementing classes will initialize plugin actions for the respective 
 * operations, trigger the action and update the status values.
 * 
 *
 */


public interface IPakInvokeAction {

	/**
	 * A context operation can be used to log messages.
	 * 
	 * @param logger - ILogr interface object
	 */
	public void initializeLogger(ILogr logger);
	
	/**
	 * A context operation can be used to debug messages.
	 * 
	 * @param logger - ILogr interface object
	 */
	public void initializeDebugLogger(ILogr logger);

	/**
	 * Invoke the action set for a pak operation like install, uninstall
	 * 
	 * @param pakData
	 * @param listener - PropertyChangeListener to get progress values
	 * @return
	 */
	public IStatus invokePakAction(PakData pakData, PropertyChangeListener listener);
	
	/**
	 * Commit the offering Pak metadata
	 */
	public void commitAndCloseOfferingPakMetadata();
	
}
