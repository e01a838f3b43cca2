/*
 * Drives SearchAction through the Struts test harness: each test sets request parameters, runs the
 * action with a form, then checks the forward, the action errors, or the ResultPage the action
 * leaves as a request attribute named after that class. setUp makes "method" the dispatch
 * parameter, /search.jsp the input and /results.jsp the success forward, and fixes publicationId 1
 * and pageLength 2 for every test. Some tests build SearchAction directly with a chosen manager,
 * expression, cache and loader, or call doPopulate on it. These check how form fields reach the
 * expression, that concurrent searches keep apart, and where stale keys and failures are sent.
 */
package com.drasatia.search;

import com.drasatia.tools.jmock.ActionTestCaseAdapter;
import com.drasatia.tools.jmock.Dummy;
import com.drasatia.tools.struts.DefaultForwardForm;

import com.mockrunner.mock.web.MockHttpServletRequest;

import neo.util.cache.Cache;
import neo.xredsys.api.IOAPI;
import neo.xredsys.content.search.DefaultExpression;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.SearchManager;

import org.apache.struts.action.ActionErrors;
import org.jmock.Mock;

/**
 * SearchAction with the stand-in's search engine, on the sample content.
 */
public class SearchActionTest extends ActionTestCaseAdapter {

    /**
     * A new SimpleSearchForm per test, shared by the search helper and most tests.
     */
    private SimpleSearchForm form;
    /**
     * A field and not a local because the anonymous expression in the concurrency test must call
     * search on the very action it is passed to, which a local still being initialised could not
     * be.
     */
    private SearchAction action;
    /**
     * Set only inside that anonymous expression, before the thread starts, so the second search is
     * started once; the test joins it after actionPerform.
     */
    private Thread otherSearch;

    protected void setUp() throws Exception {
        super.setUp();
        setParameter("method");
        // The Struts servlet mapping is registered as the extension pattern *.do for the action
        // under test.
        getMockPageContext().getServletContext().setAttribute("org.apache.struts.action.SERVLET_MAPPING", "*.do");
        setInput("/search.jsp");
        getMockActionMapping().addForward("success", "/results.jsp");
        form = new SimpleSearchForm();
        // The five harbour hits, at pageLength 2, fall on pages of 2, 2 and 1 hits; testSearch and
        // testNavigate rely on this split.
        addRequestParameter("publicationId", "1");
        addRequestParameter("pageLength", "2");
    }

    /**
     * Runs the search method with the given string on the shared form and returns the ResultPage
     * the action stored, or null when it stored none.
     */
    private ResultPage search(String pSearchString) {
        addRequestParameter("method", "search");
        addRequestParameter("searchString", pSearchString);
        actionPerform(SearchAction.class, form);
        return (ResultPage) getRequestAttribute(ResultPage.class.getName());
    }

    public void testSearch() {
        ResultPage page = search("harbour");
        verifyNoActionErrors();
        verifyForward("/results.jsp");
        // Five hits in all, but only the first pageLength of them, 2, on this page.
        assertEquals(5, page.getTotalHits());
        assertEquals(2, page.size());
        assertEquals("Harbour bridge opens to traffic", ((Result) page.get(0)).getTitle());
        // The result URL is the redirect URL with the hit's articleId and pubId appended.
        assertEquals("http://localhost:8080/demo/eceRedirect?articleId=1&pubId=1", ((Result) page.get(0)).getUrl());
    }

    public void testNavigate() {
        // getUrl(3) gives the link to page 3. The key is cut from just after "searchKey=" (10
        // characters) up to "&pageNumber", so this test needs that parameter order in the URL.
        String url = search("harbour").getUrl(3);
        addRequestParameter("method", "navigate");
        addRequestParameter("searchKey", url.substring(url.indexOf("searchKey=") + 10, url.indexOf("&pageNumber")));
        addRequestParameter("pageNumber", "3");
        actionPerform(SearchAction.class, form);
        ResultPage page = (ResultPage) getRequestAttribute(ResultPage.class.getName());
        // Page 3 at 2 hits a page starts at hit (3-1)*2+1 = 5, and with 5 hits in total it holds
        // only that one.
        assertEquals(5, page.getFromHits());
        assertEquals(1, page.size());
    }

    public void testConcurrentSearchKeepsItsOwnCriteria() throws Exception {
        final SimpleSearchForm other = new SimpleSearchForm();
        other.setSearchString("marathon");
        other.setPublicationId("1");
        // The action gets this expression object to fill for every search, so both searches below
        // go through the same instance.
        action = new SearchAction(SearchManager.getInstance(), new DefaultExpression() {
            public void setSearchString(String pSearchString) {
                super.setSearchString(pSearchString);
                // Only the first call starts the other search, so no later call, even one the
                // other search makes on this same expression, starts another thread.
                if (otherSearch == null) {
                    otherSearch = new Thread() {
                        public void run() {
                            try {
                                // The other search uses the harness mapping, a fresh request and a
                                // null response; its own result is not checked.
                                action.search(getMockActionMapping(), other, new MockHttpServletRequest(), null);
                            } catch (Exception e) {
                                fail(e.toString());
                            }
                        }
                    };
                    otherSearch.start();
                    try {
                        // Waiting up to 500 ms lets the other search run while this one has set
                        // its search string but not yet run. The timeout stops a blocked second
                        // search from holding up the first for longer.
                        otherSearch.join(500);
                    } catch (InterruptedException e) {
                        fail(e.toString());
                    }
                }
            }
        }, new Cache(), IOAPI.getAPI().getObjectLoader());
        addRequestParameter("method", "search");
        addRequestParameter("searchString", "harbour");
        actionPerform(action, form);
        // Joining first makes sure the other search has finished before this one's result is
        // checked.
        otherSearch.join();
        // 5 is the harbour count from testSearch; any other total would mean the marathon search's
        // criteria reached this search.
        assertEquals(5, ((ResultPage) getRequestAttribute(ResultPage.class.getName())).getTotalHits());
    }

    public void testExpressionThatCannotBeFilledGivesTheInput() {
        addRequestParameter("method", "search");
        addRequestParameter("all", "harbour");
        addRequestParameter("startDay", "x");
        // With validation off, "x" is not rejected by the form and reaches the action, where
        // filling the expression fails and the action forwards to the input without a ResultPage.
        getMockActionMapping().setValidate(false);
        actionPerform(SearchAction.class, new AdvancedSearchForm());
        verifyForward("/search.jsp");
        assertNull(getRequestAttribute(ResultPage.class.getName()));
    }

    public void testFormFieldsReachTheExpression() {
        Mock expression = mock(Expression.class);
        // Any other Expression method may be called any number of times, while each setter named
        // below must be called exactly once with that value.
        expression.stubs().method(ANYTHING);
        expression.expects(once()).method("setSearchString").with(eq("harbour"));
        // Section ids are strings in the form and are expected as int arrays on the expression.
        expression.expects(once()).method("setNodes").with(eq(new int[] { 3 }));
        expression.expects(once()).method("setExcludedNodes").with(eq(new int[] { 4 }));
        expression.expects(once()).method("setSearchSubNodes").with(eq(true));
        expression.expects(once()).method("setTypes").with(eq(new String[] { "feature" }));
        expression.expects(once()).method("setSort").with(eq("by_date_desc"));
        // The form sets no row limit, so this -1 must come from the action or from the form's
        // defaults.
        expression.expects(once()).method("setMaxSearchRows").with(eq(-1));
        form.setSearchString("harbour");
        form.setIncludeSectionId(new String[] { "3" });
        form.setExcludeSectionId(new String[] { "4" });
        form.setIncludeSubSections("true");
        form.setArticleType(new String[] { "feature" });
        form.setSortString("by_date_desc");
        ActionErrors errors = new ActionErrors();
        // doPopulate is called directly, so no request, mapping or search engine takes part; any
        // fault in filling would be added to errors.
        new SearchAction().doPopulate((Expression) expression.proxy(), form, errors);
        assertTrue(errors.isEmpty());
    }

    public void testStaleKeyGivesTheInput() {
        addRequestParameter("method", "navigate");
        addRequestParameter("searchString", "harbour");
        addRequestParameter("searchKey", "12345");
        // A new Cache has no search stored under key 12345, so navigate is expected to report
        // errors.search.invalidKey and go back to the input.
        actionPerform(new SearchAction((SearchManager) Dummy.newDummy(SearchManager.class),
                (Expression) Dummy.newDummy(Expression.class), new Cache(), null), form);
        verifyActionErrorPresent("errors.search.invalidKey");
        verifyForward("/search.jsp");
    }

    public void testSearchFailureGivesTheErrorUrl() {
        addRequestParameter("errorUrl", "/news/");
        // A query ending in AND is expected to make the search fail. The action then reports
        // errors.exception and forwards to the request's errorUrl, /news/, not to the input.
        search("harbour AND");
        verifyActionErrorPresent("errors.exception");
        verifyForward("/news/");
    }

    public void testFormOfTheWrongClass() {
        addRequestParameter("method", "search");
        // A form that is not a search form is expected to give errors.form and a forward to the
        // input.
        actionPerform(SearchAction.class, new DefaultForwardForm());
        verifyActionErrorPresent("errors.form");
        verifyForward("/search.jsp");
    }
}
