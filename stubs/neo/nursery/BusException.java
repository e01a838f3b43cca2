/* Stand-in for the Content Engine's neo.nursery.BusException. */
package neo.nursery;

public class BusException extends Exception {

	public BusException(String pMessage) {
		super(pMessage);
	}

	public BusException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}
}
