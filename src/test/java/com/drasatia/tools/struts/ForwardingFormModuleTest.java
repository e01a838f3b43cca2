/*
 * Checks how ForwardingFormModule picks the forward after a form is handled. findSuccess uses the
 * form's successUrl when it names a page of this web application, else the success forward;
 * findError uses the errorUrl or else the input. A full URL to this server is cut down to its path
 * inside the context. URLs to other hosts and paths under /WEB-INF are refused with a forward to
 * the input.
 */
package com.drasatia.tools.struts;

import com.mockrunner.mock.web.MockActionMapping;
import com.mockrunner.mock.web.MockHttpServletRequest;

import junit.framework.TestCase;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;

public class ForwardingFormModuleTest extends TestCase {

	private final ForwardingFormModule mModule = new ForwardingFormModule();
	private final MockActionMapping mMapping = new MockActionMapping();
	private final MockHttpServletRequest mRequest = new MockHttpServletRequest();
	private final DefaultForwardForm mForm = new DefaultForwardForm();

	protected void setUp() {
		mMapping.addForward("success", "/success.jsp");
		mMapping.setInput("/input.jsp");
		mRequest.setContextPath("/demo");
	}

	public void testSuccessUrl() {
		mForm.setSuccessUrl("/news/");
		assertEquals("/news/", mModule.findSuccess(mMapping, mForm, mRequest).getPath());
		mForm.setSuccessUrl("http://localhost:8080/demo/news/");
		assertEquals("own server", "/news/", mModule.findSuccess(mMapping, mForm, mRequest).getPath());
	}

	public void testWithoutSuccessUrlTheSuccessForward() {
		// A null form is accepted and treated like one without a successUrl.
		assertEquals("/success.jsp", mModule.findSuccess(mMapping, null, mRequest).getPath());
		assertEquals("/success.jsp", mModule.findSuccess(mMapping, mForm, mRequest).getPath());
	}

	public void testAbsoluteUrlIsRefused() {
		mForm.setSuccessUrl("http://elsewhere.example/news/");
		ActionForward forward = mModule.findSuccess(mMapping, mForm, mRequest);
		assertEquals("/input.jsp", forward.getPath());
		// The refusal is stored as an error under error.success, in the request attribute where
		// Struts keeps action errors.
		ActionErrors errors = (ActionErrors) mRequest.getAttribute("org.apache.struts.action.ERROR");
		assertTrue(errors.get("error.success").hasNext());
	}

	public void testOtherHostOrWebInfIsRefused() {
		// A URL starting with // names a host without a scheme, so it is refused like a full URL
		// to another host.
		mForm.setSuccessUrl("//elsewhere.example/news/");
		assertEquals("/input.jsp", mModule.findSuccess(mMapping, mForm, mRequest).getPath());
		// /WEB-INF is refused for success and error URLs alike, though the path lies inside the
		// context.
		mForm.setSuccessUrl("/WEB-INF/web.xml");
		assertEquals("/input.jsp", mModule.findSuccess(mMapping, mForm, mRequest).getPath());
		mForm.setErrorUrl("/WEB-INF/web.xml");
		assertEquals("/input.jsp", mModule.findError(mMapping, mForm, mRequest).getPath());
	}

	public void testErrorUrlOrInput() {
		assertEquals("/input.jsp", mModule.findError(mMapping, mForm, mRequest).getPath());
		mForm.setErrorUrl("http://localhost:8080/demo/oops.jsp");
		assertEquals("/oops.jsp", mModule.findError(mMapping, mForm, mRequest).getPath());
	}
}
