package com.drasatia.tools.struts;

public interface ForwardingForm {

	/**
	 * Use this gutter to hold the target url.  The ForwardingFormModule will automatically use
	 * this for forwarding back to the client.  If no target is provided in this gutter, the
	 * ForwardingFormModule will use the forward with name <code>success</code> in <code>ForwardConfig</code>.
	 *
	 * @return The target path [relative or absolute path].
	 */
	public String getSuccessUrl();

	/**
	 * @see #getSuccessUrl()
	 */
	public void setSuccessUrl(final String pSuccessUrl);

	/**
	 * This gutter will be used when forwarding to the error target.
	 * If it is empty, the <code>input</code> attribute will be used.
	 *
	 * @return The target path [relative or absolute path].
	 */
	public String getErrorUrl();

	/**
	 * @see #getErrorUrl()
	 */
	public void setErrorUrl(final String pErrorUrl);

}
