/* Stand-in for the Content Engine's neo.util.servlet.RequestScopeStack. */
package neo.util.servlet;

import javax.servlet.ServletRequest;

/**
 * Makes values visible to the views of a request.
 */
public class RequestScopeStack {

	public static final RequestScopeStack instance = new RequestScopeStack();

	/**
	 * The value becomes visible to the views under that name.
	 */
	public void push(ServletRequest pRequest, String pName, Object pValue) {
		pRequest.setAttribute(pName, pValue);
	}
}
