package com.drasatia.search;

import com.drasatia.tools.struts.util.LabelValueBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import neo.util.StringUtil;

import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Category;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Backing bean for advanced search forms.
 */

public class AdvancedSearchForm extends ArticleSearchForm
{
    /**
     * This is an instance field, not a static one, so each new form reads the current year when it
     * is created. It caps the year list and supplies the default start and end years.
     */
    private final int DEFAULT_YEARS_END   = Calendar.getInstance().get(Calendar.YEAR);
    private static final int DEFAULT_YEARS_START = 1990;
    /**
     * Day and month values follow Calendar numbering. Days start at 1 and months at 0, so "0" is
     * January and "11" is December.
     */
    private static final String DEFAULT_START_DAY   = "1"; // the first day in a month
    private static final String DEFAULT_START_MONTH = "0"; // the first month in a year
    /**
     * By default the search runs from the first of January of the current year up to today.
     * "Today" is read once, when the form is constructed.
     */
    private final String DEFAULT_START_YEAR  = String.valueOf(DEFAULT_YEARS_END);
    private final String DEFAULT_TO_DAY      = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    private final String DEFAULT_TO_MONTH    = String.valueOf(Calendar.getInstance().get(Calendar.MONTH));
    private final String DEFAULT_TO_YEAR     = String.valueOf(DEFAULT_YEARS_END);
    
    private static final String DEFAULT_ALL          = "";
    private static final String DEFAULT_EXACT_PHRASE = "";
    private static final String DEFAULT_AT_LEAST_ONE = "";
    private static final String DEFAULT_WITHOUT      = "";
    
    private static Category LOGGER = Category.getInstance(AdvancedSearchForm.class);
        
    
    // form fields
    private String all = DEFAULT_ALL;
    private String exactPhrase = DEFAULT_EXACT_PHRASE;
    private String atLeastOne = DEFAULT_AT_LEAST_ONE;
    private String without = DEFAULT_WITHOUT;
    
    /**
     * These initializers call overridable getters. They run in declaration order, after the
     * DEFAULT_ values above, but before any subclass field initializers, so an override should
     * return constants rather than read subclass fields.
     */
    private String startDay = getDefaultStartDay();
    private String startMonth = getDefaultStartMonth();
    private String startYear = getDefaultStartYear();
    
    private String toDay = getDefaultToDay();
    private String toMonth = getDefaultToMonth();
    private String toYear = getDefaultToYear();
    
    // UI lists
    private List days;
    /**
     * All three lists are built on first request and kept for the life of the form as unmodifiable
     * lists.
     */
    private List months;
    private List years;

    
   /*
    * SearchForm methods
    */

    /**
     * Assembles the search expression from the form fields.
     */
    protected String getSearchExpression()
    {
        // The parts are appended in a fixed order. Each later part adds its joining operator only
        // if the buffer is already non-empty. Example: all "a b", phrase "x y", one of "c d",
        // without "e f" give (+a +b) AND ("x y") AND (c d) AND NOT (e) AND NOT (f).
        StringBuffer expression = new StringBuffer();
        
        parseAll(expression);
        parseExactPhrase(expression);
        parseAtLeastOne(expression);
        parseWithout(expression);
        
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Expression:" + expression);
        }
        
        return expression.toString();
    }
    

    /**
     * Validates that the search expression is set.
     * <br/><b>Validation errors:</b>
     * <li>Search expression required.</li>
     * 
     * @param pActionErrors
     */
    public void validateSearchExpression(ActionErrors pActionErrors)
    {
        // When all four word fields are empty, the expression is "", and this records a required
        // error.
        required("searchExpression", getSearchExpression(), pActionErrors, pActionErrors.size());
    }

    
    /*
     * methods for the All (the logical AND of all terms)
     */
    
    /**
     * Returns <i>all</i> word(s) that was received on <i>setAll</i>
     * @return All word(s).
     */
    public String getAll()
    {
        return all;
    }

    
    /**
     * Allows setting one word or several words the search must match.
     * @param pAllWords - One or several words
     */
    public void setAll(String pAllWords)
    {
        all = pAllWords;
    }
    
    
    /**
     * Resets <i>all</i> word(s).
     * @param pMapping - The ActionMapping used to perform the reset
     * @param pRequest - The servlet request we are processing
     */
    public void resetAll(ActionMapping pMapping, HttpServletRequest pRequest)
    {
        setAll(DEFAULT_ALL);
    }

    
    /**
     * Parsing method used by the getSearchExpression method. 
     * Handels the 'All' part of the expression.
     * @param pExpression
     */
    private void parseAll(StringBuffer pExpression)
    {
        if (!StringUtil.isEmpty(getAll()))
        {
            // The tokenizer splits on whitespace, so "red  car" becomes (+red +car) with one space
            // between terms.
            StringTokenizer st = new StringTokenizer(getAll());
            pExpression.append("(");
            // interate through all tokens
            while (st.hasMoreTokens())
            {
                pExpression.append("+");
                pExpression.append(st.nextToken());

                if (st.hasMoreTokens())
                {
                    pExpression.append(" ");
                }
            }
            pExpression.append(")");
        }
    }

       
    /*
     * methods for the Exact Phrase (wraped in "...")
     */
    
    public String getExactPhrase()
    {
        return exactPhrase;
    }

    public void setExactPhrase(String pPhrase)
    {
        exactPhrase = pPhrase;
    }
    
    public void resetExactPhrase(ActionMapping pMapping, HttpServletRequest pRequest)
    {
        setExactPhrase(DEFAULT_EXACT_PHRASE);
    }
    
    /**
     * Parsing method used by the getSearchExpression method. 
     * Handels the 'Exact phrase' part of the expression.
     * @param pExpression
     */
    private void parseExactPhrase(StringBuffer pExpression)
    {
        if (!StringUtil.isEmpty(getExactPhrase()))
        {
            // Only the first non-empty part is written without a leading " AND ".
            if (pExpression.length() != 0)
            {
                pExpression.append(" AND ");
            }
            pExpression.append("(\"");
            pExpression.append(getExactPhrase());
            pExpression.append("\")");
        }
    }

    /*
     * methods for the "at least one" (the logical OR of all terms)
     */
    
    public String getAtLeastOne()
    {
        return atLeastOne;
    }

    public void setAtLeastOne(String pOneWord)
    {
        atLeastOne = pOneWord;
    }
    
    public void resetAtLeastOne(ActionMapping pMapping, HttpServletRequest pRequest)
    {
        setAtLeastOne(DEFAULT_AT_LEAST_ONE);
    }
    
    /**
     * Parsing method used by the getSearchExpression method. 
     * Handles the 'One' part of the expression.
     * @param pExpression
     */
    private void parseAtLeastOne(StringBuffer pExpression)
    {
        if (!StringUtil.isEmpty(getAtLeastOne()))
        {
            if (pExpression.length() != 0)
            {
                pExpression.append(" AND ");
            }
            pExpression.append("(");
            // The text is wrapped as typed, with no per-word operators, unlike the all and without
            // parts.
            pExpression.append(getAtLeastOne());
            pExpression.append(")");
        }
    }

    
    /*
     * methods for the "without" (the logical NOT of all terms)
     */
    
    public String getWithout()
    {
        return without;
    }

    public void setWithout(String pNotWord)
    {
        without = pNotWord;
    }
    
    public void resetWithout(ActionMapping pMapping, HttpServletRequest pRequest)
    {
        setWithout(DEFAULT_WITHOUT);
    }
    
    /**
     * Parsing method used by the getSearchExpression method. 
     * Handels the 'Not' part of the expression.
     * @param pExpression
     */
    private void parseWithout(StringBuffer pExpression)
    {
        if (!StringUtil.isEmpty(getWithout()))
        {
            // Each word is negated on its own. When nothing precedes it, "e f" gives NOT (e) AND
            // NOT (f).
            StringTokenizer st = new StringTokenizer(getWithout());
            if (pExpression.length() != 0)
            {
                pExpression.append(" AND NOT ");
            }
            else
            {
                pExpression.append("NOT ");
            }
            
            // iterate through all tokens
            while (st.hasMoreTokens())
            {
                pExpression.append("(" + st.nextToken() + ")");

                if (st.hasMoreTokens())
                {
                    pExpression.append(" AND NOT ");
                }
            }
        }
    }
    
    
    /*
     * methods for the start date
     */

    /**
     *  Returns the default start day to be displayed in the advanced search form.
     * <li>This implementation will return '1' as the start day 
     * (the first day in a month).
     * <li>Override to set a different default start day.
     * 
     * @return the default start day to be used in the datepicker
     */
    public String getDefaultStartDay()
    {
        return DEFAULT_START_DAY;
    }

    
    public String getStartDay()
    {
        return startDay;
    }

    
    public void setStartDay(String pStartDay)
    {
        startDay = pStartDay;
    }
    

    public void resetStartDay(ActionMapping pMapping, HttpServletRequest pRequest) 
    {
        setStartDay(getDefaultStartDay());
    }

    
    /**
     * <div><b>Validation errors:</b></div>
     * <li>Start day required.</li>
     * <li>Start day must be an integer (min '1').</li>
     * <li>Start day must be at least '1'.</li>
     * <li>Start day must be at most 31.</li>
     * @param pActionErrors
     */
    void doValidateStartDay(ActionErrors pActionErrors)
    {
        String propertyName = "startDay";
        int actionErrorsSize = pActionErrors.size();

        required(propertyName, getStartDay(), pActionErrors, actionErrorsSize);
        integer(propertyName, getStartDay(), pActionErrors, actionErrorsSize);
        // Every month allows 1 to 31 here. Whether the day exists in the chosen month is checked
        // later, in validateFromDate.
        range(propertyName, getStartDay(), pActionErrors, actionErrorsSize, 1, 31);
    }

    
    /**
     * Returns the default start month to be displayed in the advanced search form.
     * This implementation will return '0' as the start month (the first month in a year).
     * Override to set a different default start month.
     * @return the default start month to be used in the datepicker
     */
    public String getDefaultStartMonth()
    {
        return DEFAULT_START_MONTH;
    }

    
    public String getStartMonth()
    {
        return startMonth;
    }

    
    public void setStartMonth(String pStartMonth)
    {
        startMonth = pStartMonth;
    }
    

    public void resetStartMonth(ActionMapping pMapping, HttpServletRequest pRequest) 
    {
        setStartMonth(getDefaultStartMonth());
    }

    /**
     * <div><b>Validation errors:</b></div>
     * <li>Start month required.</li>
     * <li>Start month must be an integer (min '0').</li>
     * <li>Start month must be at least '0'.</li>
     * <li>Start month must be at most 11.</li>
     * @param pActionErrors
     */
    void doValidateStartMonth(ActionErrors pActionErrors)
    {
        String propertyName = "startMonth";
        int actionErrorsSize = pActionErrors.size();

        required(propertyName, getStartMonth(), pActionErrors, actionErrorsSize);
        integer(propertyName, getStartMonth(), pActionErrors, actionErrorsSize);
        // Months are zero-based to match Calendar.MONTH and the values produced by getMonths.
        range(propertyName, getStartMonth(), pActionErrors, actionErrorsSize, 0, 11);
    }

    
    /**
     * Returns the default start year to be displayed in the advanced search form.
     * This implementation will return the current year as the start year.
     * Override to set a different default start year.
     * @return the default start year to be used in the datepicker
     */
    public String getDefaultStartYear()
    {
        return DEFAULT_START_YEAR;
    }

    
    public String getStartYear()
    {
        return startYear;
    }

    
    public void setStartYear(String pStartYear)
    {
        startYear = pStartYear;
    }
    

    public void resetStartYear(ActionMapping pMapping, HttpServletRequest pRequest) 
    {
        setStartYear(getDefaultStartYear());
    }

    /**
     * <div><b>Validation errors:</b></div>
     * <li>Start year required.</li>
     * <li>Start year must be an integer (min '0').</li>
     * <li>Start year must be at least 0.</li>
     * @param pActionErrors
     */
    void doValidateStartYear(ActionErrors pActionErrors)
    {
        String propertyName = "startYear";
        int actionErrorsSize = pActionErrors.size();

        required(propertyName, getStartYear(), pActionErrors, actionErrorsSize);
        integer(propertyName, getStartYear(), pActionErrors, actionErrorsSize);
        // Only a lower bound applies; the year has no upper limit here.
        minValue(propertyName, getStartYear(), pActionErrors, actionErrorsSize, 0);
    }


    /**
     * Returns the date from which the search must begin.
     * @return The date from which the search must begin.
     */
    protected Date getFromDate()
    {
        // Truncating clears the time to midnight, and set(y, m, d) leaves the time alone. parseInt
        // throws on non-numeric fields, so call this only after the fields validate. Calendar is
        // lenient by default, so an impossible day rolls into the next month instead of failing.
        Calendar result = DateUtils.truncate(Calendar.getInstance(), Calendar.DAY_OF_MONTH);
        
        result.set(Integer.parseInt(getStartYear()), 
            Integer.parseInt(getStartMonth()),
            Integer.parseInt(getStartDay()));
        
        return result.getTime();
    }


    /**
     * <div><b>Validation errors:</b></div>
     * <li>Start day required, an integer, at least 1 and at most 31.</li>
     * <li>Start month required, an integer, at least 0 and at most 11.</li>
     * <li>Start year required, an integer, at least 0.</li>
     * <li>Start date must be a valid date.</li>
     * @param pActionErrors
     */
    public void validateFromDate(ActionErrors pActionErrors)
    {
        // check so that we don't continue if an pValidation error has occured
        int size = pActionErrors.size();
        
        // All three fields are checked before returning, so each one can report its own error.
        doValidateStartDay(pActionErrors);
        doValidateStartMonth(pActionErrors);
        doValidateStartYear(pActionErrors);
        
        // check again
        if (pActionErrors.size() > size)
        {
            // Stop here if any field error was added. The parsing below would otherwise throw
            // NumberFormatException on non-integer input.
            return;
        }

        // Reading the date back catches rollover. Day 31 with month 3 (April) becomes the first of
        // May, and since 1 differs from 31, errors.date is added.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getFromDate());

        if (calendar.get(Calendar.DAY_OF_MONTH) != Integer.parseInt(getStartDay())
            || calendar.get(Calendar.MONTH) != Integer.parseInt(getStartMonth())
            || calendar.get(Calendar.YEAR) != Integer.parseInt(getStartYear()))
        {
            addError(pActionErrors, "fromDate", "errors.date");
        }
    }

    
    /*
     * methods for the end date
     */
    
    /**
     *  Returns the default end day to be displayed in the advanced search form.
     * <li>This implementation will return the current day of the month 
     * as the end day.
     * <li>Override to set a different default day.
     * 
     * @return the default end day to be used in the datepicker
     */
    public String getDefaultToDay()
    {
        return DEFAULT_TO_DAY;
    }

    
    public String getToDay()
    {
        return toDay;
    }

    
    public void setToDay(String pToDay)
    {
        toDay = pToDay;
    }
    

    public void resetToDay(ActionMapping pMapping, HttpServletRequest pRequest) 
    {
        setToDay(getDefaultToDay());
    }

    /**
     * <div><b>Validation errors:</b></div>
     * <li>End day required.</li>
     * <li>End day must be an integer (min '1').</li>
     * <li>End day must be at least 1 and at most '31'.</li>
     * @param pActionErrors
     */
    void doValidateToDay(ActionErrors pActionErrors)
    {
        String propertyName = "toDay";
        int actionErrorsSize = pActionErrors.size();

        required(propertyName, getToDay(), pActionErrors, actionErrorsSize);
        integer(propertyName, getToDay(), pActionErrors, actionErrorsSize);
        range(propertyName, getToDay(), pActionErrors, actionErrorsSize, 1, 31);
    }

    
    /**
     * Returns the default end month to be displayed in the advanced search form.
     * This implementation will return the current month as the end month.
     * Override to set a different default month.
     * @return the default end month to be used in the datepicker
     */
    public String getDefaultToMonth()
    {
        return DEFAULT_TO_MONTH;
    }

    
    public String getToMonth()
    {
        return toMonth;
    }

    
    public void setToMonth(String pToMonth)
    {
        toMonth = pToMonth;
    }
    

    public void resetToMonth(ActionMapping pMapping, HttpServletRequest pRequest) 
    {
        setToMonth(getDefaultToMonth());
    }

    
    /**
     * <div><b>Validation errors:</b></div>
     * <li>End month required.</li>
     * <li>End month must be an integer (min '0').</li>
     * <li>End month must be at least 0 and at most '11'.</li>
     * @param pActionErrors
     */
    void doValidateToMonth(ActionErrors pActionErrors)
    {
        String propertyName = "toMonth";
        int actionErrorsSize = pActionErrors.size();

        required(propertyName, getToMonth(), pActionErrors, actionErrorsSize);
        integer(propertyName, getToMonth(), pActionErrors, actionErrorsSize);
        range(propertyName, getToMonth(), pActionErrors, actionErrorsSize, 0, 11);
    }

    
    /**
     * Returns the default end year to be displayed in the advanced search form.
     * This implementation will return the current year as the end year.
     * Override to set a different end default year.
     * @return the default end year to be used in the datepicker
     */
    public String getDefaultToYear()
    {
        return DEFAULT_TO_YEAR;
    }

    
    public String getToYear()
    {
        return toYear;
    }

    
    public void setToYear(String pToYear)
    {
        toYear = pToYear;
    }
    

    public void resetToYear(ActionMapping pMapping, HttpServletRequest pRequest) 
    {
        setToYear(getDefaultToYear());
    }

    
    /**
     * <div><b>Validation errors:</b></div>
     * <li>End year required.</li>
     * <li>End year must be an integer (min '0').</li>
     * <li>End year must be at least 0.</li>
     * @param pActionErrors
     */
    void doValidateToYear(ActionErrors pActionErrors)
    {
        String propertyName = "toYear";
        int actionErrorsSize = pActionErrors.size();

        required(propertyName, getToYear(), pActionErrors, actionErrorsSize);
        integer(propertyName, getToYear(), pActionErrors, actionErrorsSize);
        minValue(propertyName, getToYear(), pActionErrors, actionErrorsSize, 0);
    }


    /**
     * Returns the date at which the search must end.
     * @return The end of the last day included in the search.
     */
    protected Date getToDate()
    {
        Calendar result = DateUtils.truncate(Calendar.getInstance(), Calendar.DAY_OF_MONTH);
        
        // The end date is pushed to the last millisecond of its day, so a search whose start and
        // end fall on the same day still passes the range check.
        result.set(Calendar.HOUR_OF_DAY, 23);
        result.set(Calendar.MINUTE, 59);
        result.set(Calendar.SECOND, 59);
        result.set(Calendar.MILLISECOND, 999);
        
        // The time fields are set first. set(y, m, d) changes only the date and keeps
        // 23:59:59.999.
        result.set(Integer.parseInt(getToYear()), 
            Integer.parseInt(getToMonth()),
            Integer.parseInt(getToDay()));
        
        return result.getTime();
    }


    /**
     * <div><b>Validation errors:</b></div>
     * <li>End day required, an integer, at least 1 and at most 31.</li>
     * <li>End month required, an integer, at least 0 and at most 11.</li>
     * <li>End year required, an integer, at least 0.</li>
     * <li>End date must be a valid date.</li>
     * <li><i>End date</i> must come after (or on the same day as) start date.</li>
     * 
     * @param pActionErrors
     */
    public void validateToDate(ActionErrors pActionErrors)
    {
        // check so that we don't continue if an pValidation error has occured
        int size = pActionErrors.size();
        
        doValidateToDay(pActionErrors);
        doValidateToMonth(pActionErrors);
        doValidateToYear(pActionErrors);
        
        // check again
        if (pActionErrors.size() > size)
        {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getToDate());

        // This is the same rollover check as in validateFromDate, applied to the end fields.
        if (calendar.get(Calendar.DAY_OF_MONTH) != Integer.parseInt(getToDay())
            || calendar.get(Calendar.MONTH) != Integer.parseInt(getToMonth())
                || calendar.get(Calendar.YEAR) != Integer.parseInt(getToYear()))
        {
            addError(pActionErrors, "toDate", "errors.date");
        }
        
        // the start date is compared only when its own fields are valid
        ActionErrors fromDateErrors = new ActionErrors();
        // Start-date errors go into a throwaway container, so they never reach pActionErrors. They
        // only decide whether the start fields can be parsed for the comparison.
        validateFromDate(fromDateErrors);
        // The start is at midnight and the end at 23:59:59.999, so equal dates pass and only a
        // start on a later day fails.
        if (fromDateErrors.isEmpty() && getFromDate().getTime() > getToDate().getTime())
        {
            // The error is filed under toDate and carries "fromDate" as its argument.
            addError(pActionErrors, "toDate", "errors.dateRange", "fromDate");
        }
    }


    /**
     * The list of days to be displayed in the datepicker.
     * @return day list.
     */
    public List getDays()
    {
        if (days == null)
        {
            List list = new ArrayList();
            
            // The list always offers 1 to 31, with label and value both being the day number. Days
            // that do not exist in a month are left to date validation.
            for (int i = 0, length = 31; i < length; i++)
            {
                list.add(new LabelValueBean(String.valueOf(i + 1), String.valueOf(i + 1)));
            }
            
            days = Collections.unmodifiableList(list);
        }

        return days;
    }

    
    /**
     * The list of months to be displayed in the datepicker.
     * @return month list.
     */
    public List getMonths()
    {
        if (months == null)
        {
            List list = new ArrayList();
            Locale locale = Locale.getDefault();
            // Month names are formatted in the JVM default locale, so the labels follow the
            // server's locale, not the user's.
            SimpleDateFormat formater = new SimpleDateFormat("MMMM", locale);
            Calendar cal = Calendar.getInstance(locale);
            // The day is set to 1 before the month changes. On the 31st, setting February would
            // roll over to March, giving "March" twice and no "February".
            cal.set(Calendar.DAY_OF_MONTH, 1);
            
            for (int i = 0, length = 12; i < length; i++)
            {
                cal.set(Calendar.MONTH, i);
                
                // The value is the zero-based month index, matching startMonth and toMonth.
                list.add(new LabelValueBean(formater.format(cal.getTime()), String.valueOf(i)));
            }
            
            months = Collections.unmodifiableList(list);
        }

        return months;
    }

    
    /**
     * The first year to be displayed in the datepicker.
     * @return First year.
     */
    public int getYearsStart()
    {
        return DEFAULT_YEARS_START;
    }
    
    
    /**
     * The last year to be displayed in the datepicker.
     * @return Last year.
     */
    public int getYearsEnd()
    {
        return DEFAULT_YEARS_END; 
    }
    
    
    /**
     * The years to be displayed in the datepicker.
     * @return Years.
     */
    public List getYears()
    {
        if (years == null)
        {
            List list = new ArrayList();
            
            // Both ends are inclusive, so a span from 1990 to year N gives N - 1990 + 1 entries.
            for (int i = getYearsStart(); i <= getYearsEnd(); i++)
            {
                list.add(new LabelValueBean(String.valueOf(i), String.valueOf(i)));
            }
            
            years = Collections.unmodifiableList(list);
        }

        return years;
    }
}
