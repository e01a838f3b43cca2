/*
 * Runs the shared article search form tests on a SimpleSearchForm and adds a check of the
 * twelve-month switch and its reset.
 */
package com.drasatia.search;

public class SimpleSearchFormTest extends AbstractArticleSearchFormTestCase {

    protected ArticleSearchForm createArticleSearchForm() {
        return new SimpleSearchForm();
    }

    public void testSearch12Months() {
        SimpleSearchForm form = (SimpleSearchForm) articleSearchForm;
        assertEquals(0L, form.getFromDate().getTime());
        form.setSearch12months("true");
        // 366 days in milliseconds, so the bound holds in a leap year too.
        long year = 366L * 24 * 60 * 60 * 1000;
        assertTrue(System.currentTimeMillis() - form.getFromDate().getTime() <= year);
        resetForm(form);
        assertEquals("false", form.getSearch12months());
    }
}
