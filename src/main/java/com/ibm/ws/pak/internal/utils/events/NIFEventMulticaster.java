/*
 * Keeps one process-wide table from event type to subscribed observers. publish calls the
 * observers of that type in subscription order.
 */
package com.ibm.ws.pak.internal.utils.events;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Hands each published event on to the observers subscribed to its type.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class NIFEventMulticaster {

	private static final NIFEventMulticaster m_instance = new NIFEventMulticaster();

	// Maps each Integer event type to a Vector of its observers.
	private Hashtable m_htObservers = new Hashtable();

	public static NIFEventMulticaster instance() {
		return m_instance;
	}

	public synchronized void subscribe(NIFEventObserver observer, int nEventType) {
		Vector vObservers = (Vector) m_htObservers.get(Integer.valueOf(nEventType));
		if (vObservers == null) {
			vObservers = new Vector();
			m_htObservers.put(Integer.valueOf(nEventType), vObservers);
		}
		// Subscribing the same observer twice makes it receive each event twice.
		vObservers.add(observer);
	}

	public void publish(NIFEvent event) {
		Vector vObservers;
		synchronized (this) {
			vObservers = (Vector) m_htObservers.get(Integer.valueOf(event.getEventType()));
			if (vObservers == null) {
				return;
			}
			// The copy is made under the lock so that observers run outside it; an observer may
			// subscribe during delivery without changing the current round.
			vObservers = new Vector(vObservers);
		}
		for (int i = 0; i < vObservers.size(); i++) {
			((NIFEventObserver) vObservers.elementAt(i)).eventOccured(event);
		}
	}
}
