package com.drasatia.presentation.servlet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.Category;

/**
 * LooseFilterChain builds, maintains and runs a filter chain from its configured filters.
 * It is not itself a {@link javax.servlet.FilterChain}; it is meant for use within a filter implementation.
 */
public class LooseFilterChain {

	private List mMyChain = new ArrayList();
	private Category mLogger = Category.getInstance(getClass());
	/**
	 * Sorted by key, so filters run in the natural String order of their names, not in the order
	 * they were added. Keys "1", "2" and "10" run as "1", "10", "2".
	 */
	private SortedMap mConfig = new TreeMap();

	/**
	 * Adds filter name-configuration value to configuration.
	 */
	public void addConfig(String name, FilterChainConfigBuilder config) {
		// A name already present replaces its earlier builder, so each name yields at most one
		// filter.
		mConfig.put(name, config);
	}

	/**
	 * Returns unmodifiable config map.
	 */
	public Map getConfig() {
		// This is a read-only view, so filters added later through addConfig still show through
		// it.
		return Collections.unmodifiableSortedMap(mConfig);
	}

	private List getMyChain() {
		return mMyChain;
	}

	/**
	 * Builds the filter chain.
	 *
	 * @param pContext servletcontext-object.
	 * @throws ServletException if building the chain fails.
	 */
	public void buildChain(ServletContext pContext) throws ServletException {
		Iterator i = mConfig.keySet().iterator();

		while (i.hasNext()) {
			String key = (String) i.next();
			if (mLogger.isDebugEnabled())
				mLogger.debug("Adding filter number " + key + " to chain.");

			FilterChainConfigBuilder builder = (FilterChainConfigBuilder) mConfig.get(key);
			// The context is set before init so the filter can read it from its config during
			// init.
			builder.setServletContext(pContext);

			FilterConfig config = builder.getFilterConfig();
			Filter filter = builder.getFilter();

			if (mLogger.isDebugEnabled())
				mLogger.debug("Initializing filter " + config.getFilterName());
			// A failure here propagates out of buildChain. Filters already added stay in the
			// chain, and later ones are never initialized. A builder with no filter set fails here
			// with a NullPointerException.
			filter.init(config);

			if (mLogger.isDebugEnabled())
				mLogger.debug("Success, adding to chain.");
			mMyChain.add(filter);
		}

		if (mLogger.isDebugEnabled())
			mLogger.debug("Chain initialized with " + mMyChain.size() + " items");

	}

	/**
	 * Runs the incoming request through the chain, then continues on the given filter chain.
	 *
	 * @param pServletRequest  servlet-request.
	 * @param pServletResponse servlet-response
	 * @param pFilterChain     filterchain.
	 * @throws IOException      if an error occurs.
	 * @throws ServletException if an exception occurs.
	 */
	public void filter(ServletRequest pServletRequest, ServletResponse pServletResponse,
					   FilterChain pFilterChain) throws IOException, ServletException {
		if (mLogger.isDebugEnabled())
			mLogger.debug("Setting up filter chain before continuing on standard filter chain.");
		// A new Chain is made per request because it holds its position in the filter list.
		// Sharing one across concurrent requests would skip filters. It uses the live filter list,
		// not a copy.
		Chain c = new Chain(getMyChain(), pFilterChain);
		c.doFilter(pServletRequest, pServletResponse);
	}

	/**
	 * Runs the incoming request through the chain, then forwards it with the dispatcher.
	 *
	 * @param pServletRequest  servlet request.
	 * @param pServletResponse servlet response.
	 * @param pDispatcher      request dispatcher
	 * @throws IOException      if an error occurs.
	 * @throws ServletException if an exception occurs.
	 */
	public void forward(ServletRequest pServletRequest, ServletResponse pServletResponse,
						RequestDispatcher pDispatcher) throws IOException, ServletException {
		if (mLogger.isDebugEnabled())
			mLogger.debug("Setting up filter chain before forwarding.");
		Chain c = new Chain(getMyChain(), new ForwardFilterChain(pDispatcher));
		c.doFilter(pServletRequest, pServletResponse);
	}


	/**
	 * Runs the incoming request through the chain, then includes the dispatcher.
	 *
	 * @param pServletRequest  servlet request.
	 * @param pServletResponse servlet response
	 * @param pDispatcher      request dispatcher
	 * @throws IOException      is the an error occurs.
	 * @throws ServletException if an exception occurs.
	 */
	public void include(ServletRequest pServletRequest, ServletResponse pServletResponse,
						RequestDispatcher pDispatcher) throws IOException, ServletException {
		if (mLogger.isDebugEnabled())
			mLogger.debug("Setting up filter chain before including.");
		Chain c = new Chain(getMyChain(), new IncludeFilterChain(pDispatcher));
		c.doFilter(pServletRequest, pServletResponse);
	}


	/**
	 * Returns the number of Filters.
	 *
	 * @return the number of filters.
	 */
	public int getSize() {
		// Counts only filters added by buildChain, so this is 0 before it runs even when configs
		// exist.
		return mMyChain.size();
	}

	/**
	 * Chain end that does a dispatcher forward.
	 */
	private static class ForwardFilterChain implements FilterChain {
		private Category mLogger = Category.getInstance(getClass());
		private final RequestDispatcher mDispatcher;

		public ForwardFilterChain(RequestDispatcher pDispatcher) {
			mDispatcher = pDispatcher;
		}

		public void doFilter(ServletRequest pServletRequest, ServletResponse pServletResponse) throws IOException, ServletException {
			if (mLogger.isDebugEnabled())
				mLogger.debug("Completed filter chain, will now forward the request.");
			mDispatcher.forward(pServletRequest, pServletResponse);
		}
	}

	/**
	 * Chain end that does a dispatcher include.
	 */
	private static class IncludeFilterChain implements FilterChain {
		private Category mLogger = Category.getInstance(getClass());
		private final RequestDispatcher mDispatcher;

		public IncludeFilterChain(RequestDispatcher pDispatcher) {
			mDispatcher = pDispatcher;
		}

		public void doFilter(ServletRequest pServletRequest, ServletResponse pServletResponse) throws IOException, ServletException {
			if (mLogger.isDebugEnabled())
				mLogger.debug("Completed filter chain, will now include the dispatcher.");
			mDispatcher.include(pServletRequest, pServletResponse);
		}

	}


	/**
	 * Chain of responsibility.
	 */
	private static class Chain implements FilterChain {
		private Category mLogger = Category.getInstance(getClass());

		private int mIndex;
		private List mFilters;
		private FilterChain mLast;

		public Chain(List pFilters, FilterChain pLast) {
			mFilters = pFilters;
			mLast = pLast;
		}

		public void doFilter(ServletRequest pRequest,
							 ServletResponse pResponse) throws ServletException, IOException {

			// With no filters, the request goes straight to the chain end.
			if (mIndex < mFilters.size()) {
				if (mLogger.isDebugEnabled())
					mLogger.debug("Applying filter number " + mIndex);
				Filter next = (Filter) mFilters.get(mIndex);
				// The index advances before the call, so when the filter calls back into this
				// chain the next filter runs. A filter that does not call back stops the request
				// there, and the forward, include or outer chain never runs.
				mIndex++;

				next.doFilter(pRequest, pResponse, this);
			} else {
				if (mLogger.isDebugEnabled())
					mLogger.debug("No more filters to process.");
				mLast.doFilter(pRequest, pResponse);
			}
		}
	}

	public static class FilterChainConfigBuilder {
		private final Config mConfig = new Config();
		private Filter mFilter;

		public void addInitParameter(String pString, String pValue) {
			mConfig.addInitParameter(pString, pValue);
		}

		public void setServletContext(ServletContext pServletContext) {
			mConfig.setServletContext(pServletContext);
		}

		public void setFilterName(String pFilterName) {
			mConfig.setFilterName(pFilterName);
		}

		public FilterConfig getFilterConfig() {
			return mConfig;
		}

		public Filter getFilter() {
			return mFilter;
		}

		public void setFilter(Filter pFilter) {
			this.mFilter = pFilter;
		}

		public static class Config implements FilterConfig {
			private ServletContext mServletContext;
			private String mFilterName;
			private Map mParams = new HashMap();

			public String getFilterName() {
				return mFilterName;
			}

			/* package protected, set through the builder. */
			void setFilterName(String pFilterName) {
				this.mFilterName = pFilterName;
			}

			public ServletContext getServletContext() {
				return mServletContext;
			}

			/* package protected, set through the builder. */
			void setServletContext(ServletContext pServletContext) {
				this.mServletContext = pServletContext;
			}

			public String getInitParameter(String pString) {
				// Returns null for a name that was never added.
				return (String) mParams.get(pString);
			}

			/* package protected, set through the builder. */
			void addInitParameter(String pString, String pValue) {
				mParams.put(pString, pValue);
			}

			public Enumeration getInitParameterNames() {
				// This is a snapshot of the names, so parameters added later do not appear in an
				// enumeration already returned.
				return new Vector(mParams.keySet()).elements();
			}
		}
	}
}
