package com.ibm.ws.pak.core.internal.uninstall;

import com.ibm.ws.pak.core.PakConstants;
import com.ibm.ws.pak.core.PakMessages;
import com.ibm.ws.pak.core.internal.Engine;
import com.ibm.ws.pak.core.internal.install.PakInstaller;
import com.ibm.ws.pak.internal.utils.logging.Logr;

import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.Properties;

/**
 *	PakUnInstaller
 * 	<p>
 *  Engine that uninstalls a maintenance package (fix pak) from a product by delegating
 *  to the PakInstaller and forwarding its progress events.
 */
public class PakUnInstaller
extends Engine
implements IPakUnInstaller
{ 

  	//	Internal Definitions
  	//
	final String className = "PakUnInstaller";
	
    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt) {    	
		// Forwards PakInstaller events only; other property names are ignored.
		Logr.debug("PakUninstaller.propertyChange() PropertyChangeEvent=" + evt.getPropertyName() + " old=" 
				+ evt.getOldValue() + " value=" + evt.getNewValue() + " source="+evt.getSource());
		// Overall progress is renamed for uninstall while the Integer values pass through
		// unchanged; component events keep their name.
		if (evt.getPropertyName().equals(PakConstants.S_EVENT_NAME_PAKINSTALL_OVERALL_PROGRESS)) {
			// report the progress
			firePropertyChange(PakConstants.S_EVENT_NAME_PAKUNINSTALL_OVERALL_PROGRESS, ((Integer)evt.getOldValue()).intValue(), ((Integer)evt.getNewValue()).intValue());
		} else if (evt.getPropertyName().equals(PakConstants.S_EVENT_NAME_PAK_PROCESSING_COMPONENT)) {
			firePropertyChange(PakConstants.S_EVENT_NAME_PAK_PROCESSING_COMPONENT, (String)evt.getOldValue(), (String)evt.getNewValue());
		} 
	}  
	
	/**
	 * Perform the uninstallation of a fix pak from a specific product.
	 * @param installProperties
	 * 	Pak install properties.
	 * @return
	 * 	0	if all successful <br>
	 *  1	if any error occurred 
	 * @throws Exception
	 */
	public	int	uninstallPak(Properties properties)
	throws Exception
	{
		Logr.methodEntry(className,  "uninstallPak");
		
		//	Reject missing or empty properties
		//
		if( properties == null || properties.size() == 0 ) {
			// Checked here as well because PakInstaller returns 1 for the same case without
			// reaching any uninstall step.
			Logr.error( PakMessages.PAK_INSTALLER_PROPERTIES_EMPTY );
			return( 1 );
		}
		// output input parameters for debug
		for (Enumeration e = properties.keys(); e.hasMoreElements();) {
			Object k = e.nextElement();
			Object v = properties.get(k);
			Logr.debug(className+".uninstallPak() : property key=" + k + " value="+v);
		}	
		// uninstall is delegated to installPak()
		PakInstaller  pakInstaller = new PakInstaller();
		// Detaching after the call leaves the installer holding no reference to this listener; if
		// installPak throws, the listener is not removed.
		pakInstaller.addPropertyChangeListener(this);
		// The shared install path runs the uninstall, with the failure recovery stage chosen by
		// pakengineoperation equal to UNINSTALL.
		int	 rtn = pakInstaller.installPak( properties );
		pakInstaller.removePropertyChangeListener(this);

		Logr.methodExit(className,  "uninstallPak");
		return( rtn );
	}
	
}
