/*
 * Runs every public method of a form whose name is "validate" plus a suffix and collects the
 * results into one ActionErrors, which validate returns. Each matching method that takes exactly
 * one ActionErrors argument and returns void is invoked on the form with the shared collection, so
 * all such methods add their messages to the same result. Any method of another arity is reported
 * as a global error, and a wrong return type is reported the same way. An exception thrown inside
 * a validator is recorded under the property derived from the method name.
 */
package com.drasatia.tools.struts;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Category;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * This class implements a module to handle the validating form. It calls the
 * form's matching <code>validate()</code> method for each property.
 */
public class ValidatingFormModule
{
    private static final Category LOGGER =
	Category.getInstance(ValidatingFormModule.class);
    
    /**
     * Message keys passed to ActionError; the arguments that follow each key fill its
     * placeholders.
     */
    public static final String ERROR_SIGNATURE_ARGUMENTS =
	"validate.error.signature.arguments";
    public static final String ERROR_SIGNATURE_RETURNTYPE =
	"validate.error.signature.returnType";
    public static final String ERROR_INVOCATIONTARGETEXCEPTION =
	"validate.error.InvocationTargetException";

    private static final String VALIDATE_PREFIX =
	"validate";
    
    public ValidatingFormModule()
    {
    }
    
    public ActionErrors validate(ActionMapping pMapping,
				 HttpServletRequest pRequest,
				 ValidatingForm pValidatingForm)
    {
	ActionErrors errors = new ActionErrors();
	
	// getMethods includes inherited public methods and gives no fixed order, so validators must
	// not rely on running in sequence.
	Method[] methods = pValidatingForm.getClass().getMethods();

	for (int i = 0, limit = methods.length; i < limit; i++) {
	    Method method = methods[i];
	    // The length check skips a method named exactly "validate"; only names with a suffix, such
	    // as "validateFoo", qualify.
	    if (method.getName().startsWith(VALIDATE_PREFIX) &&
		method.getName().length() > VALIDATE_PREFIX.length()) {
		if (method.getParameterTypes().length == 1) {
		    // A single parameter of any other type is skipped without reporting an error.
		    if (method.getParameterTypes()[0] ==
			ActionErrors.class) {
			if (method.getReturnType()
			    .getName()
			    .equals("void")) {
			    try {
				// Every validator receives the same errors instance, so messages accumulate rather
				// than being replaced.
				method.invoke(pValidatingForm, errors);
			    } catch (IllegalArgumentException pException) {
				// Reflection failures are only logged here and add nothing to the returned errors.
				LOGGER.error("IllegalArgumentException, " +
                                             "turn on debug for more " +
                                             "information");
                                if(LOGGER.isDebugEnabled()) {
                                    LOGGER.debug("Stacktrace: ", pException);
                                }
			    } catch (IllegalAccessException pException) {
				LOGGER.error("IllegalAccessException, " +
                                             "turn on debug for more " +
                                             "information");
                                if(LOGGER.isDebugEnabled()) {
                                    LOGGER.debug("Stacktrace: ", pException);
                                }
			    } catch (InvocationTargetException pException) {
				LOGGER.error("InvocationTargetException, " +
                                             "turn on debug for more " +
                                             "information");
                                if(LOGGER.isDebugEnabled()) {
                                    LOGGER.debug("Stacktrace: ", pException);
                                }
				// Derive the property name from the method name, e.g. validateFoo -> foo
				StringBuffer propertyName =
				    new StringBuffer(method.getName());
				propertyName.delete(0, VALIDATE_PREFIX.length());
				// Only the first character is lowercased, so "validateURL" yields the property
				// "uRL".
				propertyName.replace(0, 1,
						     propertyName.substring(0, 1).toLowerCase());
				errors.add(propertyName.toString(),
					   new ActionError(
					       ERROR_INVOCATIONTARGETEXCEPTION,
					       pException.getTargetException().getClass().getName(),
					       pException.getTargetException().getMessage()));
			    }
			} else {
			    errors.add(ActionErrors.GLOBAL_ERROR,
				       new ActionError(ERROR_SIGNATURE_RETURNTYPE,
						       method.getName(),
						       method.getReturnType().getName()));
			}
		    }
		} else {
		    // Covers zero or several parameters; for example, "validateFoo()" with no arguments is
		    // reported with an empty parameter list.
		    errors.add(ActionErrors.GLOBAL_ERROR,
			       new ActionError(ERROR_SIGNATURE_ARGUMENTS,
					       method.getName(),
					       Arrays.asList(method.getParameterTypes())));
		}
	    }
	}
	
	return errors;
    }
}
