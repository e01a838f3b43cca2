/*
 * Abstract form whose validate is handed to a ValidatingFormModule, plus helper checks for
 * subclasses. Each helper runs only while the error count still equals pNumberOfErrors. So a
 * caller that records the count once before checking a field and passes it to every check for that
 * field gets at most one error for that field; later checks are skipped after the first failure.
 */
package com.drasatia.tools.struts;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.validator.GenericValidator;
import org.apache.log4j.Category;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public abstract class ValidateForm extends ActionForm implements ValidatingForm {

	private static Category LOGGER = Category.getInstance(ValidateForm.class);

	/**
	 * Each form instance gets its own module.
	 */
	private ValidatingFormModule validatingFormModule;


	public ValidateForm() {
		validatingFormModule = new ValidatingFormModule();
	}


	/**
	 * Final, so the module alone decides which errors are returned.
	 */
	public final ActionErrors validate(final ActionMapping pMapping, final HttpServletRequest pRequest) {
		return validatingFormModule.validate(pMapping, pRequest, this);
	}


	protected final void addError(final ActionErrors pActionErrors, final String pPropertyName, final String pErrorKey) {
		// The property name serves both as the error's key and as its first message argument, e.g.
		// "age" with "errors.required" adds an error under "age" with argument "age".
		pActionErrors.add(pPropertyName, new ActionError(pErrorKey, pPropertyName));
	}

	protected final void addError(final ActionErrors pActionErrors, final String pPropertyName, final String pErrorKey, final Object pSecondValue) {
		pActionErrors.add(pPropertyName, new ActionError(pErrorKey, pPropertyName, pSecondValue));
	}

	protected final void addError(final ActionErrors pActionErrors, final String pPropertyName, final String pErrorKey, final Object pSecondValue, final Object pThirdValue) {
		pActionErrors.add(pPropertyName, new ActionError(pErrorKey, pPropertyName, pSecondValue, pThirdValue));
	}


	/**
	 * Example: count is 0 before the field; required adds an error, size becomes 1, so integer is
	 * skipped.
	 */
	protected void integer(final String pPropertyName, final String pPropertyValue, final ActionErrors pActionErrors, final int pNumberOfErrors) {
		//	Validate an integer.
		if (pNumberOfErrors == pActionErrors.size()) {
			if (!GenericValidator.isInt(pPropertyValue)) {
				addError(pActionErrors, pPropertyName, "errors.integer");
			}
		}
	}

	protected void required(final String pPropertyName, final String pPropertyValue, final ActionErrors pActionErrors, final int pNumberOfErrors) {
		//	Validate that it was entered.
		if (pNumberOfErrors == pActionErrors.size()) {
			if (GenericValidator.isBlankOrNull(pPropertyValue)) {
				addError(pActionErrors, pPropertyName, "errors.required");
			}
		}
	}

	protected void minValue(final String pPropertyName, final String pPropertyValue, final ActionErrors pActionErrors, final int pNumberOfErrors, final int pMinValue) {
		//	Validate that it was at least minValue.
		if (pNumberOfErrors == pActionErrors.size()) {
			// Integer.parseInt throws NumberFormatException for null or non-numeric text, so
			// integer should run first with the same count; a failure there makes this check skip.
			if (!GenericValidator.isInRange(Integer.parseInt(pPropertyValue), pMinValue, Integer.MAX_VALUE)) {
				// The upper bound of Integer.MAX_VALUE leaves only the lower bound in effect.
				addError(pActionErrors, pPropertyName, "errors.minvalue", new Integer(pMinValue));
			}
		}
	}

	protected void range(final String pPropertyName, final String pPropertyValue, final ActionErrors pActionErrors, final int pNumberOfErrors, final int pMinValue, final int pMaxValue) {
		//	Validate that it was between min and max.
		if (pNumberOfErrors == pActionErrors.size()) {
			// Bounds are inclusive: with 1 and 10, "10" passes and "11" adds errors.range with
			// arguments name, 1 and 10.
			if (!GenericValidator.isInRange(Integer.parseInt(pPropertyValue), pMinValue, pMaxValue)) {
				addError(pActionErrors, pPropertyName, "errors.range", new Integer(pMinValue), new Integer(pMaxValue));
			}
		}
	}

}
