/*
 * Reusable JUnit checks that every SearchForm implementation must pass: a concrete subclass only
 * supplies the form through createSearchForm, and each final test here runs against it. Before
 * each test setUp builds a fresh form and a fresh empty ActionErrors, so no value or error carries
 * over between tests. The tests cover default values, restoring defaults through the inherited
 * resetForm, the error key and arguments each validate method records, how page length, page
 * number and publication id appear in the parameter map, and that the node lists are non-null and
 * refuse additions.
 */
package com.drasatia.search;

import com.drasatia.tools.junit.struts.ActionFormTestCase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Unit tests of SearchForm.
 *
 */
public abstract class AbstractSearchFormTestCase extends ActionFormTestCase
{
    /** The form to be tested */
    protected SearchForm form;

    /**
     * Filled by the validate calls; the page length and page number tests read the first error
     * stored under the property name and check its key and arguments.
     */
    private ActionErrors errors;

    
    /**
     * Default constructor
     */
    public AbstractSearchFormTestCase()
    {
        super();
    }

    
    /**
     * Constructor.
     */
    public AbstractSearchFormTestCase(String pTestName)
    {
        super(pTestName);
    }

    
    /**
     * Creates the form to be tested.
     */
    protected final void setUp() throws Exception
    {
        super.setUp();
        this.form = createSearchForm();
        // A null form is rejected here with a clear message, so the individual tests can use the
        // form without their own null checks.
        assertNotNull("'createSearchForm()' is not allowed to return 'null'", form);
        // Recreated for every test, so errors recorded by one test can never satisfy the
        // assertions of another.
        errors = new ActionErrors();
    }

    
    /**
     * Must return the form to be tested. 
     * @return a new <b>SearchForm</b>.
     */
    protected abstract SearchForm createSearchForm();

    
    /**
     * Clean up after a test case. 
     */
    protected final void tearDown() throws Exception
    {
        super.tearDown();
    }


    /*
     * The tests
     */

    public final void testValidatePageLengthDefaultValue() throws Exception
    {
        // The default page length is the string "10"; the reset test below expects this same value
        // back.
        assertEquals("Wrong default value", "10", form.getPageLength());
    }

    
    public final void testValidatePageLengthReset() throws Exception
    {
        // "40" differs from the default, so the assertion can only pass if resetForm really
        // replaces the value.
        form.setPageLength("40");
        resetForm(form);
        assertEquals("Wrong default value", "10", form.getPageLength());
    }

    
    public final void testValidatePageLengthRequired() throws Exception
    {
        // set some values
        String test = "";
        String propertyName = "pageLength";
        
        // set proeprties on form
        form.setPageLength(test);
        
        // call method
        form.validatePageLength(errors);

        // check
        ActionError error = (ActionError)errors.get(propertyName).next();
        // next() throws NoSuchElementException when nothing was recorded for the property, so a
        // missing error ends the test with an error rather than a failed assertion. An empty
        // string must give errors.required as the first error, which means the required check has
        // to run before the integer check.
        assertEquals("Wrong key returned", "errors.required", error.getKey());
        // The first message argument is the property name itself.
        assertEquals("Wrong property name returned", propertyName, error.getValues()[0]);
        
    }


    public final void testValidatePageLengthNotInteger() throws Exception
    {
        // set some values
        String test = "Hubba Bubba";
        String propertyName = "pageLength";
        
        // set proeprties on form
        form.setPageLength(test);
        
        // call method
        form.validatePageLength(errors);

        // check
        ActionError error = (ActionError)errors.get(propertyName).next();
        // A non-numeric value must produce errors.integer as the first error for pageLength.
        assertEquals("Wrong key returned", "errors.integer", error.getKey());
        assertEquals("Wrong property name returned", propertyName, error.getValues()[0]);
        
    }


    public final void testValidatePageLengthToSmall() throws Exception
    {
        // set some values
        String test = "0";
        String propertyName = "pageLength";
        
        // set proeprties on form
        form.setPageLength(test);
        
        // call method
        form.validatePageLength(errors);

        // check
        ActionError error = (ActionError)errors.get(propertyName).next();
        assertEquals("Wrong key returned", "errors.minvalue", error.getKey());
        assertEquals("Wrong property name returned", propertyName, error.getValues()[0]);
        // Example: "0" yields errors.minvalue with arguments {"pageLength", 1}, so page lengths
        // below 1 are rejected; the cast requires the second argument to be an Integer, not a
        // String.
        assertEquals("Wrong min value returned", 1, ((Integer)error.getValues()[1]).intValue());
    }


    public final void testValidatePageNumberDefaultValue() throws Exception
    {
        // Pages are counted from "1" by default.
        assertEquals("wrong default value", "1", form.getPageNumber());
    }


    public final void testPageNumberReset() throws Exception
    {
        String defaultValue = form.getPageLength();
        form.setPageLength("hubba");
        resetForm(form);
        assertSame("Should be the same as default after reset!", defaultValue, form.getPageLength());
    }


    public final void testValidatePageNumberRequired() throws Exception
    {
        // set some values
        String propertyName = "pageNumber";
        
        // set proeprties on form and call method
        form.setPageNumber("");
        form.validatePageNumber(errors);

        // check
        ActionError error = (ActionError)errors.get(propertyName).next();
        // Same order as for page length: an empty page number must give errors.required before any
        // integer check.
        assertEquals("Wrong key returned", "errors.required", error.getKey());
        assertEquals("Wrong property name returned", propertyName, error.getValues()[0]);
    }


    public final void testValidatePageNumberNotInteger() throws Exception
    {
        // set some values
        String propertyName = "pageNumber";
        
        // set proeprties on form and call method
        form.setPageNumber("Harry Hurt");
        form.validatePageNumber(errors);

        // check
        ActionError error = (ActionError)errors.get(propertyName).next();
        assertEquals("Wrong key returned", "errors.integer", error.getKey());
        assertEquals("Wrong property name returned", propertyName, error.getValues()[0]);
    }


    public final void testValidatePageNumberToSmall() throws Exception
    {
        // set some values
        String propertyName = "pageNumber";
        
        // set proeprties on form and call method
        form.setPageNumber("0");
        form.validatePageNumber(errors);

        // check
        ActionError error = (ActionError)errors.get(propertyName).next();
        assertEquals("Wrong key returned", "errors.minvalue", error.getKey());
        assertEquals("Wrong property name returned", propertyName, error.getValues()[0]);
        // "0" is rejected with errors.minvalue and minimum 1, the same argument layout as for page
        // length.
        assertEquals("Wrong min value returned", 1, ((Integer)error.getValues()[1]).intValue());
    }


    /**
     * Only checks that the setter and getter round-trip the name.
     */
    public final void testSearchEngineName() throws Exception
    {
        // set stuff on form and call method
        form.setSearchEngineName("sebergetSearchEngine");

        // check
        assertEquals("Wrong search engine name returned", "sebergetSearchEngine", form.getSearchEngineName());
    }


    public final void testNodesNotNull() throws Exception 
    {
        // Only null-ness is checked; an empty list passes.
        assertNotNull("Should never return 'null'", form.getIncludeNodes());
    }


    // Verifies that it is not allowed to add new list entries
    public final void testNodesUnmodifiableList() throws Exception
    {
        // fail() throws AssertionFailedError, which the catch below does not match, so a list that
        // accepts the add still fails the test.
        try
        {
            List list = form.getIncludeNodes();
            // Any element would do; the add itself must throw UnsupportedOperationException, as an
            // unmodifiable list wrapper does.
            list.add("ost");
            fail("Should throw UnsupportedOperationException");
        }
        catch (UnsupportedOperationException pSuccess)
        {
            // Ok
        }
    }


    public final void testExcludedNodesNotNull() throws Exception 
    {
        assertNotNull("Should never return 'null'", form.getExcludeNodes());
    }


    // Verifies that it is not allowed to add new list entries
    public final void testExcludedNodesUnmodifiableList() throws Exception
    {
        try
        {
            List list = form.getExcludeNodes();
            // Same check as for the included nodes, on the excluded node list.
            list.add("ost");
            fail("Should throw UnsupportedOperationException");
        }
        catch (UnsupportedOperationException pSuccess)
        {
            // Ok
        }
    }


    public final void testTypesNotNull() throws Exception 
    {
        // getTypes and getStates are only checked for null, not for being read-only.
        assertNotNull("Should never return 'null'", form.getTypes());
    }


    public final void testStatesNotNull() throws Exception 
    {
        assertNotNull("Should never return 'null'", form.getStates());
    }


    /**
     * Setting page length must also update the parameter map under the key "resultsPrPage": "456"
     * gives resultsPrPage = "456".
     */
    public final void testPageLenghtAsParameter() throws Exception
    {
        // set stuff on form and call method
        form.setPageLength("456");

        // check
        assertEquals("Page length not set as a parameter!", "456", (String)form.getParameters().get("resultsPrPage"));
    }


    /**
     * The default page length must appear in the map even when no setter has been called.
     */
    public final void testPageLenghtAsParameterDefault() throws Exception
    {
        // check
        assertEquals("Page length not set as a parameter!", form.getPageLength(), (String)form.getParameters().get("resultsPrPage"));
    }


    /**
     * Page number is mirrored under the key "pageNo".
     */
    public final void testPageNumberAsParameter() throws Exception
    {
        // set stuff on form and call method
        form.setPageNumber("456");

        // check
        assertEquals("Page number not set as a parameter!", "456", (String)form.getParameters().get("pageNo"));
    }


    public final void testPageNumberAsParameterDefault() throws Exception
    {
        // check
        assertEquals("Page number not set as a parameter!", form.getPageNumber(), (String)form.getParameters().get("pageNo"));
    }


    public final void testPageLenghtTwice() throws Exception
    {
        // set stuff on form and call method
        form.setPageLength("123");
        // The second call must overwrite the first entry: "123" then "456" leaves resultsPrPage as
        // "456".
        form.setPageLength("456");

        // check
        assertEquals("Page length not set as a parameter!", "456", (String)form.getParameters().get("resultsPrPage"));
    }


    public final void testSearchKeyReset() throws Exception
    {
        String defaultValue = form.getSearchKey();
        form.setSearchKey("hubba");
        resetForm(form);
        // assertSame demands the identical String instance, so reset must restore the default
        // object itself, not an equal copy.
        assertSame("Should be the same as default after reset!", defaultValue, form.getSearchKey());
    }


    public final void testSearchEngineReset() throws Exception
    {
        String defaultValue = form.getSearchEngineName();
        form.setSearchEngineName("hubba");
        resetForm(form);
        // Identity again: the search engine name after reset must be the very default instance
        // read before the change.
        assertSame("Should be the same as default after reset!", defaultValue, form.getSearchEngineName());
    }


    public final void testParametersReset() throws Exception
    {
        // A copy is taken because getParameters may return the live map, which setParameter would
        // otherwise change along with the snapshot.
        Map defaultValue = new HashMap(form.getParameters());
        form.setParameter("hubba", "bubba");
        resetForm(form);
        // After reset the extra "hubba" entry must be gone and the default entries, such as
        // resultsPrPage and pageNo, must match the snapshot.
        assertEquals("Should be the same as default after reset!", defaultValue, form.getParameters());
    }


    public final void testErrorUrlReset() throws Exception
    {
        String defaultValue = form.getErrorUrl();
        form.setErrorUrl("bubba");
        resetForm(form);
        // Unlike the search key and engine name tests, assertEquals here accepts an equal but
        // distinct String.
        assertEquals("Should be the same as default after reset!", defaultValue, form.getErrorUrl());
    }


    public final void testTargetUrlReset() throws Exception
    {
        String defaultValue = form.getSuccessUrl();
        form.setSuccessUrl("bubba");
        resetForm(form);
        // Same rule for the success URL: after reset it must equal the value read before the
        // change.
        assertEquals("Should be the same as default after reset!", defaultValue, form.getSuccessUrl());
    }

    /**
     * Publication id is mirrored under the key "pubId".
     */
    public final void testPublicationIdAsParameter() throws Exception
    {
        // set stuff on form and call method
        form.setPublicationId("456");

        // check
        assertEquals("Page length not set as a parameter!", "456", (String)form.getParameters().get("pubId"));
    }


    /**
     * The default publication id must already be in the map without any setter call.
     */
    public final void testPublicationIdDefault() throws Exception
    {
        // check
        assertEquals("PublicationId not set as a parameter!", form.getPublicationId(), (String)form.getParameters().get("pubId"));
    }


    public final void testPublicationIdRequired() throws Exception
    {
        // set some values
        String test = "";
        // Publication id tests check the outcome through the inherited assertActionError instead
        // of reading the error iterator by hand.
        String propertyName = "publicationId";
        
        // set proeprties on form
        form.setPublicationId(test);
        
        // call method
        form.validatePublicationId(errors);

        // check
        assertActionError(errors, propertyName, "errors.required");
    }


    public final void testPublicationIdNotInteger() throws Exception
    {
        // set some values
        String test = "Hubba Bubba";
        // A non-numeric publication id must be reported with errors.integer.
        String propertyName = "publicationId";
        
        // set proeprties on form
        form.setPublicationId(test);
        
        // call method
        form.validatePublicationId(errors);

        // check
        assertActionError(errors, propertyName, "errors.integer");
    }


    public final void testPublicationIdToSmall() throws Exception
    {
        // set some values
        String test = "0";
        // "0" must be rejected with errors.minvalue and minimum 1, passed to assertActionError as
        // an extra Integer argument.
        String propertyName = "publicationId";
        
        // set proeprties on form
        form.setPublicationId(test);
        
        // call method
        form.validatePublicationId(errors);

        // check
        assertActionError(errors, propertyName, "errors.minvalue", new Integer(1));
    }

    
    public final void testPublicationIdReset() throws Exception
    {
        String defaultValue = form.getPublicationId();
        // "ost" only needs to differ from the default so that the reset has something to undo.
        form.setPublicationId("ost");
        resetForm(form);
        assertEquals("Wrong default value", defaultValue, form.getPublicationId());
    }

}
