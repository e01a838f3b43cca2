/*
 * Calls each public reset-style method of a form whose allowReset approves, passing the mapping
 * and request, so a form can split its reset logic across several methods.
 */
package com.drasatia.tools.struts;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class ResettingFormModule {

	private final static String RESET_PREFIX = "reset";


	public ResettingFormModule() {
		super();
	}


	public void reset(ActionMapping pMapping, HttpServletRequest pRequest, ResettingForm pForm) {
		if (!pForm.allowReset(pMapping, pRequest)) {
			return;
		}
		
		final Method[] methods = pForm.getClass().getMethods();
		final int length = methods.length;

		for (int i = 0; i < length; i++) {
			final Method method = methods[i];

			//	Method name starts with 'reset'
			if (method.getName().startsWith(RESET_PREFIX) && method.getName().length() > RESET_PREFIX.length()) {
				// Qualifies only void methods whose name is longer than reset and whose two
				// parameters accept an ActionMapping and an HttpServletRequest, so a method named
				// plain reset is skipped.
				if (	(method.getReturnType().getName().equals("void")) &&
						method.getParameterTypes().length == 2 &&
						method.getParameterTypes()[0].isAssignableFrom(ActionMapping.class) &&
						method.getParameterTypes()[1].isAssignableFrom(HttpServletRequest.class)
				) {
					try {
						// The order of calls follows getMethods, which Java leaves unspecified.
						method.invoke(pForm, new Object[]{ pMapping, pRequest });
					} catch (IllegalArgumentException pException) {
						System.out.println("IllegalArgumentException: " + pException);
					} catch (IllegalAccessException pException) {
						System.out.println("IllegalAccessException: " + pException);
					} catch (InvocationTargetException pException) {
						// Errors from a reset method propagate; other failures are printed and the
						// loop moves on.
						if (pException.getTargetException() instanceof Error) {
							throw (Error)pException.getTargetException();
						} else {
							System.out.println("pException: " + pException.getTargetException());
						}
					}
				}
			}
		}
	}
}
