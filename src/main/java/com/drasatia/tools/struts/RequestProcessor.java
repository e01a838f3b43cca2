/*
 * Extends the Struts request processor in two places. During validation, a ForwardingForm gets its
 * mapping wrapped so that the input page comes from the ForwardingFormModule. Before each forward,
 * a processor is looked up on the application bus and given the target path through a request
 * attribute. If that processor's doBefore returns false, the forward stops there; otherwise, or
 * when no processor is found, standard Struts forwarding runs.
 */
package com.drasatia.tools.struts;

import com.drasatia.presentation.servlet.Processor;
import com.drasatia.servlet.ApplicationBus;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import neo.nursery.BusException;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.InvalidCancelException;

public class RequestProcessor extends org.apache.struts.action.RequestProcessor {

	/**
	 * Named after the runtime class, so subclasses log under their own name.
	 */
	Logger mLogger;


	public RequestProcessor() {
		mLogger = Logger.getLogger(getClass());
	}

	/*
	 * 	(non-Javadoc)
	 * @see org.apache.struts.action.RequestProcessor#processValidate(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, org.apache.struts.action.ActionForm, org.apache.struts.action.ActionMapping)
	 */
	protected boolean processValidate(final HttpServletRequest pRequest, final HttpServletResponse pResponse, final ActionForm pForm, final ActionMapping pMapping) throws IOException, ServletException, InvalidCancelException {
		// Other forms are validated against the unchanged mapping.
		if (pForm instanceof ForwardingForm) {
			// A new wrapper per call, since it binds this request and form.
			return super.processValidate(pRequest, pResponse, pForm, new ActionMappingWrapper(pMapping, pRequest, (ForwardingForm)pForm));
		} else {
			return super.processValidate(pRequest, pResponse, pForm, pMapping);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.struts.action.RequestProcessor#doForward(java.lang.String, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doForward(final String pPath, final HttpServletRequest pHttpServletRequest, final HttpServletResponse pHttpServletResponse) throws IOException, ServletException {
		if (mLogger.isDebugEnabled()) {
			mLogger.debug("Requesting forward to path " + pPath);
		}
		
		Processor processor = null;
		try {
			// Looked up on every forward; a BusException is logged at debug level and treated as
			// no processor.
			processor = (Processor) ApplicationBus.getApplicationBus(getServletContext()).lookup("/com/drasatia/servlet/ForwardingProcessor");
		} catch (BusException e) {
			mLogger.debug("Could not find \"/com/drasatia/servlet/ForwardingProcessor\" in the Application Bus:" + e);
		}

		boolean abort = false;
		if (processor != null) {
			if (mLogger.isDebugEnabled()) {
				mLogger.debug("Setting path to " + pPath + ".  Overriding previous value of " + pHttpServletRequest.getAttribute("com.drasatia.context.path"));
			}
			// Set before doBefore so the processor can read the target path; any earlier value is
			// overwritten.
			pHttpServletRequest.setAttribute("com.drasatia.context.path", pPath);
			// False means the processor has dealt with the response, so returning skips the Struts
			// forward entirely.
			if (!processor.doBefore(getServletContext(), pHttpServletRequest, pHttpServletResponse)) {
				abort = true;
			}
		}

		if (abort) {
			if (mLogger.isDebugEnabled()) {
				mLogger.debug("Processors handled the request");
			}
			
			return;
		}

		if (mLogger.isDebugEnabled()) {
			mLogger.debug("Processors didn't handle the request, revert to standard struts forwards");
		}
		
		// Reached when no processor was found or doBefore returned true.
		super.doForward(pPath, pHttpServletRequest, pHttpServletResponse);
	}

}
