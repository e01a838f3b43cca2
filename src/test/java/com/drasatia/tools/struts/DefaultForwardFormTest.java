/*
 * Runs the shared forwarding form tests on a DefaultForwardForm.
 */
package com.drasatia.tools.struts;

public class DefaultForwardFormTest extends AbstractForwardingFormTestCase {

	protected ForwardingForm createForwardingForm() {
		return new DefaultForwardForm();
	}
}
