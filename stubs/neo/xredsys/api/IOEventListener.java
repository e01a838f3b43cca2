/* Stand-in for the Content Engine's neo.xredsys.api.IOEventListener. */
package neo.xredsys.api;

public interface IOEventListener {

	public void handleEvent(IOEvent pEvent) throws Exception;
}
