/*
 * Declares one check, allowReset, which a form answers from the current mapping and request.
 */
package com.drasatia.tools.struts;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public interface ResettingForm {

	public boolean allowReset(final ActionMapping pMapping, final HttpServletRequest pRequest);

}
