/*
 * Checks two reflective form helpers through a sample form, and the equality of the project's
 * LabelValueBean. validate on a ValidateForm is expected to call each validateX method that takes
 * only ActionErrors and returns void. It turns an exception thrown by one into an error under x
 * and reports wrongly shaped methods as global errors. ResettingFormModule is expected to call
 * resetX methods with the reset signature, and only while allowReset answers true.
 */
package com.drasatia.tools.struts;

import com.drasatia.tools.struts.util.LabelValueBean;
import com.mockrunner.mock.web.MockActionMapping;
import com.mockrunner.mock.web.MockHttpServletRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import junit.framework.TestCase;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * ValidatingFormModule, ResettingFormModule and LabelValueBean.
 */
public class FormModulesTest extends TestCase {

	/**
	 * Each method hits one case: validateName is well formed, validateBroken throws,
	 * validateReturning returns a value, validateTwo takes two arguments; resetName has the reset
	 * signature and resetOther does not.
	 */
	public static class Form extends ValidateForm implements ResettingForm {
		/**
		 * Records which methods actually ran, so the tests can check that only the well-formed
		 * ones were called.
		 */
		final List mCalled = new ArrayList();
		/**
		 * Switched off in the reset test to check that allowReset stops every resetX call.
		 */
		boolean mAllowReset = true;

		public void validateName(ActionErrors pErrors) {
			mCalled.add("validateName");
			addError(pErrors, "name", "errors.required");
		}

		public void validateBroken(ActionErrors pErrors) {
			throw new IllegalStateException("broken");
		}

		public String validateReturning(ActionErrors pErrors) {
			return null;
		}

		public void validateTwo(ActionErrors pErrors, String pOther) {
			mCalled.add("validateTwo");
		}

		public void resetName(ActionMapping pMapping, HttpServletRequest pRequest) {
			mCalled.add("resetName");
		}

		public void resetOther(String pOther) {
			mCalled.add("resetOther");
		}

		public boolean allowReset(ActionMapping pMapping, HttpServletRequest pRequest) {
			return mAllowReset;
		}
	}

	private final Form mForm = new Form();

	private String key(ActionErrors pErrors, String pProperty) {
		// Key of the first error under the property; iterating an empty result throws, so the
		// property must have an error.
		return ((ActionError) pErrors.get(pProperty).next()).getKey();
	}

	public void testValidatingFormModule() {
		// Null mapping and request are enough, since none of the validate methods use them.
		ActionErrors errors = mForm.validate(null, null);
		assertEquals("[validateName]", mForm.mCalled.toString());
		assertEquals("errors.required", key(errors, "name"));
		// The exception from validateBroken lands under "broken", the method name without validate
		// and lowercased, with the exception's class name as its first value.
		assertEquals(ValidatingFormModule.ERROR_INVOCATIONTARGETEXCEPTION, key(errors, "broken"));
		assertEquals(IllegalStateException.class.getName(),
				((ActionError) errors.get("broken").next()).getValues()[0]);
		List global = new ArrayList();
		for (Iterator i = errors.get(ActionErrors.GLOBAL_ERROR); i.hasNext();) {
			global.add(((ActionError) i.next()).getKey());
		}
		assertTrue(global.contains(ValidatingFormModule.ERROR_SIGNATURE_RETURNTYPE));
		assertTrue(global.contains(ValidatingFormModule.ERROR_SIGNATURE_ARGUMENTS));
		// Four errors: name, broken, and one global signature error each for validateReturning and
		// validateTwo.
		assertEquals(4, errors.size());
	}

	public void testResettingFormModule() {
		ResettingFormModule module = new ResettingFormModule();
		module.reset(new MockActionMapping(), new MockHttpServletRequest(), mForm);
		assertEquals("[resetName]", mForm.mCalled.toString());

		// With allowReset false the second reset calls nothing, so the record stays as it was.
		mForm.mAllowReset = false;
		module.reset(new MockActionMapping(), new MockHttpServletRequest(), mForm);
		assertEquals("[resetName]", mForm.mCalled.toString());
	}

	public void testLabelValueBeanEquality() {
		LabelValueBean bean = new LabelValueBean("By score", "by_score");
		assertEquals(bean, new LabelValueBean("By score", "by_score"));
		assertEquals(bean.hashCode(), new LabelValueBean("By score", "by_score").hashCode());
		assertFalse(bean.equals(new LabelValueBean("By score", "by_date_asc")));
		assertFalse(bean.equals(new LabelValueBean("Score", "by_score")));
		// Struts' own LabelValueBean with the same label and value is not equal, so equality
		// depends on the type as well as both fields, label included as the line before shows.
		assertFalse(bean.equals(new org.apache.struts.util.LabelValueBean("By score", "by_score")));
	}
}
