/*
 * Concrete action that always sends the request to the success forward. execute casts the form to
 * ForwardForm and hands it to the base class, whose ForwardingFormModule is either the default one
 * or the one passed to the constructor.
 */
package com.drasatia.tools.struts;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DefaultForwardAction extends ForwardAction {

	public DefaultForwardAction() {
		super();
	}

	public DefaultForwardAction(final ForwardingFormModule pForwardingFormModule) {
		super(pForwardingFormModule);
	}


	/**
	 * Final, so subclasses cannot change the outcome; a form of another type throws
	 * ClassCastException here.
	 */
	public final ActionForward execute(final ActionMapping actionMapping, final ActionForm actionForm, final HttpServletRequest httpServletRequest, final HttpServletResponse httpServletResponse) throws Exception {
		return findSuccess(actionMapping, (ForwardForm)actionForm, httpServletRequest);
	}

}
