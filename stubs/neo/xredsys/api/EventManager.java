/* Stand-in for the Content Engine's event manager (IOAPI.getEventManager()). */
package neo.xredsys.api;

import java.util.ArrayList;
import java.util.List;

public class EventManager {

	private final List mListeners = new ArrayList();

	/**
	 * Keeps the listener, with the filter of the events it is given.
	 */
	public synchronized void registerListener(IOEventListener pListener,
			IOEventFilter pFilter) {
		mListeners.add(new Object[] { pListener, pFilter });
	}
}
