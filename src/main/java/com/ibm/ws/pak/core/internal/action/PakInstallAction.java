/*
 * Runs the install plugins found by the NGIAction scan and turns NIF events into property changes.
 * Overall percent events become install-progress changes and component-start events become
 * component-name changes, both sent to listeners added on this action. The observer subscribes to
 * the multicaster singleton while the field initializer runs, after the super constructor and
 * before the constructor body logs it.
 */
package com.ibm.ws.pak.core.internal.action;

import com.ibm.ws.pak.core.PakConstants;
import com.ibm.ws.pak.internal.NIFException;
import com.ibm.ws.pak.internal.NIFPlugin;
import com.ibm.ws.pak.internal.install.NIFInstallPlugin;
import com.ibm.ws.pak.internal.utils.events.NIFEvent;
import com.ibm.ws.pak.internal.utils.events.NIFEventMulticaster;
import com.ibm.ws.pak.internal.utils.events.NIFEventObserver;
import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;
import com.ibm.ws.pak.internal.utils.logging.Logr;

import java.util.Hashtable;

public class PakInstallAction extends NGIAction {

	final String				className			= "PakInstallAction";              

	public PakInstallAction(InstallToolkitBridge itb,
	                            String[] asMetaDataURIs,
	                            String[] asPluginPathes) 
	{
		super(itb, asMetaDataURIs, asPluginPathes);
		// The field initializer has run by this point, so the observer is already subscribed when
		// this logs it.
		Logr.debug("Create NIFEventObserver :"
				+m_nifeoOurObserver.toString());
	}
	
	protected int
	  executePlugin(NIFPlugin nifp) throws NIFException
		{
			Logr.methodEntry(className, "executePlugin");
			// Only NIFInstallPlugin instances do work here, and their own return code is passed up
			// to be merged; other plugins count as 0.
			if (nifp instanceof NIFInstallPlugin)  
				return ((NIFInstallPlugin)nifp).execute();
			Logr.methodExit(className, "executePlugin");
			return 0;
		}

	// Observer for component start (2), file entry (1) and progress update (5) events
	private NIFEventObserver m_nifeoOurObserver = new NIFEventObserver() {
	                        {
	                                                // Subscribing in the instance initializer ties each
	                                                // PakInstallAction to the singleton, so every action
	                                                // created receives these three event types.
	                                                NIFEventMulticaster.instance().subscribe(this, 2);
	                                                NIFEventMulticaster.instance().subscribe(this, 1);
	                                                NIFEventMulticaster.instance().subscribe(this, 5);
	                        }
	
	  public void
	eventOccured(NIFEvent event)
	                                        {
	                                                Logr.methodEntry(className,"eventOccured");
	                                                Hashtable hash = event.getEventProperties();
	                                                int type = event.getEventType();
	                                                // The event properties are read by fixed keys, and
	                                                // the type of each value is cast as shown.
	                                                if(type == 5)
	                                                {
	                                                        // If the event has no "percent" value, nothing is
	                                                        // fired for it.
	                                                        Integer overallInstallProgress= (Integer) hash.get("percent");
	                                                        if(overallInstallProgress != null)
	                                                        {
	                                                                Logr.debug(className+".eventOccured(): NIFEventObserver"+
	                                                                                "eventType="+type+
	                                                                                " percent="+overallInstallProgress);
	                                                                // The old value is always 0, and
	                                                                // PropertyChangeSupport skips equal old and new
	                                                                // values, so a percent of 0 does not reach
	                                                                // listeners; 40 is sent as 0 to 40. The progress
	                                                                // field is set in both cases.
	                                                                firePropertyChange(PakConstants.S_EVENT_NAME_PAKINSTALLACTION, 0,
	                                                                									overallInstallProgress.intValue());	                                                                
	                               	}
	                       	}
	                        else if(type == 2)
	                        {
	                                String sComponentName = (String) hash.get("COMPONENT_NAME");
	                                if(sComponentName!= null)
	                                {
	                                       Logr.debug(className+".eventOccured(): NIFEventObserver"+
	                                                                                "eventType="+type+
	                                                                                " component="+sComponentName);
	                                       	// A null old value means PropertyChangeSupport always
	                                       	// delivers this event, even when the same component
	                                       	// name repeats.
	                                       	firePropertyChange(PakConstants.S_EVENT_NAME_PAKINSTALLCOMPONENT, null, sComponentName);                                                                	                                                             
	                      	}
	                       	}
	                        else if(type == 1)
	                        {
	                                // FILE_NUMBER is raised by one before the percent is taken;
	                                // FILE_NUMBER 4 of TOTAL_FILES 10 gives 5*100/10 = 50, using
	                                // integer division.
	                                int num = ((Integer) hash.get("FILE_NUMBER")).intValue();
                       			num++;
                       			int total = ((Integer) hash.get("TOTAL_FILES")).intValue();
                       			int percent = ((num*100)/total);
                       			String file= (String) hash.get("FILE_RELATIVE_PATH");
                       			// The file percent is only logged; no property change is fired for
                       			// this event type.
                       			Logr.debug(className+".eventOccured(): NIFEventObserver"+
                       									"eventType="+type+
                       									" percent="+percent+
                       									" num="+num+
                       									" total="+total+
                       									" file="+file);
                        	}
	              	Logr.methodExit(className,"eventOccured");                                                                         
	          	 }
	};
}
