/*
 * Wraps an existing ActionMapping and forwards each overridden call to it, except for the input
 * lookup. getInputForward asks a ForwardingFormModule for the error forward, using the wrapped
 * mapping, the form and the request, and getInput returns that forward's path. Because the wrapper
 * holds one request and one form, it is built fresh for each use and should not be kept past that
 * request. Any ActionMapping method not overridden here reads the wrapper's own inherited fields,
 * not the wrapped mapping.
 */
package com.drasatia.tools.struts;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.config.ExceptionConfig;
import org.apache.struts.config.ForwardConfig;

public class ActionMappingWrapper extends ActionMapping {

	/**
	 * Target of every delegating call, so setters here change the shared configuration object
	 * itself, not a copy.
	 */
	private final ActionMapping actionMapping;

	/**
	 * Decides the error forward that stands in for the mapping's configured input.
	 */
	private final ForwardingFormModule forwardingFormModule;

	/**
	 * Passed with the request to findError on each input lookup.
	 */
	private final ForwardingForm forwardingForm;

	private final HttpServletRequest httpServletRequest;


	/**
	 * Takes the request before the form, unlike the full constructor, and creates a new default
	 * module.
	 */
	public ActionMappingWrapper(final ActionMapping pActionMapping, final HttpServletRequest pHttpServletRequest, final ForwardingForm pForwardingForm) {
		this(pActionMapping, pForwardingForm, pHttpServletRequest, new ForwardingFormModule());
	}

	public ActionMappingWrapper(final ActionMapping pActionMapping, final ForwardingForm pForwardingForm, final HttpServletRequest pHttpServletRequest, final ForwardingFormModule pForwardingFormModule) {
		actionMapping = pActionMapping;
		forwardingForm = pForwardingForm;
		httpServletRequest = pHttpServletRequest;
		forwardingFormModule = pForwardingFormModule;
	}


	public void addExceptionConfig(final ExceptionConfig pConfig) {
		getActionMapping().addExceptionConfig(pConfig);
	}

	public void addForwardConfig(final ForwardConfig pConfig) {
		getActionMapping().addForwardConfig(pConfig);
	}

	/**
	 * Compares through the wrapped mapping, so the result is whatever that mapping's equals gives
	 * for pObj.
	 */
	public boolean equals(final Object pObj) {
		return getActionMapping().equals(pObj);
	}

	public ExceptionConfig findException(final Class pType) {
		return getActionMapping().findException(pType);
	}

	public ExceptionConfig findExceptionConfig(final String pType) {
		return getActionMapping().findExceptionConfig(pType);
	}

	public ExceptionConfig[] findExceptionConfigs() {
		return getActionMapping().findExceptionConfigs();
	}

	public ActionForward findForward(final String pName) {
		return getActionMapping().findForward(pName);
	}

	public ForwardConfig findForwardConfig(final String pName) {
		return getActionMapping().findForwardConfig(pName);
	}

	public ForwardConfig[] findForwardConfigs() {
		return getActionMapping().findForwardConfigs();
	}

	public String[] findForwards() {
		return getActionMapping().findForwards();
	}

	public void freeze() {
		getActionMapping().freeze();
	}

	public String getAttribute() {
		return getActionMapping().getAttribute();
	}

	public String getForward() {
		return getActionMapping().getForward();
	}

	public String getInclude() {
		return getActionMapping().getInclude();
	}

	/**
	 * Ignores the input set on the mapping and takes the path of the computed error forward; if
	 * findError returns null, getPath throws NullPointerException.
	 */
	public String getInput() {
		return getInputForward().getPath();
	}

	/**
	 * Recomputed on every call, so changes to the form's error URL or the request are picked up
	 * each time.
	 */
	public ActionForward getInputForward() {
		return getForwardingFormModule().findError(getActionMapping(), getForwardingForm(), getHttpServletRequest());
	}

	public String getMultipartClass() {
		return getActionMapping().getMultipartClass();
	}

	public String getName() {
		return getActionMapping().getName();
	}

	public String getParameter() {
		return getActionMapping().getParameter();
	}

	public String getPath() {
		return getActionMapping().getPath();
	}

	public String getPrefix() {
		return getActionMapping().getPrefix();
	}

	public String[] getRoleNames() {
		return getActionMapping().getRoleNames();
	}

	public String getRoles() {
		return getActionMapping().getRoles();
	}

	public String getScope() {
		return getActionMapping().getScope();
	}

	public String getSuffix() {
		return getActionMapping().getSuffix();
	}

	public String getType() {
		return getActionMapping().getType();
	}

	public boolean getUnknown() {
		return getActionMapping().getUnknown();
	}

	public boolean getValidate() {
		return getActionMapping().getValidate();
	}

	/**
	 * Hashes as the wrapped mapping does, matching equals above.
	 */
	public int hashCode() {
		return getActionMapping().hashCode();
	}

	public void removeExceptionConfig(final ExceptionConfig pConfig) {
		getActionMapping().removeExceptionConfig(pConfig);
	}

	public void removeForwardConfig(final ForwardConfig pConfig) {
		getActionMapping().removeForwardConfig(pConfig);
	}

	public void setAttribute(final String pAttribute) {
		getActionMapping().setAttribute(pAttribute);
	}

	public void setForward(final String pForward) {
		getActionMapping().setForward(pForward);
	}

	public void setInclude(final String pInclude) {
		getActionMapping().setInclude(pInclude);
	}

	/**
	 * Writes to the wrapped mapping, but getInput on this wrapper never reads that value back.
	 */
	public void setInput(final String pInput) {
		getActionMapping().setInput(pInput);
	}

	public void setMultipartClass(final String pMultipartClass) {
		getActionMapping().setMultipartClass(pMultipartClass);
	}

	public void setName(final String pName) {
		getActionMapping().setName(pName);
	}

	public void setParameter(final String parameter) {
		getActionMapping().setParameter(parameter);
	}

	public void setPath(final String path) {
		getActionMapping().setPath(path);
	}

	public void setPrefix(final String prefix) {
		getActionMapping().setPrefix(prefix);
	}

	public void setRoles(final String pRoles) {
		getActionMapping().setRoles(pRoles);
	}

	public void setScope(final String pScope) {
		getActionMapping().setScope(pScope);
	}

	public void setSuffix(final String pSuffix) {
		getActionMapping().setSuffix(pSuffix);
	}

	public void setType(final String pType) {
		getActionMapping().setType(pType);
	}

	public void setUnknown(final boolean pUnknown) {
		getActionMapping().setUnknown(pUnknown);
	}

	public void setValidate(final boolean pValidate) {
		getActionMapping().setValidate(pValidate);
	}

	public String toString() {
		return getActionMapping().toString();
	}


	private ActionMapping getActionMapping() {
		return actionMapping;
	}

	private ForwardingFormModule getForwardingFormModule() {
		return forwardingFormModule;
	}

	private ForwardingForm getForwardingForm() {
		return forwardingForm;
	}

	private HttpServletRequest getHttpServletRequest() {
		return httpServletRequest;
	}

}
