/*
 * Checks that BootstrapFilter holds requests back until its bootstrapper is done. Depending on an
 * init parameter, it answers a held request with 503 or closes the output. A request carrying the
 * bootstrapper's token passes at once. init swaps the bootstrapper that the filter built for a new
 * InitialBootstrapper, so each test starts from a state it controls.
 */
package com.drasatia.presentation.servlet;

import com.mockrunner.mock.web.MockFilterChain;
import com.mockrunner.mock.web.MockFilterConfig;
import com.mockrunner.mock.web.MockHttpServletRequest;
import com.mockrunner.mock.web.MockHttpServletResponse;
import com.mockrunner.mock.web.MockServletContext;

import junit.framework.TestCase;

import neo.xredsys.config.InitialBootstrapper;

public class BootstrapFilterTest extends TestCase {

	private BootstrapFilter mFilter;
	private MockFilterConfig mConfig;
	private MockHttpServletRequest mRequest = new MockHttpServletRequest();
	private MockHttpServletResponse mResponse = new MockHttpServletResponse();
	private MockFilterChain mChain = new MockFilterChain();

	protected void setUp() throws Exception {
		mConfig = new MockFilterConfig();
		mConfig.setupServletContext(new MockServletContext());
		mFilter = new BootstrapFilter();
	}

	/** Initialises the filter with the engine's bootstrapper, then a new one. */
	private void init() throws Exception {
		mFilter.init(mConfig);
		// init must have built a bootstrapper. The test then replaces it through the field, which
		// it can reach because it is in the same package.
		assertNotNull(mFilter.mBootstrapper);
		mFilter.mBootstrapper = new InitialBootstrapper();
	}

	public void testRequestsWaitForTheBootstrap() throws Exception {
		init();
		mFilter.doFilter(mRequest, mResponse, mChain);
		// The first request comes before the bootstrap, so it gets 503 and the chain never sees
		// it.
		assertEquals(503, mResponse.getErrorCode());
		assertNull(mChain.getLastRequest());

		// A second doFilter with the same objects reaches the chain, so the test expects the
		// bootstrap to be done by then.
		mFilter.doFilter(mRequest, mResponse, mChain);
		assertSame(mRequest, mChain.getLastRequest());
	}

	public void testOutputIsClosedWithoutServiceUnavailable() throws Exception {
		mConfig.setInitParameter("sendServiceUnavailable", "false");
		init();
		mFilter.doFilter(mRequest, mResponse, mChain);
		// With sendServiceUnavailable set to false, the request is still held back, but no error
		// status is sent.
		assertFalse(mResponse.wasErrorSent());
		assertNull(mChain.getLastRequest());
	}

	public void testBootstrapperTokenPasses() throws Exception {
		init();
		// The token is used as a parameter name. The request passes while isBootstrapped stays
		// false, so the token skips the wait without completing the bootstrap.
		mRequest.setupAddParameter(mFilter.mBootstrapper.getToken(), "1");
		mFilter.doFilter(mRequest, mResponse, mChain);
		assertSame(mRequest, mChain.getLastRequest());
		assertFalse(mFilter.mBootstrapper.isBootstrapped());
	}
}
