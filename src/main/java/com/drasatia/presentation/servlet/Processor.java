package com.drasatia.presentation.servlet;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Interface for the (pre) processors run by a {@link ProcessorFilter} before
 * the rest of the filter chain. A processor may prepare the request, or
 * finish the request directly if, for example, it determines that a request
 * should be redirected.
 * 
 */
public interface Processor {

	/**
	 * Prepares the servlet context before passing the servlet request and
	 * response along the filter chain.
	 * 
	 * @param pContext
	 *            the servlet context for the web application in which this
	 *            servlet is deployed.
	 * @param pRequest
	 *            the servlet request that is about to propagate to the servlet
	 *            that was the origin of this processor method's call.
	 * @param pResponse
	 *            the servlet response that is about to propogate to the servlet
	 *            that was the origin of this processor method's call.
	 * @return <code>true</code> if the filter chain should continue,
	 *         <code>false</code> if the filter chain should terminate. In
	 *         this case, the servlet response has opportunity to redirect to
	 *         another page, show an error page, or otherwise leave the servlet
	 *         filter chain.
	 * @throws ServletException
	 *             if a servlet-related exception occurs.
	 */
	public boolean doBefore(ServletContext pContext,
			ServletRequest pRequest, ServletResponse pResponse)
			throws ServletException, IOException;
}
