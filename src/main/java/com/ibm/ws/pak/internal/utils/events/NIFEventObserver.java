package com.ibm.ws.pak.internal.utils.events;

/**
 * Receives the events of the types it subscribed to on NIFEventMulticaster.
 */
public interface NIFEventObserver {

	/**
	 * Called on the publishing thread, outside the multicaster's lock.
	 */
	public void eventOccured(NIFEvent event);
}
