package com.ibm.ws.pak.core.internal.install;

import com.ibm.ws.pak.core.internal.IEngine;

import java.util.Properties;

/**
 * Engine contract for applying a maintenance package; installPak returns 0 on success and 1 on
 * failure, and may also throw instead of returning a failure code.
 */
public interface IPakInstaller 
	extends IEngine
{
	/**
	 * 	Base interface for the Pak Installer Engine and any related Object Factory(s).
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
	public	int installPak(Properties installProperties) throws Exception;
		
}
