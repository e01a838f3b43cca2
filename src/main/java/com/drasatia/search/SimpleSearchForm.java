package com.drasatia.search;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import neo.util.StringUtil;

import org.apache.commons.validator.GenericValidator;
import org.apache.log4j.Category;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Definition of form for simple search (one search box only).
 */
public class SimpleSearchForm extends ArticleSearchForm {

    private static Category LOGGER =
            Category.getInstance(SimpleSearchForm.class);
    private static final String DEFAULT_SEARCH_STRING = "";
    private static final Date DEFAULT_FOREVER_DATE = new Date(0L);
    private String searchString = DEFAULT_SEARCH_STRING;
    private String search12months = "false";

    /**
     * Default constructor.
     */
    public SimpleSearchForm() {
        super();
    }

    /**
     * Get searchExpression.
     *
     * @return  searchExpression as String
     */
    protected String getSearchExpression() {
        return getSearchString();
    }

    /**
     * Get searchString.
     *
     * @return  searchString as String
     */
    public String getSearchString() {
        return searchString;
    }

    /**
     * Set searchString.
     *
     * @param   pSearchString    searchString as String
     */
    public void setSearchString(String pSearchString) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Setting searchString to:'")
                               .append(pSearchString).append("'").toString());
        }

        searchString = pSearchString;
    }

    /**
     * Resets searchString to default value.
     *
     * @param   pMapping
     * @param   pRequest
     */
    public void resetSearchString(ActionMapping pMapping,
                                  HttpServletRequest pRequest) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Resetting searchString.");
        }

        setSearchString(DEFAULT_SEARCH_STRING);
    }


    /**
     * Validates search.
     * <p>Validates that:
     * <ul>
     *   <li>searchString is not null nor empty String
     * </ul>
     * </p>
     *
     * @param   pActionErrors
     */
    public void validateSearchString(ActionErrors pActionErrors) {

        final String PROPERTY_SEARCH_STRING = "searchString";

        if (GenericValidator.isBlankOrNull(getSearchString())) {

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Error when validating searchString");
            }

            addError(pActionErrors, PROPERTY_SEARCH_STRING, "errors.required");
        }
    }

    /**
     * Get fromDate as Date for search start.
     *
     * @return  fromDate as Date
     */
    protected Date getFromDate() {
        if (StringUtil.getBoolean(getSearch12months())) {
            return super.getFromDate();//Return one year back
        } else {
            return DEFAULT_FOREVER_DATE;
        }
    }

    public void setSearch12months(String pSearch12months) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Setting search12months " +
                    "to: '").append(pSearch12months).append("'").toString());
        }
        this.search12months = pSearch12months;
    }

    public void resetSearch12months(ActionMapping pMapping,
                                    HttpServletRequest pRequest) {
        setSearch12months("false");
    }

    public String getSearch12months() {
        return search12months;
    }

}
