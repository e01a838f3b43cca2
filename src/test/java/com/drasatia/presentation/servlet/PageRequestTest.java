/*
 * Runs whole page requests, given as servlet paths below the context /demo, through
 * ProcessorFilter and reads the outcome from the mock objects: the forward target, the error code,
 * the redirect header, or whether the filter chain got the request. The cases cover section and
 * article pages, the redirect for a missing slash, 404 for unpublished, misplaced or unknown
 * content, previews opened by tokens, agreement protection and the remote address. setUp builds a
 * fresh request, response and chain for each test.
 */
package com.drasatia.presentation.servlet;

import com.mockrunner.mock.web.MockFilterChain;
import com.mockrunner.mock.web.MockFilterConfig;
import com.mockrunner.mock.web.MockHttpServletRequest;
import com.mockrunner.mock.web.MockHttpServletResponse;
import com.mockrunner.mock.web.MockRequestDispatcher;
import com.mockrunner.mock.web.MockServletContext;

import junit.framework.TestCase;

import neo.util.servlet.AgreementUtil;
import neo.xredsys.api.Section;

/**
 * Page requests through a ProcessorFilter that runs the StandardProcessor of
 * the shipped configuration, on the sample content.
 */
public class PageRequestTest extends TestCase {

	private ProcessorFilter mFilter;
	private MockHttpServletRequest mRequest;
	private MockHttpServletResponse mResponse;
	private MockFilterChain mChain;

	protected void setUp() throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		config.setupServletContext(new MockServletContext());
		config.setFilterName("ProcessorFilter");
		mFilter = new ProcessorFilter();
		mFilter.init(config);
		mRequest = new MockHttpServletRequest();
		mRequest.setContextPath("/demo");
		mResponse = new MockHttpServletResponse();
		mChain = new MockFilterChain();
	}

	/** @return the page the request was forwarded to, or null. */
	private String get(String pPath) throws Exception {
		mRequest.setServletPath(pPath);
		mFilter.doFilter(mRequest, mResponse, mChain);
		// Forwarding goes through the dispatcher that the mock request made for
		// /WEB-INF/template.jsp. If there is no such dispatcher, or it never forwarded, the page
		// was not rendered.
		MockRequestDispatcher dispatcher = (MockRequestDispatcher) mRequest.getRequestDispatcherMap().get("/WEB-INF/template.jsp");
		return dispatcher == null || dispatcher.getForwardedRequest() == null ? null : dispatcher.getPath();
	}

	/** Asserts that the request is answered with that error and not rendered. */
	private void assertRefused(String pPath, int pStatus) throws Exception {
		assertNull(get(pPath));
		// A refused request both skips the template and sets the error on the response.
		assertEquals(pStatus, mResponse.getErrorCode());
	}

	private String sectionName() {
		// The processors leave the resolved Section in this attribute.
		return ((Section) mRequest.getAttribute("com.drasatia.context.section")).getName();
	}

	public void testSectionPage() throws Exception {
		assertEquals("/WEB-INF/template.jsp", get("/news/"));
		assertEquals("News", sectionName());
		assertNotNull(mRequest.getAttribute("com.drasatia.context.pool"));
		// A rendered page is forwarded, not passed down the filter chain.
		assertNull(mChain.getLastRequest());
	}

	public void testRootSectionPage() throws Exception {
		assertEquals("/WEB-INF/template.jsp", get("/"));
		// The root path resolves to the section named Front page in the sample content.
		assertEquals("Front page", sectionName());
	}

	public void testSectionWithoutSlashIsRedirected() throws Exception {
		assertNull(get("/news"));
		assertTrue(mResponse.wasRedirectSent());
		// The redirect adds the trailing slash and is absolute: the mock's default host and port,
		// then the context path.
		assertEquals("http://localhost:8080/demo/news/", mResponse.getHeader("Location"));
	}

	public void testArticlePage() throws Exception {
		assertEquals("/WEB-INF/template.jsp", get("/news/article1.html"));
		assertEquals("News", sectionName());
		assertEquals(new Integer(1), mRequest.getAttribute("com.drasatia.context.article.id"));
		assertNotNull(mRequest.getAttribute("com.drasatia.context.article"));
	}

	public void testUnpublishedArticleIsNotFound() throws Exception {
		// Article 3 is unpublished. testArticlePreview shows that the token draft-3 opens it.
		assertRefused("/news/article3.html", 404);
	}

	public void testArticleOutsideTheSectionIsNotFound() throws Exception {
		// Article 1 is shown below news, so asking for it below sport gives 404.
		assertRefused("/sport/article1.html", 404);
	}

	public void testUnknownArticleIsNotFound() throws Exception {
		assertRefused("/news/article99.html", 404);
	}

	public void testSectionFoundByHostName() throws Exception {
		// The Host header takes part in resolving the section: with it, /results/ resolves to
		// Results.
		mRequest.setHeader("Host", "sport.example");
		assertEquals("/WEB-INF/template.jsp", get("/results/"));
		assertEquals("Results", sectionName());
	}

	public void testUnpublishedSectionIsNotFound() throws Exception {
		assertRefused("/culture/", 404);
	}

	public void testSectionWithoutPoolIsNotFound() throws Exception {
		// The test expects a section that has no pool to be refused as not found.
		assertRefused("/weather/", 404);
	}

	public void testSectionPreview() throws Exception {
		// A pool id with its matching token opens a preview. The same pool with token preview-6 is
		// refused with 404.
		mRequest.setupAddParameter("poolId", "7");
		mRequest.setupAddParameter("token", "preview-7");
		assertEquals("/WEB-INF/template.jsp", get("/news/"));
		assertEquals(Boolean.TRUE, mRequest.getAttribute("com.drasatia.context.isPreview"));
	}

	public void testSectionPreviewWithWrongTokenIsNotFound() throws Exception {
		mRequest.setupAddParameter("poolId", "7");
		mRequest.setupAddParameter("token", "preview-6");
		assertRefused("/news/", 404);
	}

	public void testArticlePreview() throws Exception {
		// Article previews need only a token, with no pool id.
		mRequest.setupAddParameter("token", "draft-3");
		assertEquals("/WEB-INF/template.jsp", get("/news/article3.html"));
		assertEquals(Boolean.TRUE, mRequest.getAttribute("com.drasatia.context.isPreview"));
	}

	public void testAgreementProtectedSectionIsRefused() throws Exception {
		assertRefused("/premium/", 403);
		// The refusal is marked on the request as well as sent as 403.
		assertEquals(Boolean.TRUE, mRequest.getAttribute("com.drasatia.agreement.accessDenied"));
	}

	public void testAgreementProtectedArticleIsRefused() throws Exception {
		assertRefused("/news/article6.html", 403);
	}

	public void testAgreementProtectedArticleIsShownWhenGranted() throws Exception {
		// AgreementUtil keeps the grant in static state, so it is reset in finally to keep the
		// other tests refused.
		AgreementUtil.setGranted(true);
		try {
			assertEquals("/WEB-INF/template.jsp", get("/news/article6.html"));
		} finally {
			AgreementUtil.setGranted(false);
		}
	}

	public void testPreviewPassesTheAgreement() throws Exception {
		// With the preview token the protected article renders, and the denial attribute is never
		// set.
		mRequest.setupAddParameter("token", "preview-6");
		assertEquals("/WEB-INF/template.jsp", get("/news/article6.html"));
		assertNull(mRequest.getAttribute("com.drasatia.agreement.accessDenied"));
	}

	public void testRemoteAddressFromTheConfiguredHeader() throws Exception {
		// When the forwarded-address header is present, its value is taken as the remote address.
		mRequest.setHeader("X-Forwarded-For", "10.1.2.3");
		get("/news/");
		assertEquals("10.1.2.3", mRequest.getAttribute("com.drasatia.context.remoteaddr"));
	}

	public void testRemoteAddressFromTheRequest() throws Exception {
		// Without that header, the request's own remote address is used.
		mRequest.setRemoteAddr("10.9.8.7");
		get("/news/");
		assertEquals("10.9.8.7", mRequest.getAttribute("com.drasatia.context.remoteaddr"));
	}

	public void testFileBelowASectionPassesOn() throws Exception {
		// A file name that is neither an article nor a section is passed down the chain. The part
		// of the path left after the section goes into the path attribute.
		assertNull(get("/news/style.css"));
		assertSame(mRequest, mChain.getLastRequest());
		assertEquals("style.css", mRequest.getAttribute("com.drasatia.context.path"));
	}
}
