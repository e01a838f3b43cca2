/*
 * Checks that LooseFilterChain runs its configured filters in the order of their keys, not the
 * order in which they were added, and then hands the request to the last chain or to a
 * dispatcher's forward or include. Each filter is a NamedFilter that logs its filter name and init
 * parameter into the shared mRun list, so the list shows which filters ran and in what order.
 */
package com.drasatia.presentation.servlet;

import com.mockrunner.mock.web.MockFilterChain;
import com.mockrunner.mock.web.MockHttpServletRequest;
import com.mockrunner.mock.web.MockRequestDispatcher;
import com.mockrunner.mock.web.MockServletContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import junit.framework.TestCase;

public class LooseFilterChainTest extends TestCase {

	/**
	 * Shared by every NamedFilter instance and filled as the filters run.
	 */
	private final List mRun = new ArrayList();
	private final LooseFilterChain mChain = new LooseFilterChain();
	private final MockHttpServletRequest mRequest = new MockHttpServletRequest();
	private final MockRequestDispatcher mDispatcher = new MockRequestDispatcher();

	/** Records its name, from its init parameter, and runs the chain on. */
	private class NamedFilter implements Filter {
		private String mName;

		public void init(FilterConfig pConfig) {
			// Built from the FilterConfig that the chain hands over, which shows that each
			// builder's name and parameters reach init.
			mName = pConfig.getFilterName() + ":" + pConfig.getInitParameter("word");
		}

		public void doFilter(ServletRequest pRequest, ServletResponse pResponse, FilterChain pChain)
				throws IOException, javax.servlet.ServletException {
			mRun.add(mName);
			// Going on is what lets the next filter, and finally the target, run.
			pChain.doFilter(pRequest, pResponse);
		}

		public void destroy() {
		}
	}

	protected void setUp() throws Exception {
		// configured in the reverse of the keys' order
		String[] names = { "second", "first" };
		for (int i = 0; i < names.length; i++) {
			LooseFilterChain.FilterChainConfigBuilder builder = new LooseFilterChain.FilterChainConfigBuilder();
			builder.setFilterName(names[i]);
			builder.addInitParameter("word", "w" + i);
			builder.setFilter(new NamedFilter());
			// The loop gives i=0 the name second, word w0 and key "2", and i=1 the name first,
			// word w1 and key "1".
			mChain.addConfig(String.valueOf(2 - i), builder);
		}
		// The names logged later come from init, so the filters are built here, before any test
		// runs them.
		mChain.buildChain(new MockServletContext());
	}

	public void testFilterRunsTheFiltersInKeyOrderThenTheChain() throws Exception {
		MockFilterChain last = new MockFilterChain();
		mChain.filter(mRequest, null, last);
		assertEquals(2, mChain.getSize());
		// Key "1" runs before key "2", so first:w1 comes before second:w0 even though first was
		// added last.
		assertEquals("[first:w1, second:w0]", mRun.toString());
		assertSame(mRequest, last.getLastRequest());
	}

	public void testForward() throws Exception {
		// The response is null throughout, so the filters only pass it along.
		mChain.forward(mRequest, null, mDispatcher);
		assertEquals(2, mRun.size());
		assertSame(mRequest, mDispatcher.getForwardedRequest());
	}

	public void testInclude() throws Exception {
		mChain.include(mRequest, null, mDispatcher);
		assertEquals(2, mRun.size());
		assertSame(mRequest, mDispatcher.getIncludedRequest());
	}
}
