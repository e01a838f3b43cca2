/*
 * Base action that leaves the choice of forward to a ForwardingFormModule. Subclasses call
 * findSuccess or findError from their own execute; each passes the mapping, form and request
 * through to the module.
 */
package com.drasatia.tools.struts;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class ForwardAction extends Action {

	private final ForwardingFormModule forwardingFormModule;


	/**
	 * Each action instance built this way gets its own new module.
	 */
	protected ForwardAction() {
		this(new ForwardingFormModule());
	}

	protected ForwardAction(final ForwardingFormModule pForwardingFormModule) {
		forwardingFormModule = pForwardingFormModule;
	}


	protected final ActionForward findSuccess(final ActionMapping pMapping, final ForwardingForm pForm, final HttpServletRequest pRequest) {
		return forwardingFormModule.findSuccess(pMapping, pForm, pRequest);
	}

	protected final ActionForward findError(final ActionMapping pMapping, final ForwardingForm pForm, final HttpServletRequest pRequest, final ActionErrors pErrors) {
		// Saved before the module picks the forward, so the errors are already in the request when
		// the error page renders.
		saveErrors(pRequest, pErrors);

		return forwardingFormModule.findError(pMapping, pForm, pRequest);
	}

}
