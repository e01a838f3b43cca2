package com.drasatia.search;

import com.drasatia.tools.struts.ForwardingForm;
import com.drasatia.tools.struts.ResettingForm;
import com.drasatia.tools.struts.ResettingFormModule;
import com.drasatia.tools.struts.ValidateForm;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Category;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Definition of form for search.
 */
public abstract class SearchForm extends ValidateForm implements ForwardingForm, ResettingForm {

    private static Category LOGGER = Category.getInstance(SearchForm.class);
    private static final String DEFAULT_PAGE_NUMBER = "1";
    private static final String DEFAULT_PAGE_LENGTH = "10";
    /**
     * A single module instance is shared by every form instance, and each form passes itself into
     * reset.
     */
    private static final ResettingFormModule module = new ResettingFormModule();
    //parameter names
    private static final String RESULTS_PR_PAGE = "resultsPrPage";
    private static final String PAGE_NUMBER = "pageNo";
    private static final String PUBLICATION_ID = "pubId";
    //Search
    private String searchKey;
    private String searchEngineName;

    //Date
    private Date startDate;
    private Date endDate;

    private Map parameters = new HashMap();
    private String error;
    private String target;

    public SearchForm() {
        // This runs before any subclass field initializers, so an overriding initParameters must
        // not depend on fields the subclass declares. The parameters map itself already exists
        // because this class's field initializer runs before this body.
        initParameters();
    }

    /**
     * @see ResettingForm#reset
     */
    public final void reset(ActionMapping pMapping, HttpServletRequest pRequest) {
        // The guard avoids building the message string when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Reset--> ActionMapping:")
                    .append(pMapping).append(" " + "HttpServletRequest:")
                    .append(pRequest).toString());
        }

        module.reset(pMapping, pRequest, this);
    }

    /**
     * @see ResettingForm#allowReset
     */
    public boolean allowReset(ActionMapping pMapping,
                              HttpServletRequest pRequest) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("AllowReset:").append(!"navigate".equals(
                    pRequest.getParameter(pMapping.getParameter())))
                    .toString());
        }

        // Reset is refused only when the request parameter named by the mapping equals "navigate",
        // so paging through results keeps the submitted search. A missing parameter compares as
        // not equal and allows reset.
        return !"navigate".equals(pRequest.getParameter(pMapping.getParameter()));
    }

    /**
     * Get pageLength.
     *
     * @return pageLength as String
     */
    public String getPageLength() {
        // This cast fails with ClassCastException if a subclass stores a non-String under the same
        // key through setParameter.
        return (String) getParameter(RESULTS_PR_PAGE);
    }

    /**
     * Set pageLength.
     *
     * @param pPageLength pageLength as String
     */
    public void setPageLength(String pPageLength) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Setting pageLength to:")
                    .append(pPageLength).toString());
        }

        setParameter(RESULTS_PR_PAGE, pPageLength);
    }

    /**
     * Validates pageLength.
     * <p>Validates that:
     * <ul>
     * <li>pageLength is not null nor empty String
     * <li>pageLength is an integer
     * <li>pageLength is a minimum value of 1
     * </ul>
     * </p>
     *
     * @param pActionErrors
     */
    public void validatePageLength(ActionErrors pActionErrors) {
        final String PROPERTY_PAGE_LENGTH = "pageLength";
        // The error count is taken once, before the checks, so all three checks get the same
        // starting size.
        int numberOfErrors = pActionErrors.size();

        required(PROPERTY_PAGE_LENGTH, getPageLength(), pActionErrors,
                numberOfErrors);
        integer(PROPERTY_PAGE_LENGTH, getPageLength(), pActionErrors,
                numberOfErrors);
        minValue(PROPERTY_PAGE_LENGTH, getPageLength(), pActionErrors,
                numberOfErrors, 1);
    }

    /**
     * Get pageLength.
     *
     * @return pageLength as int
     */
    protected int getPageLengthAsInt() {
        // parseInt throws NumberFormatException on null or non-integer text, so call this only
        // after validatePageLength has added no errors.
        return Integer.parseInt(getPageLength());
    }

    /**
     * Get pageNumber.
     *
     * @return pageNumber as String
     */
    public String getPageNumber() {
        return (String) getParameter(PAGE_NUMBER);
    }

    /**
     * Set pageNumber.
     *
     * @param pPageNumber pageNumber as String
     */
    public void setPageNumber(String pPageNumber) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Setting pageNumber to:")
                    .append(pPageNumber).toString());
        }

        setParameter(PAGE_NUMBER, pPageNumber);
    }

    /**
     * Validates pageNumber.
     * <p>Validates that:
     * <ul>
     * <li>pageNumber is not null nor empty String
     * <li>pageNumber is an integer
     * <li>pageNumber is a minimum value of 1
     * </ul>
     * </p>
     *
     * @param pActionErrors
     */
    public void validatePageNumber(ActionErrors pActionErrors) {
        final String PROPERTY_PAGE_NUMBER = "pageNumber";
        int numberOfErrors = pActionErrors.size();

        required(PROPERTY_PAGE_NUMBER, getPageNumber(), pActionErrors,
                numberOfErrors);
        integer(PROPERTY_PAGE_NUMBER, getPageNumber(), pActionErrors,
                numberOfErrors);
        minValue(PROPERTY_PAGE_NUMBER, getPageNumber(), pActionErrors,
                numberOfErrors, 1);
    }

    /**
     * Get pageNumberAsInt.
     *
     * @return pageNumberAsInt as int
     */
    protected int getPageNumberAsInt() {
        // This throws NumberFormatException unless validatePageNumber has passed.
        return Integer.parseInt(getPageNumber());
    }

    /**
     * Set searchKey.
     *
     * @param pSearchKey searchKey as String
     */
    public void setSearchKey(String pSearchKey) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Setting searchKey to:")
                    .append(pSearchKey).toString());
        }

        searchKey = pSearchKey;
    }

    /**
     * Get searchKey.
     *
     * @return searchKey as String
     */
    public String getSearchKey() {
        return searchKey;
    }

    /**
     * Resets searchKey.
     *
     * @param pMapping
     * @param pRequest
     */
    public void resetSearchKey(ActionMapping pMapping,
                               HttpServletRequest pRequest) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Resetting searchKey.");
        }

        setSearchKey(null);
    }

    /**
     * Get searchKeyAsInt.
     *
     * @return searchKeyAsInt as int
     */
    protected int getSearchKeyAsInt() {
        // No validation exists for searchKey, so this throws NumberFormatException after
        // resetSearchKey or for non-numeric text.
        return Integer.parseInt(getSearchKey());
    }

    public String getSearchEngineName() { return searchEngineName; }

    public void setSearchEngineName(String pSearchEngineName) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Setting SearchEngineName to:")
                    .append(pSearchEngineName).toString());
        }
        searchEngineName = pSearchEngineName;
    }
    /**
     * Resets searchEngineName.
     *
     * @param pMapping
     * @param pRequest
     */
    public void resetSearchEngineName(ActionMapping pMapping,
                               HttpServletRequest pRequest) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Resetting searchEngineName.");
        }
        setSearchEngineName(null);
    }


    /**
     * Get publicationId.
     *
     * @return publicationId as String
     */
    public String getPublicationId() {
        return (String) getParameter(PUBLICATION_ID);
    }

    /**
     * Set publicationId.
     *
     * @param pPublicationId publicationId as String
     */
    public void setPublicationId(String pPublicationId) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Setting publicationId to:")
                    .append(pPublicationId).toString());
        }

        setParameter(PUBLICATION_ID, pPublicationId);
    }

    /**
     * Validates publicationId.
     * <p>Validates that:
     * <ul>
     * <li>publicationId is not null nor empty String
     * <li>publicationId is an integer
     * <li>publicationId is a minimum value of 1
     * </ul>
     * </p>
     *
     * @param pActionErrors
     */
    public void validatePublicationId(ActionErrors pActionErrors) {
        final String PROPERTY_PUBLICATION_ID = "publicationId";
        int numberOfErrors = pActionErrors.size();

        required(PROPERTY_PUBLICATION_ID, getPublicationId(), pActionErrors,
                numberOfErrors);
        integer(PROPERTY_PUBLICATION_ID, getPublicationId(), pActionErrors,
                numberOfErrors);
        minValue(PROPERTY_PUBLICATION_ID, getPublicationId(), pActionErrors,
                numberOfErrors, 1);
    }

    /**
     * Get publicationIdAsInt.
     *
     * @return publicationIdAsInt as int
     */
    protected int getPublicationIdAsInt() {
        // This throws NumberFormatException unless validatePublicationId has passed.
        return Integer.parseInt(getPublicationId());
    }

    protected abstract String getSearchExpression();
    /**
     * Get fromDate as Date for search start.
     *
     * @return fromDate as Date
     */
    protected Date getFromDate() {
        // This is computed once and cached, so later calls return the same value for the form's
        // lifetime. The result is the same day one year back at 00:00:00. Milliseconds are not
        // cleared and keep the current value. On 29 February, the lenient Calendar rolls the date
        // to 1 March of the previous year.
        if (startDate == null) {
            final Calendar cal = Calendar.getInstance();
            cal.set(cal.get(Calendar.YEAR) - 1, cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            startDate = cal.getTime();
        }
        return startDate;
    }
    /**
     * Get toDate as Date for search end.
     *
     * @return toDate as Date
     */
    protected Date getToDate() {
        // This is cached like the start date, so it is fixed at the first call and never
        // recomputed.
        if (endDate == null) {
            final Calendar cal = Calendar.getInstance();

            // This gives tomorrow at the current hour and minute. For example, day 31 at 14:30
            // becomes the first of next month at 14:30:00.000, because the lenient Calendar
            // carries the overflowing day into the next month.
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH) + 1,
                    cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                    0);
            cal.set(Calendar.MILLISECOND, 0);
            endDate = cal.getTime();
        }

        return endDate;
    }

    protected abstract List getIncludeNodes();
    protected abstract List getExcludeNodes();
    protected abstract boolean getSearchSubNodes();
    protected abstract List getTypes();
    protected abstract List getStates();
    protected abstract boolean isLive();
    protected abstract String getSortExpression();
    protected abstract boolean getDescendingSort();

    /**
     * Store additional parameter for search form. <p>The parameters are stored
     * in a java.util.Map and can be any object that the user wants for the
     * search form.</p>
     *
     * @param pParameterName parameter name
     * @param pParameterValue parameter value
     *
     * @see #getParameter(java.lang.String)
     */
    protected final void setParameter(String pParameterName,
                                      Object pParameterValue) {
        // HashMap keeps a null value under its key, so containsParameter stays true after setting
        // null.
        parameters.put(pParameterName, pParameterValue);
    }

    /**
     * Get additional parameter for search form. <p>The parameters are stored in
     * a java.util.Map and can be any object that the user wants for the search
     * form.</p>
     *
     * @param pParameterName parameter name
     *
     * @return parameter value
     *
     * @see #setParameter(java.lang.String, java.lang.Object)
     */
    protected final Object getParameter(String pParameterName) {
        return parameters.get(pParameterName);
    }

    /**
     * Returns true if this map contains a parameter for the specified key.
     *
     * @param pParameterName parameterName
     *
     * @return true if this map contains a parameter for the specified key.
     */
    protected final boolean containsParameter(String pParameterName) {
        return parameters.containsKey(pParameterName);
    }

    /**
     * Get all additional parameters for search form.
     */
    protected final Map getParameters() {
        // This is a read-only view, not a copy, so later setParameter calls show through it.
        return Collections.unmodifiableMap(parameters);
    }

    /**
     * Initiates all additional parameters for search form. Subclasses of this
     * class that needs additional parameters must call this method to make sure
     * that they are initialized.
     *
     * @see #setParameter(java.lang.String, java.lang.Object)
     * @see #getParameter(java.lang.String)
     * @see #getParameters()
     * @see #containsParameter(java.lang.String)
     */
    protected void initParameters() {
        setParameter(RESULTS_PR_PAGE, DEFAULT_PAGE_LENGTH);
        setParameter(PAGE_NUMBER, DEFAULT_PAGE_NUMBER);
    }

    /**
     * Resets all parameters.
     *
     * @param pMapping
     * @param pRequest
     */
    public final void resetParameters(ActionMapping pMapping,
                                      HttpServletRequest pRequest) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Resetting paarameters.");
        }

        // Clearing and then re-running initParameters restores the page length and page number
        // defaults, plus whatever a subclass override adds. Without the second step, the page
        // getters would return null.
        parameters.clear();
        initParameters();
    }

    protected abstract int getMaxSearchRows();

    /**
     * Get error url.
     *
     * @return error url as String
     */
    public String getErrorUrl() {
        return error;
    }

    /**
     * Set ErrorUrl.
     *
     * @param pError url
     */
    public void setErrorUrl(String pError) {
        error = pError;
    }

    /**
     * Resets ErrorUrl.
     *
     * @param pMapping
     * @param pRequest
     */
    public void resetErrorUrl(ActionMapping pMapping,
                              HttpServletRequest pRequest) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Resetting errorUrl.");
        }

        setErrorUrl(null);
    }

    /**
     * Get target url.
     *
     * @return target url as String
     *
     */
    public String getSuccessUrl() {
        return target;
    }


    /**
     * Set TargetUrl.
     *
     * @param pTarget target url
     */
    public void setSuccessUrl(String pTarget) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Setting successUrl to:")
                    .append(pTarget).toString());
        }

        target = pTarget;
    }

    /**
     * Resets TargetUrl .
     *
     * @param pMapping
     * @param pRequest
     */
    public void resetTargetUrl(ActionMapping pMapping,
                               HttpServletRequest pRequest) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Resetting TargetUrl.");
        }

        setSuccessUrl(null);
    }
}
