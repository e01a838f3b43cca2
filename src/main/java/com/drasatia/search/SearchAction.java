/*
 * Runs article searches for Struts as a DispatchAction with two entry points. search casts the
 * form to SearchForm and, while holding the lock of one shared Expression, copies the criteria
 * into it and runs the engine the form names. It then caches the result under its hash code and
 * wraps page 1 in a ResultPageImpl whose page links call navigate with that code as searchKey.
 * navigate finds the cached result again and builds the requested page without searching. Both
 * store the page as a request attribute named after ResultPage and forward through
 * ForwardingFormModule, taking the error forward whenever ActionErrors were collected.
 */
package com.drasatia.search;

import com.drasatia.search.impl.ResultPageImpl;
import com.drasatia.tools.struts.ForwardingForm;
import com.drasatia.tools.struts.ForwardingFormModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import neo.nursery.GlobalBus;
import neo.util.cache.Cache;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.content.search.DefaultExpression;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.SearchEngine;
import neo.xredsys.content.search.SearchManager;
import neo.xredsys.content.search.SearchResult;
import neo.xredsys.content.search.db.DBSearchResult;

import org.apache.log4j.Category;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.apache.struts.config.ActionConfig;
import org.apache.struts.util.RequestUtils;

public class SearchAction extends DispatchAction {
    /**
     * Message resource keys for ActionError: WRONG_FORM takes the actual and expected form class
     * names, EXCEPTION takes the exception class and message, and INVALID_KEY takes the searchKey
     * that was not found.
     */
    public static final String WRONG_FORM = "errors.form";
    public static final String EXCEPTION = "errors.exception";
    public static final String INVALID_KEY = "errors.search.invalidKey";
    private final SearchManager searchManager;
    /**
     * One instance is shared by all requests this action serves; search guards it with
     * synchronized and refills it before each run.
     */
    private final Expression expression;
    /**
     * Holds SearchResults keyed by their hash code; search writes them and navigate reads them.
     */
    private final Cache cache;
    private final ForwardingFormModule forwardingFormModule;
    private static final Category LOGGER = Category.getInstance(SearchAction.class);

    private final ObjectLoader objectLoader;

    public SearchAction(SearchManager pSearchManager, Expression pExpression, Cache pCache, ObjectLoader pObjectLoader) {
        searchManager = pSearchManager;
        expression = pExpression;
        cache = pCache;
        objectLoader = pObjectLoader;
        forwardingFormModule = new ForwardingFormModule();
    }


    public SearchAction() {
        // Default wiring: the process-wide SearchManager, a new DefaultExpression, and the cache
        // and object loader registered in GlobalBus under these names.
        this(SearchManager.getInstance(), new DefaultExpression(), (Cache)GlobalBus.lookupSafe("/neo/io/content/cache/SearchActionCache"), (ObjectLoader)GlobalBus.lookupSafe("/io/api/ObjectLoader"));
    }

    public ActionForward search(ActionMapping pMapping, ActionForm pActionForm, HttpServletRequest pRequest, HttpServletResponse pResponse) throws Exception {
        try {
            return search(pMapping, (SearchForm)pActionForm, pRequest, pResponse);
        } catch (ClassCastException pException) {
            LOGGER.error("ClassCastException");
            LOGGER.debug("Stacktrace: ", pException);
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(WRONG_FORM, pActionForm.getClass().getName(), SearchForm.class.getName()));
            saveErrors(pRequest, errors);
            return new ActionForward(pMapping.getInput());
        }
    }

    public ActionForward search(ActionMapping pMapping, SearchForm pSearchForm, HttpServletRequest pRequest, HttpServletResponse pResponse) throws Exception {
        ActionErrors errors = new ActionErrors();
        SearchEngine engine = getSearchEngine(pSearchForm.getSearchEngineName());
        Expression expression = getExpression();
        SearchResult hits = null;
        // the expression is shared by the requests: one search at a time fills and runs it
        synchronized (expression) {
            // doPopulate records failures in errors instead of throwing; any recorded error skips
            // the engine call and returns the error forward from inside the lock.
            doPopulate(expression, pSearchForm, errors);
            if (!errors.isEmpty()) {
                saveErrors(pRequest, errors);
                return findError(pMapping, pSearchForm, pRequest);
            }
            try {
                hits = engine.search(expression);
                // A result is cached under hashCode, the number later written into the searchKey
                // link; a null result becomes an empty DBSearchResult, which is not cached.
                if (hits != null) cache.addObject(hits.hashCode(), hits);
                else hits = new DBSearchResult(new ArrayList());
            } catch (Exception pException) {
                LOGGER.error("Exception");
                LOGGER.debug("Stacktrace: ", pException);
                errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(EXCEPTION, pException.getClass().getName(), pException.getMessage()));
                saveErrors(pRequest, errors);
                return findError(pMapping, pSearchForm, pRequest);
            }
        }
        ResultPage page = null;
        try {
            // The success path does not use pMapping before this point; the
            // IllegalArgumentException is turned into an EXCEPTION error by the catch below.
            if (pMapping == null) {
                throw new IllegalArgumentException("'pMapping' is not allowed to be 'null'");
            }
            // The link base is the action URL, the mapping's dispatch parameter set to navigate,
            // and the result's hash code. With /ctx/search.do, parameter method and hash 4711, it
            // is /ctx/search.do?method=navigate&searchKey=4711. The second argument is the
            // publication URL plus /eceRedirect, and a new search always opens on page 1.
            page = new ResultPageImpl(hits, new StringBuffer().append(getActionMappingURL(pMapping, pRequest)).append("?").append(pMapping.getParameter()).append("=navigate&searchKey=").append(hits.hashCode()).toString(), new StringBuffer().append(getPublicationUrl(pSearchForm.getPublicationIdAsInt())).append("/eceRedirect").toString(), pSearchForm.getPageLengthAsInt(), 1);
        } catch (Exception pException) {
            LOGGER.error("Exception");
            LOGGER.debug("Stacktrace: ", pException);
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(EXCEPTION, pException.getClass().getName(), pException.getMessage()));
            saveErrors(pRequest, errors);
            return findError(pMapping, pSearchForm, pRequest);
        }
        // Stored under the ResultPage interface's class name; navigate writes the same attribute.
        pRequest.setAttribute(ResultPage.class.getName(), page);
        return findSuccess(pMapping, pSearchForm, pRequest);
    }

    /**
     * Copies the form onto the expression in a fixed order. The first exception stops the copy, so
     * later setters are not called, and it is added to errors with its text as both the property
     * and the message key.
     */
    void doPopulate(Expression expression, SearchForm pSearchForm, ActionErrors errors) {
        try {
            expression.setSearchString(pSearchForm.getSearchExpression());
            expression.setSearchSubNodes(pSearchForm.getSearchSubNodes());
            expression.setNodes(createIntArray(pSearchForm.getIncludeNodes()));
            expression.setExcludedNodes(createIntArray(pSearchForm.getExcludeNodes()));
            expression.setTypes(createStringArray(pSearchForm.getTypes()));
            expression.setStates(createStringArray(pSearchForm.getStates()));
            expression.setFromDate(pSearchForm.getFromDate());
            expression.setToDate(pSearchForm.getToDate());
            expression.setLive(pSearchForm.isLive());
            expression.setSort(pSearchForm.getSortExpression());
            expression.setDescendingSort(pSearchForm.getDescendingSort());
            if (LOGGER.isDebugEnabled()) LOGGER.debug(new StringBuffer().append("Number of parameters: ").append(pSearchForm.getParameters().size()).toString());
            // Every entry of the form's parameter map is passed by key, so ArticleSearchForm's
            // searchType, optimized, stemType and maxDateSortedHits entries reach the engine
            // unchanged.
            for (Iterator iterator = pSearchForm.getParameters().keySet().iterator(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                expression.setParameter(key, pSearchForm.getParameters().get(key));
                if (LOGGER.isDebugEnabled()) LOGGER.debug(new StringBuffer().append("Parameter: ").append(key).append("=").append(pSearchForm.getParameters().get(key)).toString());
            }
            // The row limit is set last and parsed from the same map entry; a non-numeric value
            // fails here, after the parameters have been copied.
            expression.setMaxSearchRows(pSearchForm.getMaxSearchRows());
        } catch (Exception pException) {
            LOGGER.error("Exception");
            LOGGER.debug("Stacktrace: ", pException);
            errors.add(pException.toString(), new ActionError(pException.toString()));
        }
    }

    /**
     * Copies a list of Strings into an array of the same length in iteration order; an empty list
     * gives an empty array, and a non-String element throws ClassCastException.
     */
    private String[] createStringArray(List pList) {
        String[] result = new String[pList.size()];
        int i = 0;
        for (Iterator iterator = pList.iterator(); iterator.hasNext(); ) {
            result[i] = (String) iterator.next();
            i++;
        }
        return result;
    }

    /**
     * Unboxes Integers such as [12, 7] from getIncludeNodes into {12, 7}; the list must hold only
     * Integers.
     */
    private int[] createIntArray(List pList) {
        int[] result = new int[pList.size()];
        int i = 0;
        for (Iterator iterator = pList.iterator(); iterator.hasNext(); ) {
            int value = ((Integer) iterator.next()).intValue();
            result[i] = value;
            i++;
        }
        return result;
    }

    /**
     * Rebuilds a page of a stored result using the searchKey and page number from the form.
     */
    public ActionForward navigate(ActionMapping pMapping, ActionForm pActionForm, HttpServletRequest pRequest, HttpServletResponse pResponse) throws Exception {
        ActionErrors errors = new ActionErrors();
        SearchForm form = (SearchForm)pActionForm;
        ResultPage page = null;
        try {
            SearchResult hits = (SearchResult)cache.getObject(form.getSearchKeyAsInt());
            // A key not in the cache yields INVALID_KEY with the key as posted, and no page is
            // built.
            if (hits == null) {
                errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(INVALID_KEY, form.getSearchKey()));
            } else {
                page = new ResultPageImpl(hits, new StringBuffer().append(getActionMappingURL(pMapping, pRequest)).append("?").append(pMapping.getParameter()).append("=navigate&searchKey=").append(hits.hashCode()).toString(), new StringBuffer().append(getPublicationUrl(form.getPublicationIdAsInt())).append("/eceRedirect").toString(), form.getPageLengthAsInt(), form.getPageNumberAsInt());
            }
        } catch (Exception pException) {
            LOGGER.error("Exception");
            LOGGER.debug("Stacktrace: ", pException);
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(EXCEPTION, pException.getClass().getName(), pException.getMessage()));
        }
        // One check covers both a cache miss and an exception from the try.
        if (errors.size() > 0) {
            saveErrors(pRequest, errors);
            return findError(pMapping, form, pRequest);
        }
        pRequest.setAttribute(ResultPage.class.getName(), page);
        return findSuccess(pMapping, form, pRequest);
    }

    /**
     * DispatchAction calls this when the request has no dispatch parameter, so a plain form post
     * runs a new search.
     */
    public ActionForward unspecified(ActionMapping pMapping, ActionForm pActionForm, HttpServletRequest pRequest, HttpServletResponse pResponse) throws Exception {
        return search(pMapping, pActionForm, pRequest, pResponse);
    }

    SearchEngine getSearchEngine(String pSearchEngineName) {
        return searchManager.getSearchEngine(pSearchEngineName);
    }

    Expression getExpression() {
        return expression;
    }

    String getActionMappingURL(ActionConfig pActionConfig, HttpServletRequest pRequest) {
        // Prefixes the context path to the Struts action URL, which is built with the servlet
        // mapping that the Struts ActionServlet keeps in the servlet context under this attribute
        // name.
        return new StringBuffer().append(pRequest.getContextPath()).append(RequestUtils.actionURL(pRequest, pActionConfig, (String)getServlet().getServletContext().getAttribute("org.apache.struts.action.SERVLET_MAPPING"))).toString();
    }

    /**
     * The error and success forwards are chosen by ForwardingFormModule from the mapping and the
     * form; SearchForm is passed here as a ForwardingForm.
     */
    ActionForward findError(ActionMapping pMapping, ForwardingForm pForm, HttpServletRequest pRequest) {
        return forwardingFormModule.findError(pMapping, pForm, pRequest);
    }

    ActionForward findSuccess(ActionMapping pMapping, ForwardingForm pForm, HttpServletRequest pRequest) {
        return forwardingFormModule.findSuccess(pMapping, pForm, pRequest);
    }

    /**
     * Looks the publication up by id on each call; its URL prefixes the redirect address given to
     * ResultPageImpl.
     */
    String getPublicationUrl(int pPublicationId) {
        return objectLoader.getPublicationById(pPublicationId).getUrl();
    }
}
