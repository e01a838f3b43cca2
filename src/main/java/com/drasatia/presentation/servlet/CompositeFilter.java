/*
 * Runs a named, configurable chain of filters as one filter. init resolves the name set through
 * setChain to a LooseFilterChain on the application bus and builds it with the servlet context.
 * doFilterImpl hands each request to that chain together with the outer FilterChain. setChain must
 * therefore be called before init.
 */
package com.drasatia.presentation.servlet;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import neo.nursery.BusException;

/**
 * Filter that can run configured chains of Filters.
 */

public class CompositeFilter extends GenericFilter {

	private String mChain;
	private LooseFilterChain mTargetChain;

	public CompositeFilter() {
		// Set in the constructor so the flag is already in place when init and the first request
		// run.
		setOncePerRequest(true);
	}

	public void init() throws ServletException {
		super.init();

		try {
			mTargetChain = (LooseFilterChain) getApplicationBus().lookup(getChain());
			mTargetChain.buildChain(getServletContext());
		} catch (BusException e) {
			log("Looking up filter chain: " + getChain() + " resulted in " + e);
			// A failed bus lookup fails filter initialisation rather than leaving mTargetChain
			// null.
			throw new ServletException("Unable to initialize composite filter.", e);

		}
	}

	public void doFilterImpl(ServletRequest pServletRequest,
							 ServletResponse pServletResponse, FilterChain pFilterChain) throws IOException,
	ServletException {
		// Logged at info level on every request, with the configured filter count.
		mLogger.info("Applying the " + getChain() + " filter chain on the incoming request.  It has " + mTargetChain.getSize() + " filters configured.");

		mTargetChain.filter(pServletRequest, pServletResponse, pFilterChain);

	}

	public String getChain() {
		return mChain;
	}

	public void setChain(String pChain) {
		this.mChain = pChain;
	}
}
