/* Stand-in for the Content Engine's neo.xredsys.api.NoSuchObjectException. */
package neo.xredsys.api;

public class NoSuchObjectException extends RuntimeException {

	public NoSuchObjectException(String pMessage) {
		super(pMessage);
	}
}
