package com.ibm.ws.pak.core.internal;

import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;

import java.beans.PropertyChangeListener;
import java.util.Properties;

/**
 * Base interface defining the APIs that the different type of engines can implement.
 *
 */
public interface IEngine extends
        PropertyChangeListener {
     

	  /**
	   * Add a property change listener
	   * 
	   * @param newListener the new listener
	   */
	  void addPropertyChangeListener(PropertyChangeListener newListener);
	 
	  /**
	   * Remove a property change listener
	   * 
	   * @param listener the listener to be removed
	   */
	  void removePropertyChangeListener(PropertyChangeListener listener);


	/**
	 * Report a property change to anyone listening
	 * 
	 * @param strPropertyName property name
	 * @param nOldValue the old value
	 * @param nValue the new value
	 */
	void firePropertyChange(String strPropertyName,
	                               int nOldValue,
	                               int nValue);

	/** 
	* Factory method to return a bridge object that defines the engine's 
	* interface into the install toolkit 
	* 
	* @param props the parms required to create the bridge 
	*/ 
	InstallToolkitBridge getInstallToolkitBridgeObject(Properties props) ;
}
