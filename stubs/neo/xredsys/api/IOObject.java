/* Stand-in for the Content Engine's neo.xredsys.api.IOObject. */
package neo.xredsys.api;

/**
 * An object of the content that can be previewed with a token.
 */
public interface IOObject {

	/**
	 * @return the object's preview token, or null.
	 */
	public String getToken();
}
