/* Stand-in for the Content Engine's neo.xredsys.api.IOEventFilter. */
package neo.xredsys.api;

public interface IOEventFilter {

	/**
	 * @return true when the listener is to be given the event.
	 */
	public boolean acceptEvent(IOEvent pEvent) throws Exception;
}
