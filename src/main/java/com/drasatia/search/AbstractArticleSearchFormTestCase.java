/*
 * Abstract JUnit checks for an article search form, written once and run against whichever
 * ArticleSearchForm a subclass builds in createArticleSearchForm. Each test sets a property, then
 * reads it back through a getter, a derived getter, the parameter map, a validate method or a
 * reset. Many tests write through articleSearchForm and read through the inherited form, or the
 * reverse, so they pass only when both refer to the same object. Validation failures are checked
 * with the inherited assertActionError against a property name and a message key, and defaults are
 * checked with the inherited resetForm helper.
 */
package com.drasatia.search;

import com.drasatia.tools.struts.util.LabelValueBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junitx.framework.ListAssert;

import org.apache.struts.action.ActionErrors;

/**
 * Tests are declared final so a subclass can supply only the form under test and cannot weaken
 * these checks; only testIncludeNotPublishedHomeSections can be overridden.
 */
public abstract class AbstractArticleSearchFormTestCase extends AbstractSearchFormTestCase {

    /**
     * Typed handle to the form under test, so tests can call the article-specific setters, getters
     * and validate methods.
     */
    protected ArticleSearchForm articleSearchForm;

    private ActionErrors errors;

    public AbstractArticleSearchFormTestCase() {
        super();
    }

    public AbstractArticleSearchFormTestCase(String pTestName) {
        super(pTestName);
    }

    protected SearchForm createSearchForm() {
        // A fresh ActionErrors is created each time a form is built, so no errors carry over
        // between tests.
        errors = new ActionErrors();
        // The same object is stored in articleSearchForm and returned as a SearchForm, which keeps
        // the typed handle and the returned form in step.
        articleSearchForm = createArticleSearchForm();
        return articleSearchForm;
    }

    /**
     * Subclasses return the concrete form to test, and each call should yield a new instance with
     * default values.
     */
    protected abstract ArticleSearchForm createArticleSearchForm();

    public final void testIncludeSubSectionsRequired() throws Exception {
        String propertyName = "includeSubSections";

        ActionErrors errors = new ActionErrors();
        // An empty string stands for a missing value here, and validation must record the
        // "errors.required" key under "includeSubSections".
        articleSearchForm.setIncludeSubSections("");
        articleSearchForm.validateIncludeSubSections(errors);

        assertActionError(errors, propertyName, "errors.required");
    }

    public final void testIncludeSubSectionsFalse() throws Exception {
        String propertyName = "includeSubSections";

        ActionErrors errors = new ActionErrors();
        // A value other than "true", here "Was", must turn off sub-node searching. The result is
        // read through the inherited form, not through articleSearchForm.
        articleSearchForm.setIncludeSubSections("Was");
        articleSearchForm.validateIncludeSubSections(errors);

        assertFalse("Should be interpreted as false", form.getSearchSubNodes());
    }

    public final void testIncludeSubSectionsTrue() throws Exception {
        String propertyName = "includeSubSections";

        ActionErrors errors = new ActionErrors();
        // The string "true" must map to getSearchSubNodes returning true.
        articleSearchForm.setIncludeSubSections("true");
        articleSearchForm.validateIncludeSubSections(errors);

        assertTrue("Should be interpreted as true", form.getSearchSubNodes());
    }

    public final void testIncludeSubSectionsReset() throws Exception {
        // The default is captured before any change so that resetForm can be shown to restore it
        // exactly.
        final String defaultValue = articleSearchForm.getIncludeSubSections();

        articleSearchForm.setIncludeSubSections("true");
        resetForm(form);
        assertEquals("Wrong default value", defaultValue, articleSearchForm
                .getIncludeSubSections());
    }

    public final void testExcludeSections() throws Exception {
        final String[] sectionIds = { "123", "456", "789" };
        // The getter must return the same ids in the same order, which is what comparing the two
        // lists through Arrays.asList checks.
        articleSearchForm.setExcludeSectionId(sectionIds);
        assertEquals("Wrong st\u00f8ff returned", Arrays.asList(sectionIds), Arrays
                .asList(articleSearchForm.getExcludeSectionId()));
    }

    public final void testExcludeSectionsReset() throws Exception {
        // The default array is captured before the change and compared by content after the reset.
        final String[] defaultValue = articleSearchForm.getExcludeSectionId();
        articleSearchForm.setExcludeSectionId(new String[] { "123", "456", "789" });
        resetForm(form);
        assertEquals("Wrong default value", Arrays.asList(defaultValue), Arrays
                .asList(articleSearchForm.getExcludeSectionId()));
    }

    public final void testValidateExcludeSectionsInteger() throws Exception {
        String propertyName = "excludeSectionId";

        ActionErrors errors = new ActionErrors();
        // A single non-numeric id among numeric ones, here "hubba", is enough to record
        // "errors.integer" under "excludeSectionId".
        final String[] sectionIds = { "123", "hubba", "789" };
        articleSearchForm.setExcludeSectionId(sectionIds);
        articleSearchForm.validateExcludeSectionId(errors);

        assertActionError(errors, "excludeSectionId", "errors.integer");
    }

    public final void testValidateExcludeSectionsIntegerNoErrors() throws Exception {
        final String propertyName = "excludeSections";

        final ActionErrors errors = new ActionErrors();
        final String[] sectionIds = { "123", "456", "789" };
        articleSearchForm.setExcludeSectionId(sectionIds);
        articleSearchForm.validateExcludeSectionId(errors);

        // With all-numeric ids, validation must add nothing to the errors.
        assertTrue("Shold pass!", errors.size() == 0);
    }

    public final void testExcludeNodes() throws Exception {
        // Double-brace initialisation builds an anonymous ArrayList subclass. List equality still
        // compares element by element, so it can be compared with a plain list from the form.
        final List excludeNodes = new ArrayList() {
            {
                add(new Integer(123));
                add(new Integer(456));
                add(new Integer(789));
            }
        };
        // The string ids are expected to come back from getExcludeNodes as Integers in the same
        // order: "123", "456" and "789" become 123, 456 and 789.
        articleSearchForm.setExcludeSectionId(new String[] { "123", "456", "789" });
        assertEquals("Wrong st\u00f8ff returned", excludeNodes, articleSearchForm.getExcludeNodes());
    }

    public final void testIncludeSections() throws Exception {
        final String[] sectionIds = { "123", "456", "789" };
        articleSearchForm.setIncludeSectionId(sectionIds);
        assertEquals("Wrong st\u00f8ff returned", Arrays.asList(sectionIds), Arrays
                .asList(articleSearchForm.getIncludeSectionId()));
    }

    public final void testIncludeSectionsReset() throws Exception {
        final String[] defaultValue = articleSearchForm.getIncludeSectionId();
        articleSearchForm.setIncludeSectionId(new String[] { "123", "456", "789" });
        resetForm(form);
        assertEquals("Wrong default value", Arrays.asList(defaultValue), Arrays
                .asList(articleSearchForm.getIncludeSectionId()));
    }

    public final void testValidateIncludeSectionsInteger() throws Exception {
        String propertyName = "includeSectionId";

        ActionErrors errors = new ActionErrors();
        // Same rule as for excluded sections: "hubba" among numeric ids must record
        // "errors.integer", this time under "includeSectionId".
        final String[] sectionIds = { "123", "hubba", "789" };
        articleSearchForm.setIncludeSectionId(sectionIds);
        articleSearchForm.validateIncludeSectionId(errors);

        assertActionError(errors, "includeSectionId", "errors.integer");
    }

    public final void testValidateIncludeSectionsIntegerNoErrors() throws Exception {
        final String propertyName = "includeSections";

        final ActionErrors errors = new ActionErrors();
        final String[] sectionIds = { "123", "456", "789" };
        articleSearchForm.setIncludeSectionId(sectionIds);
        articleSearchForm.validateIncludeSectionId(errors);

        assertTrue("Shold pass!", errors.size() == 0);
    }

    public final void testIncludeNodes() throws Exception {
        final List includeNodes = new ArrayList() {
            {
                add(new Integer(123));
                add(new Integer(456));
                add(new Integer(789));
            }
        };
        // getIncludeNodes must convert the include ids to Integers in order, as getExcludeNodes
        // does for the exclude ids.
        articleSearchForm.setIncludeSectionId(new String[] { "123", "456", "789" });
        assertEquals("Wrong st\u00f8ff returned", includeNodes, articleSearchForm.getIncludeNodes());
    }

    public final void testArticleTypes() throws Exception {
        final String[] articleTypes = { "typeA", "typeB", "typeC" };
        articleSearchForm.setArticleType(articleTypes);
        assertEquals("Wrong st\u00f8ff returned", Arrays.asList(articleTypes), Arrays
                .asList(articleSearchForm.getArticleType()));
    }

    public final void testArticleTypesEmpty() throws Exception {
        // On a freshly built form the article type array must not be null; an empty array is
        // acceptable.
        assertNotNull("Not allowed to return null", Arrays.asList(articleSearchForm
                .getArticleType()));
    }

    public final void testTypes() throws Exception {
        final String[] articleTypes = { "typeA", "typeB", "typeC" };
        articleSearchForm.setArticleType(articleTypes);
        // getTypes must expose the same article types as a List, in the order they were set.
        assertEquals("Wrong st\u00f8ff returned", Arrays.asList(articleTypes),
                articleSearchForm.getTypes());
    }

    public final void testArticleTypesReset() throws Exception {
        final String[] defaultValue = articleSearchForm.getArticleType();
        articleSearchForm.setArticleType(new String[] { "typeA", "typeB", "typeC" });
        resetForm(form);
        assertEquals("Wrong default value", Arrays.asList(defaultValue), Arrays
                .asList(articleSearchForm.getArticleType()));
    }

    public final void testStates() throws Exception {
        // The form is expected to limit results to the single state "published", with no setter
        // involved.
        final List states = new ArrayList() {
            {
                add("published");
            }
        };
        assertEquals("Wrong st\u00f8ff returned", states, articleSearchForm.getStates());
    }

    public final void testLive() throws Exception {
        // isLive must report true on a fresh form.
        assertEquals("Wrong st\u00f8ff returned", true, articleSearchForm.isLive());
    }

    public final void testSortExpression() throws Exception {
        String searchExpression = "sort string";
        // setSortString and getSortString form a plain round trip, with no check of the value
        // against the offered options.
        articleSearchForm.setSortString(searchExpression);
        assertEquals("Wrong st\u00f8ff returned", searchExpression, articleSearchForm.getSortString());
    }

    public final void testSortStrings() throws Exception {

        List list = new ArrayList();
        // The expected options in label and value form: the value is what the form stores as the
        // sort string, and the label is display text.
        list.add(new LabelValueBean("By score", "by_score"));
        list.add(new LabelValueBean("By date, ascending", "by_date_asc"));
        list.add(new LabelValueBean("By date, descending", "by_date_desc"));

        ListAssert.assertEquals("Wrong list returned", list, articleSearchForm.getSortStrings());
    }

    public final void testSortStringsUnmodifiable() throws Exception {
        try {
            // getSortStrings must hand out a list that rejects changes with
            // UnsupportedOperationException, so callers cannot alter the offered options. Reaching
            // fail means add succeeded.
            articleSearchForm.getSortStrings().add("ost");
            fail("should throw exception");
        } catch (UnsupportedOperationException pSuccess) {
            // a-ok
        }
    }

    public final void testSortString() throws Exception {
        articleSearchForm.setSortString("sort string");
        // The sort string is expected to be passed on unchanged as the sort expression.
        assertEquals("Wrong st\u00f8ff returned", "sort string", articleSearchForm
                .getSortExpression());
    }

    public final void testSortStringReset() throws Exception {
        final String defaultValue = articleSearchForm.getSortString();

        articleSearchForm.setSortString("ost");
        resetForm(form);
        assertEquals("Wrong default value", defaultValue, articleSearchForm.getSortString());
    }

    public final void testSortStringDefault() throws Exception {
        // The default sort string "by_score" matches the value of the first option in
        // getSortStrings.
        assertEquals("Wrong default value", "by_score", articleSearchForm.getSortString());
    }

    public final void testDescending() throws Exception {
        String sortOrder = "sort string";
        // getDescending keeps the raw string as set, even one that is not a boolean.
        articleSearchForm.setDescending(sortOrder);
        assertEquals("Wrong st\u00f8ff returned", sortOrder, articleSearchForm.getDescending());
    }

    public final void testDescendingDefault() throws Exception {
        // A fresh form stores the string "false", not null, for the descending flag.
        assertEquals("Wrong st\u00f8ff returned", "false", articleSearchForm.getDescending());
    }

    public final void testDescendingSort() throws Exception {
        // The string "true" must map to getDescendingSort returning true.
        articleSearchForm.setDescending("true");
        assertEquals("Wrong st\u00f8ff returned", true, articleSearchForm
                .getDescendingSort());
    }

    public final void testDescendingReset() throws Exception {
        final String defaultValue = articleSearchForm.getDescending();
        articleSearchForm.setDescending("ost");
        resetForm(form);
        assertEquals("Wrong default value", defaultValue, articleSearchForm.getDescending());
    }

    public final void testParameter() throws Exception {

        Map map = new HashMap();
        map.put("param1", "value1");
        map.put("param2", "value2");
        map.put("param3", "value3");

        articleSearchForm.setParameter("param1", "value1");
        articleSearchForm.setParameter("param2", "value2");
        articleSearchForm.setParameter("param3", "value3");

        // containsAll on the entry sets requires each key to map to the set value but allows extra
        // entries, so parameters the form adds on its own do not fail this check.
        assertTrue("Should contain all from the other..",
                articleSearchForm.getParameters().entrySet().containsAll(
                        map.entrySet()));
    }

    /**
     * This test is not final, so a subclass with a different default can override it; here the
     * parameter must default to the string "false".
     */
    public void testIncludeNotPublishedHomeSections() throws Exception {
        assertEquals("Wrong hubba", "false", articleSearchForm
                .getParameter("includeNotPublishedHomeSections"));
    }

    public final void testMaxRows() throws Exception {
        final String hubba = "huepp hopp";
        // setMaxRows stores any string as it is; numeric checks happen only in validateMaxRows.
        articleSearchForm.setMaxRows(hubba);
        assertEquals("hubba", hubba, articleSearchForm.getMaxRows());
    }

    public final void testMaxSearchRows() throws Exception {
        articleSearchForm.setMaxRows("100");
        // getMaxSearchRows parses the stored string, so "100" becomes the int 100.
        assertEquals("Hubba", 100, articleSearchForm.getMaxSearchRows());
    }

    public final void testMaxSearchRowsAsParameter() throws Exception {
        articleSearchForm.setMaxRows("456");
        // Setting max rows must also write the same string into the parameter map under the key
        // "maxDateSortedHits", so "456" appears there.
        assertEquals("Max search rows not set as a parameter!", "456", (String) form
                .getParameters().get("maxDateSortedHits"));
    }

    public final void testMaxSearchRowsRequired() throws Exception {
        final String propertyName = "maxRows";

        final ActionErrors errors = new ActionErrors();
        // An empty max rows value must record "errors.required" under "maxRows".
        articleSearchForm.setMaxRows("");
        articleSearchForm.validateMaxRows(errors);

        assertActionError(errors, "maxRows", "errors.required");
    }

    public final void testMaxSearchRowsInteger() throws Exception {
        final String propertyName = "maxRows";

        final ActionErrors errors = new ActionErrors();
        // A non-numeric value such as "ost" must record "errors.integer" under "maxRows" instead.
        articleSearchForm.setMaxRows("ost");
        articleSearchForm.validateMaxRows(errors);

        assertActionError(errors, "maxRows", "errors.integer");
    }

    public final void testMaxRowsReset() throws Exception {
        final String defaultValue = articleSearchForm.getMaxRows();

        articleSearchForm.setMaxRows("ost");
        resetForm(form);
        assertEquals("Wrong default value", defaultValue, articleSearchForm.getMaxRows());
    }

    public final void testSearchType() throws Exception {
        articleSearchForm.setSearchType("ost");
        assertEquals("Wrong value returned", "ost", articleSearchForm.getSearchType());
    }

    public final void testSearchTypeAsParameter() throws Exception {
        // The setter must copy the value into the parameter map under "searchType", so "456"
        // appears there.
        articleSearchForm.setSearchType("456");
        assertEquals("Search type not set as a parameter!", "456", (String) form.getParameters()
                .get("searchType"));
    }

    public final void testSearchTypeDefaultValue() throws Exception {
        // The default "all" matches the value of the first option in getSearchTypes.
        assertEquals("Search type not set as a parameter!", "all", articleSearchForm
                .getSearchType());
    }

    public final void testSearchTypeDefault() throws Exception {
        // Even without any setter call, the default search type must already be present in the
        // parameter map.
        assertEquals("Search type not set as a parameter!", articleSearchForm.getSearchType(),
                (String) form.getParameters().get("searchType"));
    }

    public final void testSearchTypeReset() throws Exception {
        final String defaultValue = articleSearchForm.getSearchType();

        articleSearchForm.setSearchType("ost");
        resetForm(form);
        assertEquals("Wrong default value", defaultValue, articleSearchForm.getSearchType());
    }

    public final void testSearchTypes() throws Exception {
        List list = new ArrayList();
        // The expected search type options, with values matching those the form stores through
        // setSearchType.
        list.add(new LabelValueBean("Whole article", "all"));
        list.add(new LabelValueBean("Only title", "title"));
        list.add(new LabelValueBean("Title and short text", "title_and_short"));

        ListAssert.assertEquals("Wrong list returned", list, articleSearchForm.getSearchTypes());
    }

    public final void testOptimized() throws Exception {
        articleSearchForm.setOptimized("ost");
        assertEquals("Wrong value returned", "ost", articleSearchForm.getOptimized());
    }

    public final void testOptimizedAsParameter() throws Exception {
        // Like search type, the optimized value must be mirrored into the parameter map, here
        // under "optimized".
        articleSearchForm.setOptimized("456");
        assertEquals("Search type not set as a parameter!", "456", (String) form.getParameters()
                .get("optimized"));
    }

    public final void testOptimizedDefaultValue() throws Exception {
        // A fresh form holds the string "false" for optimized.
        assertEquals("Search type not set as a parameter!", "false", articleSearchForm
                .getOptimized());
    }

    public final void testOptimizedDefault() throws Exception {
        // The default optimized value must already be in the parameter map before any setter call.
        assertEquals("Search type not set as a parameter!", articleSearchForm.getOptimized(),
                (String) form.getParameters().get("optimized"));
    }

    public final void testOptimizedReset() throws Exception {
        final String defaultValue = articleSearchForm.getOptimized();

        articleSearchForm.setOptimized("ost");
        resetForm(form);
        assertEquals("Wrong default value", defaultValue, articleSearchForm.getOptimized());
    }

    public final void testOptimizedRequired() throws Exception {
        String propertyName = "optimized";

        ActionErrors errors = new ActionErrors();
        // An empty optimized value must record "errors.required" under "optimized".
        articleSearchForm.setOptimized("");
        articleSearchForm.validateOptimized(errors);

        assertActionError(errors, propertyName, "errors.required");
    }

    public final void testStemType() throws Exception {
        articleSearchForm.setStemType("ost");
        assertEquals("Wrong value returned", "ost", articleSearchForm.getStemType());
    }

    public final void testStemTypeAsParameter() throws Exception {
        // The stem type must be mirrored into the parameter map under "stemType".
        articleSearchForm.setStemType("456");
        assertEquals("Search type not set as a parameter!", "456", (String) form.getParameters()
                .get("stemType"));
    }

    public final void testStemTypeDefaultValue() throws Exception {
        // The default "exact" matches the value of the first option in getStemTypes.
        assertEquals("Search type not set as a parameter!", "exact", articleSearchForm
                .getStemType());
    }

    public final void testStemTypeDefault() throws Exception {
        // The default stem type must already be in the parameter map on a fresh form.
        assertEquals("Search type not set as a parameter!", articleSearchForm.getStemType(),
                (String) form.getParameters().get("stemType"));
    }

    public final void testStemTypeReset() throws Exception {
        final String defaultValue = articleSearchForm.getStemType();

        articleSearchForm.setStemType("ost");
        resetForm(form);
        assertEquals("Wrong default value", defaultValue, articleSearchForm.getStemType());
    }

    public final void testStemTypes() throws Exception {
        List list = new ArrayList();
        // The two expected stem options, with values matching those the form stores through
        // setStemType.
        list.add(new LabelValueBean("Exact", "exact"));
        list.add(new LabelValueBean("Stemmed", "stemmed"));

        ListAssert.assertEquals("Wrong list returned", list, articleSearchForm.getStemTypes());
    }
}
