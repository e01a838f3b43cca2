/*
 * Runs DefaultForwardAction through the Struts harness and expects a forward to the request's
 * successUrl.
 */
package com.drasatia.tools.struts;

import com.drasatia.tools.jmock.ActionTestCaseAdapter;

public class DefaultForwardActionTest extends ActionTestCaseAdapter {

	public void testForwardsToTheSuccessUrl() {
		addRequestParameter("successUrl", "/news/");
		actionPerform(DefaultForwardAction.class, DefaultForwardForm.class);
		verifyForward("/news/");
	}
}
