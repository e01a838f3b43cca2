/*
 * Checks two resolver methods. hostnameMatches must find the host exactly between :// and the next
 * slash or the end. navigateSectionForPath walks the demo publication's section tree along a path
 * and gives the deepest section found with the rest of the path.
 */
package com.drasatia.servlet;

import junit.framework.TestCase;

import neo.xredsys.api.Section;

public class DrasatiaAPIResolverImplTest extends TestCase {

	private final DrasatiaAPIResolverImpl mResolver = new DrasatiaAPIResolverImpl();

	public void testHostnameMatches() {
		assertTrue(mResolver.hostnameMatches("sport.example", "http://sport.example/"));
		assertTrue(mResolver.hostnameMatches("sport.example", "http://sport.example"));
		assertTrue(mResolver.hostnameMatches("sport.example", "https://sport.example/news/"));
		// A host that only starts with the name does not match, so the match must end at a slash
		// or the end of the URL.
		assertFalse("a longer host", mResolver.hostnameMatches("sport.example", "http://sport.example.org/"));
		assertFalse("not right after ://", mResolver.hostnameMatches("example", "http://sport.example/"));
		assertFalse("no scheme", mResolver.hostnameMatches("sport.example", "sport.example/"));
		assertFalse("a path", mResolver.hostnameMatches("/sport", "http:///sport"));
	}

	public void testNavigateSectionForPath() {
		Section root = mResolver.getPublication("demo").getRootSection();

		SectionWrapper results = mResolver.navigateSectionForPath(root, "/sport/results/article4.html");
		assertEquals("Results", results.getSection().getName());
		// The remaining path keeps its leading slash.
		assertEquals("/article4.html", results.getRemainingPath());

		SectionWrapper news = mResolver.navigateSectionForPath(root, "/news/");
		assertEquals("News", news.getSection().getName());
		assertEquals("/", news.getRemainingPath());

		SectionWrapper unknown = mResolver.navigateSectionForPath(root, "/nowhere/news/");
		// An unknown first segment stops the walk at the root and leaves the whole path as the
		// rest.
		assertSame(root, unknown.getSection());
		assertEquals("/nowhere/news/", unknown.getRemainingPath());

		// Without a trailing slash the last section is still matched and the rest is empty; the
		// same holds without a leading slash.
		assertEquals("", mResolver.navigateSectionForPath(root, "/news").getRemainingPath());
		assertEquals("no leading slash", "", mResolver.navigateSectionForPath(root, "news").getRemainingPath());
		// Empty segments from doubled slashes are skipped.
		assertEquals("doubled slashes", "/article4.html",
				mResolver.navigateSectionForPath(root, "//sport//results/article4.html").getRemainingPath());
	}
}
