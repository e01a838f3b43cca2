package com.drasatia.presentation.servlet;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import neo.nursery.BusException;

/**
 * Servlet filter that runs a {@link Processor} before continuing the filter
 * chain. The processor is looked up on the application bus by the name given
 * in the <code>processorName</code> property, defaulting to
 * <code>/com/drasatia/servlet/StandardProcessor</code>, unless it has been set
 * directly.
 * 
 * If the processor returns <code>false</code>, the filter chain is not
 * continued.
 * 
 */
public class ProcessorFilter extends GenericFilter {

	private Processor mProcessorImpl;
	private String mProcessorName;

	public void init() throws ServletException {
		super.init();
		if (mProcessorImpl == null) {
			if (null == getProcessorName() || getProcessorName().length() == 0) {
				this.log("No processorName was specified, defaulting to StandardProcessor");
				this.setProcessorName("/com/drasatia/servlet/StandardProcessor");
			}
			try {
				mProcessorImpl = (Processor) getApplicationBus().lookup(getProcessorName());
			} catch (BusException e) {
				throw new ServletException("Invalid processor " + getProcessorName(), e);
			}
		}
	}

	public void setProcessorImpl(final Processor pProcessorImpl){
		mProcessorImpl = pProcessorImpl;
   }
	

	public Processor getProcessorImpl() {
		return mProcessorImpl;
	}

	public void setProcessorName(String pProcessor) {
		mProcessorName = pProcessor;
	}

	public String getProcessorName() {
		return mProcessorName;
	}
	
	/**
	 * @see GenericFilter#doFilterImpl(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilterImpl(ServletRequest pServletRequest,
			ServletResponse pServletResponse, FilterChain pFilterChain)
			throws IOException, ServletException {

		if (mProcessorImpl == null) {
			if (!(pServletResponse instanceof HttpServletResponse)) {
				throw new ServletException("ProcessorFilter (" + getFilterName() +
					") was not configured with a valid Processor");
			}

			((HttpServletResponse) pServletResponse).sendError(HttpServletResponse.
					SC_INTERNAL_SERVER_ERROR, "A ProcessorFilter (" + getFilterName() + 
					") was not configured with a valid Processor");
			return;
		}

		if (mLogger.isDebugEnabled()) {
			mLogger.debug("Preprocessing for " + getFilterName());
		}

		if (mProcessorImpl.doBefore(getServletContext(), 
				pServletRequest, pServletResponse)) {
			
			mLogger.debug("Processor done, continuing with filter chain");

			pFilterChain.doFilter(pServletRequest, pServletResponse);
			
			mLogger.debug("Filter chain done and it completed the request");
			
			return;
		}
		
		mLogger.debug("Processor done and it completed the request");
	}
}
