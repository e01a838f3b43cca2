/*
 * Wraps CacheInvocationHandler in a JDK dynamic proxy over a jMock APIResolver, and checks it by
 * counting how often calls reach the mock. Cached methods reach the resolver once per argument
 * set, null results are cached, and other methods always pass through. A section-modified event
 * empties the cache, and a resolver exception reaches the caller unchanged.
 */
package com.drasatia.servlet;

import java.lang.reflect.Proxy;

import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;

import org.jmock.Mock;
import org.jmock.MockObjectTestCase;

public class CacheInvocationHandlerTest extends MockObjectTestCase {

	/**
	 * A publication and root section from the API, used only as arguments and return values.
	 */
	private final Publication mPublication = IOAPI.getAPI().getObjectLoader().getPublication("demo");
	private final Section mRoot = mPublication.getRootSection();
	private Mock mResolver;
	private CacheInvocationHandler mHandler;
	private APIResolver mCached;

	protected void setUp() throws Exception {
		super.setUp();
		mResolver = mock(APIResolver.class);
		mHandler = new CacheInvocationHandler(mResolver.proxy());
		// Every call on mCached goes to mHandler, which forwards it to the mock resolver whenever
		// it does not answer from its cache.
		mCached = (APIResolver) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { APIResolver.class }, mHandler);
	}

	public void testCachedMethodReachesTheResolverOncePerKey() {
		SectionWrapper news = new SectionWrapper(mRoot, "/news/");
		SectionWrapper sport = new SectionWrapper(mRoot, "/sport/");
		mResolver.expects(once()).method("navigateSectionForPath").with(same(mRoot), eq("/news/")).will(returnValue(news));
		mResolver.expects(once()).method("navigateSectionForPath").with(same(mRoot), eq("/sport/")).will(returnValue(sport));

		assertSame(news, mCached.navigateSectionForPath(mRoot, "/news/"));
		assertSame(sport, mCached.navigateSectionForPath(mRoot, "/sport/"));
		// Both paths were allowed once() each, so this third call must be answered from the cache;
		// reaching the resolver would fail the test.
		assertSame(news, mCached.navigateSectionForPath(mRoot, "/news/"));
	}

	public void testNullIsCachedToo() {
		// Allowed once with a null return, so the second lookup below must be served from the
		// cache: null is stored as an answer, not taken as a miss.
		mResolver.expects(once()).method("getSectionForHostName").will(returnValue(null));

		assertNull(mCached.getSectionForHostName(mPublication, "nowhere.example"));
		assertNull(mCached.getSectionForHostName(mPublication, "nowhere.example"));
	}

	public void testOtherMethodsAreNotCached() {
		// exactly(2) for two equal calls proves getSection is never cached.
		mResolver.expects(exactly(2)).method("getSection").with(eq(2)).will(returnValue(mRoot));

		mCached.getSection(2);
		mCached.getSection(2);
	}

	public void testSectionModifiedEventFlushesTheCache() throws Exception {
		// Two calls with the same argument are expected because the event in between must empty
		// the cache.
		mResolver.expects(exactly(2)).method("getRootSectionForPublication").will(returnValue(mRoot));
		mCached.getRootSectionForPublication(mPublication);

		// Of these three events only the one labelled section modified is to be accepted.
		assertFalse("article event", mHandler.acceptEvent(new IOEvent(1, 3)));
		assertFalse("section created", mHandler.acceptEvent(new IOEvent(2, 1)));
		assertTrue("section modified", mHandler.acceptEvent(new IOEvent(2, 3)));
		// acceptEvent only answers whether the event concerns the cache; handleEvent is what
		// empties it.
		mHandler.handleEvent(new IOEvent(2, 3));

		mCached.getRootSectionForPublication(mPublication);
	}

	public void testResolverExceptionIsRethrownAsItIs() {
		NoSuchObjectException thrown = new NoSuchObjectException("gone");
		mResolver.expects(once()).method("getRootSectionForPublication").will(throwException(thrown));
		try {
			mCached.getRootSectionForPublication(mPublication);
			fail();
		} catch (NoSuchObjectException e) {
			// assertSame: the caller must get the resolver's own exception object, not one wrapped
			// by the proxy.
			assertSame(thrown, e);
		}
	}
}
