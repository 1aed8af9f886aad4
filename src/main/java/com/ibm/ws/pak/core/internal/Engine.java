package com.ibm.ws.pak.core.internal;

import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;
import com.ibm.ws.pak.internal.utils.installtoolkitbridge.NGIInstallToolkitBridgeImpl;
import com.ibm.ws.pak.internal.utils.logging.Logr;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Properties;

/**
 * Base class defining the logic and APIs that the different type of engines can implement.
 *
 */
public class Engine implements
        IEngine {
	
    	/**
	 * The current progress value.
	 */
    	public int progress = -1;
    	
    	/**
    	 * The name of the current component.
    	 */
    	public String component = null;
    	
    	
    	/**
    	 * This is the default listener behaviour. It only logs at debug level, and subclasses can
    	 * override it to react to events.
    	 */
    	public void propertyChange(PropertyChangeEvent evt)  {
    		
    		 // Default handling: log the event.
    		
    		 Logr.debug("PropertyChangeEvent="+evt.getPropertyName()+" value="+evt.getNewValue()+" source="+evt.getSource());}
     
	  /**
	    * Property change helper class
	    */
	  private final PropertyChangeSupport propertyChangeSupport =  new PropertyChangeSupport(this);
	   
	/**
	 * Get access to the property change helper class
	 * 
	 * @return the property support
	 */
	private  final PropertyChangeSupport getPropertyChangeSupport()
	{
	   return propertyChangeSupport;
	}
	
	/**
	 * Add a property change listener
	 * 
	 * @param newListener the new listener
	 */
	public final void addPropertyChangeListener(PropertyChangeListener newListener)
	{
	   getPropertyChangeSupport().
	      addPropertyChangeListener(newListener);
	}
	
	/**
	 * Remove a property change listener
	 * 
	 * @param listener the listener to be removed
	 */
	public final void removePropertyChangeListener(PropertyChangeListener listener)
	{
	   getPropertyChangeSupport().
	      removePropertyChangeListener(listener);
	}
	
	/**
	 * Report a property change to anyone listening
	 * 
	 * @param strPropertyName property name
	 * @param nOldValue the old value
	 * @param nValue the new value
	 */
	public final void firePropertyChange(String strPropertyName,
	                                     int nOldValue,
	                                     int nValue)
	{
		   // PropertyChangeSupport sends nothing when the old and new values are equal. For
		   // example, old 0 and new 0 notifies no one, but progress is still set to 0.
		   getPropertyChangeSupport().
	      firePropertyChange(strPropertyName, nOldValue,
	                         nValue);
		   // The field always holds the last value passed in, even when no event was delivered to
		   // listeners.
		   progress = nValue;
	}
	
	/**
	 * A null old value never equals the new value, so this always notifies listeners. The
	 * component field is then replaced, including with null.
	 */
	public final void firePropertyChange(String strPropertyName,
	                                     String strOldComp,
	                                     String strNewComp)
	{
	   getPropertyChangeSupport().
	      firePropertyChange(strPropertyName, strOldComp,
	                         strNewComp);
	   component = strNewComp;
	}

	/** 
	* Factory method to return a bridge object that defines the engine's 
	* interface into the install toolkit 
	* 
	* @param props the parms required to create the bridge 
	*/ 
	public InstallToolkitBridge getInstallToolkitBridgeObject(Properties props) 
	{  
		// Each call builds a new bridge from props. Nothing is cached, so callers that need one
		// shared bridge must keep the instance themselves.
		return new InstallToolkitBridge(new NGIInstallToolkitBridgeImpl(props));
	}
}
