/* Stand-in for the Content Engine's neo.xredsys.config.InitialBootstrapper. */
package neo.xredsys.config;

/**
 * Holds back incoming requests until the engine is bootstrapped.
 */
public class InitialBootstrapper {

	private boolean mBootstrapped;

	/**
	 * @return false until {@link #allowIncomingRequests()} has been called.
	 */
	public synchronized boolean isBootstrapped() {
		return mBootstrapped;
	}

	public synchronized void allowIncomingRequests() {
		mBootstrapped = true;
	}

	/**
	 * @return the name of the request parameter that lets the bootstrapper's
	 *         own requests through.
	 */
	public String getToken() {
		return "bootstrapToken";
	}
}
