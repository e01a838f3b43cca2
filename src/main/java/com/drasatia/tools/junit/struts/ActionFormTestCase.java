package com.drasatia.tools.junit.struts;

import com.mockrunner.mock.web.ActionMockObjectFactory;
import com.mockrunner.struts.ActionTestModule;

import junit.framework.TestCase;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/**
 * Base class used for testing Struts action forms.
 */
public class ActionFormTestCase extends TestCase {
    /**
     * Default constructor
     */
    public ActionFormTestCase() {
        super();
    }

    /**
     * Constructor having a test name
     *
     * @param pTestName
     */
    public ActionFormTestCase(String pTestName) {
        super(pTestName);
    }

    /**
     * Assert that an error has been generated for the specified property.
     *
     * @param pActionErrors
     * @param pPropertyName
     * @param pErrorKey
     */
    protected void assertActionError(ActionErrors pActionErrors, String pPropertyName, String pErrorKey) {
        // Assert that we have an error.
        assertTrue(
            "No errors has been genererated for the '" + pPropertyName + "' property",
            pActionErrors.get(pPropertyName).hasNext());

        // Verify the error.
        ActionError error = (ActionError) pActionErrors.get(pPropertyName).next();

        // Only the first error queued for the property is examined; any later errors for it are
        // ignored. This overload does not check how many replacement values there are.
        assertEquals("Wrong message key returned", pErrorKey, error.getKey());
        // The first replacement value must be the property name itself, so forms under test have
        // to pass the property name as value {0}.
        assertEquals("Wrong property name returned", pPropertyName, error.getValues()[0]);
    }

    /**
     * Assert that an error has been generated for a specified property and string key and assert the second replacement value of the error.
     * @param pActionErrors
     * @param pPropertyName
     * @param pErrorKey
     * @param pSecondValue
     */
    protected void assertActionError(ActionErrors pActionErrors, String pPropertyName, String pErrorKey, Object pSecondValue) {
    	// Assert that we have an error.
        assertTrue("No errors has been genererated for the '" + pPropertyName + "' property", pActionErrors.get(pPropertyName).hasNext());

    	// Verify the error.
    	ActionError error = (ActionError) pActionErrors.get(pPropertyName).next();

    	assertEquals("Wrong message key returned", pErrorKey, error.getKey());
    	assertEquals("Wrong property name returned", pPropertyName, error.getValues()[0]);
    	// Checked before reading index 1, so a one-value error fails with this message instead of
    	// an index exception.
    	assertEquals("Wrong number of replacement values", 2, error.getValues().length);
    	assertEquals("Wrong value for second replacement value", pSecondValue, error.getValues()[1]);
    }

    /**
     * Assert that an error has been generated for a specified property and string key and assert both the replacement values of the error.
     * @param pActionErrors
     * @param pPropertyName
     * @param pErrorKey
     * @param pSecondValue
     * @param pThirdValue
     */
    protected void assertActionError(ActionErrors pActionErrors, String pPropertyName, String pErrorKey, Object pSecondValue, Object pThirdValue) {
        // Assert that we have an error.
        assertTrue(
            "No errors has been genererated for the '" + pPropertyName + "' property",
            pActionErrors.get(pPropertyName).hasNext());

        // Verify the error.
        ActionError error = (ActionError) pActionErrors.get(pPropertyName).next();

        assertEquals("Wrong message key returned", pErrorKey, error.getKey());
        assertEquals("Wrong property name returned", pPropertyName, error.getValues()[0]);
        // Checked before reading indexes 1 and 2, so a short value array fails with this message
        // rather than an index exception.
        assertEquals("Wrong number of replacement values", 3, error.getValues().length);
        assertEquals("Wrong value for second replacement value", pSecondValue, error.getValues()[1]);
        assertEquals("Wrong value for third replacement value", pThirdValue, error.getValues()[2]);
    }

    /**
     * Used for testing Struts actions in a very lightweight manner.
     */
    private final ActionTestModule module = new ActionTestModule(new ActionMockObjectFactory());

    /**
     * Resets a Struts action form.
     *
     * @param pActionForm
     */
    protected void resetForm(ActionForm pActionForm) {
        // The mapping and request come from the mock module, so a form can be reset without a
        // servlet container.
        pActionForm.reset(module.getMockActionMapping(), module.getMockPageContext().getRequest());
    }
}
