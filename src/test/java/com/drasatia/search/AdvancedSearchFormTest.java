/*
 * Checks how AdvancedSearchForm builds a search expression from its four text fields and how it
 * validates that expression and a date range, on top of the form cases shared by the base test
 * class. createArticleSearchForm keeps the form in a field so that the tests can reach its own
 * setters.
 */
package com.drasatia.search;

import org.apache.struts.action.ActionErrors;

public class AdvancedSearchFormTest extends AbstractArticleSearchFormTestCase {

    private AdvancedSearchForm advancedForm;

    protected ArticleSearchForm createArticleSearchForm() {
        advancedForm = new AdvancedSearchForm();
        return advancedForm;
    }

    public void testSearchExpressionFromTheFourFields() {
        advancedForm.setAll("harbour bridge");
        advancedForm.setExactPhrase("old bridge");
        advancedForm.setAtLeastOne("regatta marathon");
        advancedForm.setWithout("toll draft");
        // Each word of all becomes a required term, the phrase is quoted, the at-least-one words
        // stay as alternatives, and each word of without gets its own AND NOT.
        assertEquals("(+harbour +bridge) AND (\"old bridge\") AND (regatta marathon) AND NOT (toll) AND NOT (draft)",
                advancedForm.getSearchExpression());

        advancedForm.setAll("");
        advancedForm.setExactPhrase("");
        advancedForm.setAtLeastOne("");
        // Empty fields are dropped together with their AND.
        assertEquals("NOT (toll) AND NOT (draft)", advancedForm.getSearchExpression());
    }

    public void testEmptySearchExpressionIsRequired() {
        ActionErrors errors = new ActionErrors();
        // With every field empty, the expression is reported as required.
        advancedForm.validateSearchExpression(errors);
        assertActionError(errors, "searchExpression", "errors.required");
    }

    private ActionErrors validateDates(String pStartDay, String pStartMonth, String pToDay, String pToMonth) {
        // Both years are the same; months count from 0, so 11 is December and 1 is February.
        advancedForm.setStartYear("2026");
        advancedForm.setToYear("2026");
        advancedForm.setStartDay(pStartDay);
        advancedForm.setStartMonth(pStartMonth);
        advancedForm.setToDay(pToDay);
        advancedForm.setToMonth(pToMonth);
        ActionErrors errors = new ActionErrors();
        advancedForm.validateFromDate(errors);
        advancedForm.validateToDate(errors);
        return errors;
    }

    public void testDates() {
        assertTrue(validateDates("1", "0", "31", "11").isEmpty());
        assertTrue("one day", validateDates("28", "1", "28", "1").isEmpty());
        // Day 31 of month 1, February, is not a date, and the error is put on fromDate.
        assertActionError(validateDates("31", "1", "31", "11"), "fromDate", "errors.date");
        // Day 32 is outside the range 1 to 31 and is reported on toDay.
        assertActionError(validateDates("1", "0", "32", "11"), "toDay", "errors.range", new Integer(1), new Integer(31));
        // A start in month 5 after an end in month 4 gives a range error that names fromDate.
        assertActionError(validateDates("1", "5", "1", "4"), "toDate", "errors.dateRange", "fromDate");
        ActionErrors errors = validateDates("x", "0", "31", "11");
        assertActionError(errors, "startDay", "errors.integer");
        // A day that is not an integer gives only that error, not a date error as well.
        assertEquals("only the start day", 1, errors.size());
    }
}
