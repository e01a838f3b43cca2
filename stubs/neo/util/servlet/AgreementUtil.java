/* Stand-in for the Content Engine's neo.util.servlet.AgreementUtil.
 * Agreements are paid access: this stand-in answers unpaid. */
package neo.util.servlet;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import neo.xredsys.api.Section;

public class AgreementUtil {

	private static boolean sGranted;

	/**
	 * For tests only: grants every agreement while set.
	 */
	public static void setGranted(boolean pGranted) {
		sGranted = pGranted;
	}

	/**
	 * Refuses access to agreement-protected content: sends 403.
	 * 
	 * @return true when the request is aborted.
	 */
	public static boolean checkForAgreementsAbort(ServletRequest pRequest,
			ServletResponse pResponse, Section pSection) {
		if (sGranted) {
			return false;
		}
		try {
			((HttpServletResponse) pResponse).sendError(HttpServletResponse.SC_FORBIDDEN);
		} catch (IOException e) {
			// the client is gone: the request is aborted all the same
		}
		return true;
	}
}
