/*
 * Picks the Struts forward from a ForwardingForm's success or error URL, falling back to the
 * mapping's success or input forward when that URL is empty. A URL must pass isLocalPath after the
 * server URL and context path are replaced out of it; a rejected success URL becomes a request
 * error and is routed to findError.
 */
package com.drasatia.tools.struts;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;

import neo.util.StringUtil;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.RequestUtils;

public class ForwardingFormModule {

	public ForwardingFormModule() {
		super();
	}


	public ActionForward findSuccess(final ActionMapping pMapping, final ForwardingForm pForm, final HttpServletRequest pRequest) {
		if (pForm == null) {
			return pMapping.findForward("success");
		}

		if (StringUtil.isEmpty(pForm.getSuccessUrl())) {
			return pMapping.findForward("success");
		}

		//	Regular forward, no redirection by default
		boolean redirect = pMapping.findForward("success") == null ? false : pMapping.findForward("success").getRedirect();

		// If serverURL throws MalformedURLException, the code after the catch forwards to the raw
		// success URL.
		try {
			//	Handle absolute URLs and paths outside the web application, i.e not allowed!
			final String url = StringUtil.replaceString(pForm.getSuccessUrl(), RequestUtils.serverURL(pRequest) + pRequest.getContextPath(), "");

			if (url.indexOf("://") != -1 || !isLocalPath(url)) {
				final ActionErrors errors = new ActionErrors();
				errors.add("error.success", new ActionError("error.success", RequestUtils.serverURL(pRequest) + pRequest.getContextPath(), pForm.getSuccessUrl()));
				// The error gets the expected prefix and the rejected URL as message arguments.
				pRequest.setAttribute("org.apache.struts.action.ERROR", errors);

				return findError(pMapping, pForm, pRequest);
			} else {
				return new ActionForward(url, redirect);
			}
		} catch (MalformedURLException e) {
			System.out.println("Do something: " + e);
		}

		return new ActionForward(pForm.getSuccessUrl(), redirect);
	}

	public ActionForward findError(final ActionMapping pMapping, final ForwardingForm pForm, final HttpServletRequest pRequest) {
		// pForm must not be null; an empty error URL defers to the mapping's input attribute.
		if (StringUtil.isEmpty(pForm.getErrorUrl())) {
			return pMapping.getInputForward();
		} else {
			if (pRequest != null) {
				try {
					final String url = StringUtil.replaceString(pForm.getErrorUrl(), RequestUtils.serverURL(pRequest) + pRequest.getContextPath(), "");
					return isLocalPath(url) ? new ActionForward(url) : pMapping.getInputForward();
				} catch (MalformedURLException e) {
					System.out.println("Do something: " + e);
				}
			}

			// Reached with no request, or after MalformedURLException, using the error URL as
			// given.
			return new ActionForward(pForm.getErrorUrl());
		}
	}

	/**
	 * Whether the URL is a path of this web application that a client may be sent to: it starts
	 * with one slash and, decoded and with its dot segments resolved, stays out of WEB-INF and META-INF.
	 */
	private boolean isLocalPath(final String pUrl) {
		// Relative paths and ones starting with two slashes, which name another host, are
		// rejected.
		if (!pUrl.startsWith("/") || pUrl.startsWith("//")) {
			return false;
		}
		try {
			// Example: /a/%2E%2E/web-inf/x;s=1 decodes to /a/../web-inf/x;s=1, drops ;s=1,
			// normalizes to /web-inf/x and ends as /WEB-INF/X/, which is rejected.
			final String path = new URI(null, null, new URI(pUrl).getPath().replaceAll(";[^/]*", ""), null).normalize().getPath().toUpperCase() + "/";
			return !path.startsWith("/../") && !path.startsWith("/WEB-INF/") && !path.startsWith("/META-INF/");
		} catch (URISyntaxException e) {
			return false;
		}
	}

}
