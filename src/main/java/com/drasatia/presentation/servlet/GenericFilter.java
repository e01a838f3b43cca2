package com.drasatia.presentation.servlet;

import com.drasatia.servlet.ApplicationBus;

import neo.nursery.Bus;

import org.apache.log4j.Logger;

/**
 * Generic base class for filter implementations.
 *
 */
public abstract class GenericFilter extends com.twelvemonkeys.servlet.GenericFilter {

	protected final Logger mLogger = Logger.getLogger(getClass());

	
	/**
	 * Gets the ApplicationBus for this filter's servlet context.
	 * @return The application bus.
	 */

	public Bus getApplicationBus() {
		return ApplicationBus.getApplicationBus(getServletContext());
	}
}
