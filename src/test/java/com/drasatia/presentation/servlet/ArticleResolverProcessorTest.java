/*
 * Checks that ArticleResolverProcessor turns a context path of the form article followed by a
 * number and .html into an article id and the "art" context, and that it leaves any other path
 * untouched. Each case runs doBefore on a fresh mock request that has only the path attribute set.
 */
package com.drasatia.presentation.servlet;

import com.mockrunner.mock.web.MockHttpServletRequest;

import junit.framework.TestCase;

import neo.xredsys.config.ServerConfig;

public class ArticleResolverProcessorTest extends TestCase {

	private final ArticleResolverProcessor mProcessor = new ArticleResolverProcessor();

	protected void setUp() {
		mProcessor.setServerConfig(new ServerConfig());
	}

	private MockHttpServletRequest resolve(String pPath) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setAttribute("com.drasatia.context.path", pPath);
		// The context and response are passed as null. doBefore must return true for article and
		// non-article paths alike, so the chain always goes on.
		assertTrue(mProcessor.doBefore(null, request, null));
		return request;
	}

	public void testArticlePage() throws Exception {
		MockHttpServletRequest request = resolve("article12.html");
		assertEquals(new Integer(12), request.getAttribute("com.drasatia.context.article.id"));
		assertEquals("art", request.getAttribute("com.drasatia.context"));
		// The matched name is taken out of the path, which leaves it empty for later processors.
		assertEquals("", request.getAttribute("com.drasatia.context.path"));
	}

	public void testOtherPagesAreNotArticles() throws Exception {
		// Each path breaks one part of the pattern: the prefix, the extension, a missing number or
		// a non-digit. An id of zero is expected to count as no article as well.
		String[] paths = { "story12.html", "article12.jsp", "article.html", "articlex.html", "article0.html" };
		for (int i = 0; i < paths.length; i++) {
			MockHttpServletRequest request = resolve(paths[i]);
			assertNull(paths[i], request.getAttribute("com.drasatia.context.article.id"));
			assertEquals(paths[i], request.getAttribute("com.drasatia.context.path"));
		}
	}
}
