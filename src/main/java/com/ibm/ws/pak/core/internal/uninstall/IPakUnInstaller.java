package com.ibm.ws.pak.core.internal.uninstall;

import com.ibm.ws.pak.core.internal.IEngine;

import java.util.Properties;

/**
 * Engine contract for removing a maintenance package; 0 means success, 1 failure, and exceptions
 * may also propagate.
 */
public interface IPakUnInstaller 
	extends IEngine
{
	/**
	 * 	Base interface for the Pak Uninstaller Engine and any related Object Factory(s).
	 *	<p>
	 *  All methods are defined in the base interfaces.  
	 *  Add new methods here in addition to the base interfaces if necessary which are specific to this interface
	 */
	
	/**
	 * @param installProperties
	 *  Contains installation information.
	 * @return pakOperationRC
	 * 	0 for success<br>
	 *  1 for failure
	 * @throws Exception
	 */
	public	int	uninstallPak(Properties installProperties) throws Exception;	
	
}
