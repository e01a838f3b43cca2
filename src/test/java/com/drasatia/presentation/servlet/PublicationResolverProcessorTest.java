/*
 * Checks the order of sources for the publication name. A name already on the request wins, then
 * the configured name, then the context path and last the servlet context name, each without its
 * leading slash. It also checks the path attribute built from the servlet path and path info.
 */
package com.drasatia.presentation.servlet;

import com.mockrunner.mock.web.MockHttpServletRequest;
import com.mockrunner.mock.web.MockServletContext;

import junit.framework.TestCase;

/**
 * The four sources of the publication name, in their order.
 */
public class PublicationResolverProcessorTest extends TestCase {

	private final PublicationResolverProcessor mProcessor = new PublicationResolverProcessor();
	private final MockServletContext mContext = new MockServletContext();
	private final MockHttpServletRequest mRequest = new MockHttpServletRequest();

	/**
	 * Every source is filled here, so each test clears the sources ahead of the one it checks.
	 */
	protected void setUp() {
		mContext.setServletContextName("/fromname");
		mRequest.setContextPath("/frompath");
		mProcessor.setPublicationName("configured");
	}

	private String resolve() throws Exception {
		assertTrue(mProcessor.doBefore(mContext, mRequest, null));
		// doBefore must return true, and the name lands in a request attribute.
		return (String) mRequest.getAttribute("com.drasatia.publication.name");
	}

	public void testAnEarlierNameStays() throws Exception {
		mRequest.setAttribute("com.drasatia.publication.name", "earlier");
		assertEquals("earlier", resolve());
	}

	public void testConfiguredName() throws Exception {
		assertEquals("configured", resolve());
	}

	public void testNameFromTheContextPath() throws Exception {
		mProcessor.setPublicationName(null);
		// With no configured name, the context path "/frompath" gives "frompath".
		assertEquals("frompath", resolve());
	}

	public void testNameFromTheContextName() throws Exception {
		mProcessor.setPublicationName(null);
		// An empty context path falls through to the servlet context name.
		mRequest.setContextPath("");
		assertEquals("fromname", resolve());
	}

	public void testPathFromServletPathAndPathInfo() throws Exception {
		mRequest.setServletPath("/news");
		mRequest.setPathInfo("/article1.html");
		resolve();
		// The servlet path and path info are joined in that order.
		assertEquals("/news/article1.html", mRequest.getAttribute("com.drasatia.context.path"));
	}
}
