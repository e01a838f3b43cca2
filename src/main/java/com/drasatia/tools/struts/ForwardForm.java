/*
 * Abstract form holding the error and success URLs required by ForwardingForm, as ordinary bean
 * properties.
 */
package com.drasatia.tools.struts;

import org.apache.struts.action.ActionForm;

public abstract class ForwardForm extends ActionForm implements ForwardingForm {

	private String errorUrl;

	/**
	 * Stored as targetUrl but exposed only as the successUrl property.
	 */
	private String targetUrl;


	public String getErrorUrl() {
		return errorUrl;
	}

	public void setErrorUrl(final String pErrorUrl) {
		errorUrl = pErrorUrl;
	}


	public String getSuccessUrl() {
		return targetUrl;
	}

	public void setSuccessUrl(final String pTargetUrl) {
		targetUrl = pTargetUrl;
	}

}
