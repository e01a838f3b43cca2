/*
 * Holds the article search criteria posted to SearchAction: section ids to include and exclude, a
 * subsection flag, article types, sort key and direction, plus engine options kept in the
 * parameter map inherited from SearchForm. Setters take request strings, and the protected getters
 * convert them into the typed values that SearchAction.doPopulate copies onto the search
 * expression: ids become Integers, flags become booleans and the row limit becomes an int.
 * initParameters seeds the map-backed options, and doPopulate forwards every map entry to the
 * expression by key. Each search is fixed to the published state and to live content, and the
 * get...s list methods supply label/value choices for select lists.
 */
package com.drasatia.search;

import com.drasatia.tools.struts.util.LabelValueBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import neo.util.StringUtil;

import org.apache.log4j.Category;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public abstract class ArticleSearchForm extends SearchForm {
    private static Category LOGGER = Category.getInstance(ArticleSearchForm.class);

    private static final String SEARCH_TYPE = "searchType";
    private static final String OPTIMIZED = "optimized";
    private static final String STEM_TYPE = "stemType";
    /**
     * Map key under which the maxRows property is stored; it differs from the property name, so
     * the engine receives the row limit as the maxDateSortedHits parameter.
     */
    private static final String MAX_SEARCH_ROW = "maxDateSortedHits";
    /**
     * Seeded by initParameters; getMaxSearchRows turns it into the int -1 unless a request sets
     * maxRows.
     */
    private static final String DEFAULT_MAX_ROWS = "-1";
    private static final String DEFAULT_SORT_STRING = "by_score";
    private static final String DEFAULT_INCLUDE_SUB_SECTIONS = "false";
    private static final String DEFAULT_DESCENDING = "false";
    private List includeSections = new ArrayList();
    private String includeSubSections = DEFAULT_INCLUDE_SUB_SECTIONS;
    private List excludeSections = new ArrayList();
    private List articleTypes = new ArrayList();
    /**
     * Shared by every instance through getStates: a one-element list filled by an instance
     * initializer in an anonymous ArrayList subclass, so each search asks only for published
     * articles.
     */
    private static final List STATES = new ArrayList() {
        {
            add("published");
        }
    };
    private String sortString = DEFAULT_SORT_STRING;
    /**
     * Null until getSortStrings first builds it; each form instance keeps its own list.
     */
    private List sortStrings;
    private String descending = DEFAULT_DESCENDING;
    /**
     * Null until getSearchTypes first builds it.
     */
    private List searchTypes;
    /**
     * Null until getStemTypes first builds it.
     */
    private List stemTypes;
    public ArticleSearchForm() {
    }

    /**
     * Returns the ids in posted order as an array; it is empty when none were posted or after a
     * reset.
     */
    public String[] getIncludeSectionId() {
        return (String[])includeSections.toArray(new String[0]);
    }

    public void setIncludeSectionId(String[] pSectionIds) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Setting includeSectionId to:").append(pSectionIds).toString());
        }
        // Clearing first makes the setter replace the ids rather than add to them.
        includeSections.clear();
        includeSections.addAll(Arrays.asList(pSectionIds));
    }

    public void resetIncludeSectionId(ActionMapping pMapping, HttpServletRequest pRequest) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Resetting includeSectionId.");
        }
        // Empties the list so that a request without includeSectionId keeps no ids from before;
        // Struts populate calls a setter only for parameters present in the request.
        includeSections.clear();
    }

    public void validateIncludeSectionId(ActionErrors pActionErrors) {
        String propertyName = "includeSectionId";
        // The error count is read once before the loop and handed to every integer call, so all
        // ids share the same starting count.
        int numberOfErrors = pActionErrors.size();
        for (Iterator iterator = includeSections.iterator(); iterator.hasNext(); ) {
            integer(propertyName, (String)iterator.next(), pActionErrors, numberOfErrors);
        }
    }

    /**
     * Converts each stored id with new Integer(String): {"12","7"} becomes [12, 7], and a
     * non-numeric id throws NumberFormatException, which doPopulate catches and records as an
     * error. The returned list is read-only.
     */
    protected List getIncludeNodes() {
        List result = new ArrayList();
        Iterator iterator = includeSections.iterator();
        while (iterator.hasNext()) {
            result.add(new Integer((String) iterator.next()));
        }
        return Collections.unmodifiableList(result);
    }

    public String getIncludeSubSections() {
        return includeSubSections;
    }

    public void setIncludeSubSections(String pIncludeSubSections) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Setting includeSubSection to:").append(pIncludeSubSections).toString());
        }
        includeSubSections = pIncludeSubSections;
    }

    public void resetIncludeSubSections(ActionMapping pMapping, HttpServletRequest pRequest) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Resetting includeSubSection.");
        }
        // Goes through the setter so the reset value, false, is logged like a posted one.
        setIncludeSubSections(DEFAULT_INCLUDE_SUB_SECTIONS);
    }

    public void validateIncludeSubSections(ActionErrors pActionErrors) {
        required("includeSubSections", getIncludeSubSections(), pActionErrors, pActionErrors.size());
    }

    /**
     * The string flag is turned into a boolean by StringUtil.getBoolean, and doPopulate passes it
     * to setSearchSubNodes.
     */
    protected boolean getSearchSubNodes() {
        return StringUtil.getBoolean(getIncludeSubSections());
    }

    public String[] getExcludeSectionId() {
        return (String[])excludeSections.toArray(new String[0]);
    }

    public void setExcludeSectionId(String[] pSectionIds) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Setting excludecludeSubSection to:").append(pSectionIds).toString());
        }
        // Appends without clearing, so repeated calls accumulate ids; only resetExcludeSectionId
        // empties the list.
        excludeSections.addAll(Arrays.asList(pSectionIds));
    }

    public void resetExcludeSectionId(ActionMapping pMapping, HttpServletRequest pRequest) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Resetting excludecludeSubSection.");
        }
        excludeSections.clear();
    }

    public void validateExcludeSectionId(ActionErrors pActionErrors) {
        String propertyName = "excludeSectionId";
        int numberOfErrors = pActionErrors.size();
        for (Iterator iterator = excludeSections.iterator(); iterator.hasNext(); ) {
            integer(propertyName, (String)iterator.next(), pActionErrors, numberOfErrors);
        }
    }

    /**
     * Same conversion as getIncludeNodes; the resulting ids reach setExcludedNodes on the
     * expression.
     */
    protected List getExcludeNodes() {
        List result = new ArrayList();
        Iterator iterator = excludeSections.iterator();
        while (iterator.hasNext()) {
            result.add(new Integer((String) iterator.next()));
        }
        return Collections.unmodifiableList(result);
    }

    public String[] getArticleType() {
        return (String[])articleTypes.toArray(new String[0]);
    }

    public void setArticleType(String[] pArticleTypes) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Setting articleType to:").append(pArticleTypes).toString());
        }
        // Appends each type in order; the list is emptied only by resetArticleType.
        int length = pArticleTypes.length;
        for (int i = 0; i < length; i++) {
            articleTypes.add(pArticleTypes[i]);
        }
    }

    public void resetArticleType(ActionMapping pMapping, HttpServletRequest pRequest) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Resetting articleTypes.");
        }
        articleTypes.clear();
    }

    /**
     * Returns the backing list itself; doPopulate copies it into a String array for setTypes.
     */
    protected List getTypes() {
        return articleTypes;
    }

    protected List getStates() {
        return STATES;
    }

    /**
     * Every article search asks for live content; doPopulate passes this to setLive.
     */
    protected boolean isLive() {
        return true;
    }

    public String getSortString() {
        return sortString;
    }

    public void setSortString(String pSortString) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Setting sortString to:").append(pSortString).toString());
        }
        sortString = pSortString;
    }

    public void resetSortString(ActionMapping pMapping, HttpServletRequest pRequest) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Resetting sortString.");
        }
        setSortString(DEFAULT_SORT_STRING);
    }

    /**
     * Values are the sort keys that setSortString receives; the first, by_score, is also the
     * default. The list is built once per instance and returned read-only.
     */
    public List getSortStrings() {
        if (sortStrings == null) {
            sortStrings = new ArrayList();
            sortStrings.add(new LabelValueBean("By score", "by_score"));
            sortStrings.add(new LabelValueBean("By date, ascending", "by_date_asc"));
            sortStrings.add(new LabelValueBean("By date, descending", "by_date_desc"));
        }
        return Collections.unmodifiableList(sortStrings);
    }

    /**
     * The selected string goes to the expression unchanged, for example by_date_desc.
     */
    protected String getSortExpression() {
        return getSortString();
    }

    public String getDescending() {
        return descending;
    }

    public void setDescending(String pSortOrder) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Setting descending to:").append(pSortOrder).toString());
        }
        descending = pSortOrder;
    }

    public void resetDescending(ActionMapping pMapping, HttpServletRequest pRequest) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Resetting desceding.");
        }
        setDescending(DEFAULT_DESCENDING);
    }

    /**
     * Converted with StringUtil.getBoolean; the default string is false.
     */
    protected boolean getDescendingSort() {
        return StringUtil.getBoolean(getDescending());
    }

    public String getMaxRows() {
        return (String)getParameter(MAX_SEARCH_ROW);
    }

    public void setMaxRows(String pMaxRows) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Setting maxRows to:").append(pMaxRows).toString());
        }
        setParameter(MAX_SEARCH_ROW, pMaxRows);
    }

    public void validateMaxRows(ActionErrors pActionErrors) {
        String propertyName = "maxRows";
        int numberOfErrors = pActionErrors.size();
        // Both checks get the same starting error count, and integer is applied to the raw string
        // that getMaxSearchRows later parses.
        required(propertyName, getMaxRows(), pActionErrors, numberOfErrors);
        integer(propertyName, getMaxRows(), pActionErrors, numberOfErrors);
    }

    /**
     * Integer.parseInt gives -1 for the default; a non-numeric or missing value throws, and
     * doPopulate catches that as an error.
     */
    protected int getMaxSearchRows() {
        return Integer.parseInt(getMaxRows());
    }

    protected void initParameters() {
        // Super runs first, so these article defaults are set afterwards and replace any value
        // super set under the same keys.
        super.initParameters();
        // This key has no getter or setter in this class, so it reaches the expression only as the
        // fixed value false.
        setParameter("includeNotPublishedHomeSections", "false");
        setParameter(SEARCH_TYPE, "all");
        setParameter(OPTIMIZED, "false");
        setParameter(STEM_TYPE, "exact");
        setParameter(MAX_SEARCH_ROW, DEFAULT_MAX_ROWS);
    }

    public String getSearchType() {
        return (String)getParameter(SEARCH_TYPE);
    }

    public void setSearchType(String pString) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Setting searchType to:").append(pString).toString());
        }
        setParameter(SEARCH_TYPE, pString);
    }

    /**
     * The first value, all, matches the default set in initParameters; the chosen value travels to
     * the engine as the searchType parameter.
     */
    public List getSearchTypes() {
        if (searchTypes == null) {
            searchTypes = new ArrayList();
            searchTypes.add(new LabelValueBean("Whole article", "all"));
            searchTypes.add(new LabelValueBean("Only title", "title"));
            searchTypes.add(new LabelValueBean("Title and short text", "title_and_short"));
        }
        return Collections.unmodifiableList(searchTypes);
    }

    public String getOptimized() {
        return (String)getParameter(OPTIMIZED);
    }

    public void setOptimized(String pString) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Setting optimized to:").append(pString).toString());
        }
        setParameter(OPTIMIZED, pString);
    }

    public void validateOptimized(ActionErrors pActionErrors) {
        // Presence is the only check applied to optimized.
        required("optimized", getOptimized(), pActionErrors, pActionErrors.size());
    }

    public String getStemType() {
        return (String)getParameter(STEM_TYPE);
    }

    public void setStemType(String pString) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Setting stemType to:").append(pString).toString());
        }
        setParameter(STEM_TYPE, pString);
    }

    /**
     * The first value, exact, is the default from initParameters; the chosen value reaches the
     * engine as the stemType parameter.
     */
    public List getStemTypes() {
        if (stemTypes == null) {
            stemTypes = new ArrayList();
            stemTypes.add(new LabelValueBean("Exact", "exact"));
            stemTypes.add(new LabelValueBean("Stemmed", "stemmed"));
        }
        return Collections.unmodifiableList(stemTypes);
    }
}
