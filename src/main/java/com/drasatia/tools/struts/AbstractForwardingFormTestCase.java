/*
 * JUnit base test for ForwardingForm implementations: setUp builds a fresh form from the subclass
 * factory before each test, and the two final tests check that each URL reads back as set.
 */
package com.drasatia.tools.struts;

import junit.framework.TestCase;

public abstract class AbstractForwardingFormTestCase extends TestCase {

	private ForwardingForm forwardingForm;


	protected final void setUp() throws Exception {
		super.setUp();

		forwardingForm = createForwardingForm();

		// A null from the factory fails every test here in setUp, before the test body runs.
		assertNotNull("'createForwardingForm()' is not allowed to return 'null'", forwardingForm);
	}

	protected final void tearDown() throws Exception {
		super.tearDown();

		// Cleared so that no form carries over between tests.
		forwardingForm = null;
	}


	public AbstractForwardingFormTestCase() {
	}

	public AbstractForwardingFormTestCase(final String pTestName) {
		super(pTestName);
	}


	protected abstract ForwardingForm createForwardingForm();


	public final void testTargetUrl() throws Exception {
		final String target = "Hubba/hepp";
		forwardingForm.setSuccessUrl(target);

		assertEquals("wrong target returned", target, forwardingForm.getSuccessUrl());
	}

	public final void testErrorUrl() throws Exception {
		final String error = "Hubba/hepp";
		forwardingForm.setErrorUrl(error);

		assertEquals("wrong error returned", error, forwardingForm.getErrorUrl());
	}

}
