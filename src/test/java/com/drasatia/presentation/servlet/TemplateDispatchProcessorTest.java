/*
 * Checks how TemplateDispatchProcessor treats a forward attribute on the request. A page path
 * there replaces the configured page, and the value NONE skips dispatching and lets the chain go
 * on. setUp fills the section context attributes so that a dispatch would otherwise take place.
 */
package com.drasatia.presentation.servlet;

import com.mockrunner.mock.web.MockHttpServletRequest;
import com.mockrunner.mock.web.MockHttpServletResponse;
import com.mockrunner.mock.web.MockRequestDispatcher;

import junit.framework.TestCase;

public class TemplateDispatchProcessorTest extends TestCase {

	private final TemplateDispatchProcessor mProcessor = new TemplateDispatchProcessor();
	private final MockHttpServletRequest mRequest = new MockHttpServletRequest();

	protected void setUp() {
		mProcessor.setPage("/template.jsp");
		mRequest.setAttribute("com.drasatia.context", "sec");
		mRequest.setAttribute("com.drasatia.context.section", "a section");
		mRequest.setAttribute("com.drasatia.context.pool", "a pool");
	}

	private boolean dispatched(String pPage) {
		MockRequestDispatcher dispatcher = (MockRequestDispatcher) mRequest.getRequestDispatcherMap().get(pPage);
		// A page counts as dispatched only if the mock request made a dispatcher for it and that
		// dispatcher forwarded.
		return dispatcher != null && dispatcher.getForwardedRequest() != null;
	}

	public void testForwardOverridesThePage() throws Exception {
		mRequest.setAttribute("com.drasatia.context.forward", "/other.jsp");
		// false means the processor answered the request itself, and the forward went to
		// /other.jsp instead of the configured page.
		assertFalse(mProcessor.doBefore(null, mRequest, new MockHttpServletResponse()));
		assertTrue(dispatched("/other.jsp"));
		assertFalse(dispatched("/template.jsp"));
	}

	public void testForwardNoneLetsTheChainGoOn() throws Exception {
		mRequest.setAttribute("com.drasatia.context.forward", "NONE");
		// true lets the chain go on, and nothing is forwarded to the configured page.
		assertTrue(mProcessor.doBefore(null, mRequest, new MockHttpServletResponse()));
		assertFalse(dispatched("/template.jsp"));
	}
}
