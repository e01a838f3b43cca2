/*
 * Drives the project's RequestProcessor, set up on a mock servlet context, through processValidate
 * and doForward. Where a request ended is told by which mock dispatcher forwarded it. A section
 * path is expected to render /WEB-INF/template.jsp with the section in the request. Without an
 * errorUrl, or without a usable ForwardingProcessor, the request goes through the servlet
 * context's dispatcher as in plain Struts.
 */
package com.drasatia.tools.struts;

import com.drasatia.search.SimpleSearchForm;
import com.mockrunner.mock.web.MockHttpServletRequest;
import com.mockrunner.mock.web.MockHttpServletResponse;
import com.mockrunner.mock.web.MockRequestDispatcher;
import com.mockrunner.mock.web.MockServletContext;

import javax.servlet.ServletContext;

import junit.framework.TestCase;

import neo.xredsys.api.Section;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.config.impl.ModuleConfigImpl;

/**
 * The Struts controller on a servlet context whose application bus has the
 * shipped configuration.
 */
public class RequestProcessorTest extends TestCase {

	private final MockServletContext mContext = new MockServletContext();
	private final MockHttpServletRequest mRequest = new MockHttpServletRequest();
	private final RequestProcessor mProcessor = new RequestProcessor();
	private final ModuleConfig mModuleConfig = new ModuleConfigImpl("");

	protected void setUp() throws Exception {
		mRequest.setContextPath("/demo");
		// ActionServlet is subclassed only so that getServletContext returns the mock context, the
		// one the processor then works with.
		mProcessor.init(new ActionServlet() {
			public ServletContext getServletContext() {
				return mContext;
			}
		}, mModuleConfig);
	}

	/**
	 * True only if that dispatcher exists and forwarded this very request.
	 */
	private boolean forwarded(MockRequestDispatcher pDispatcher) {
		return pDispatcher != null && pDispatcher.getForwardedRequest() == mRequest;
	}

	/**
	 * Rendering a template is seen in the request's dispatcher map and a Struts forward in the
	 * context's, so the two checks cannot be confused.
	 */
	private boolean renderedTemplate() {
		return forwarded((MockRequestDispatcher) mRequest.getRequestDispatcherMap().get("/WEB-INF/template.jsp"));
	}

	private boolean forwardedByStruts(String pPath) {
		return forwarded((MockRequestDispatcher) mContext.getRequestDispatcherMap().get(pPath));
	}

	/**
	 * Validates a new SimpleSearchForm with validation on; both callers expect it to fail, and the
	 * errorUrl decides where the errors are sent.
	 */
	private boolean validate(String pErrorUrl) throws Exception {
		SimpleSearchForm form = new SimpleSearchForm();
		form.setErrorUrl(pErrorUrl);
		ActionMapping mapping = new ActionMapping();
		mapping.setModuleConfig(mModuleConfig);
		mapping.setValidate(true);
		mapping.setInput("/search.jsp");
		return mProcessor.processValidate(mRequest, new MockHttpServletResponse(), form, mapping);
	}

	public void testValidationErrorsGoToTheFormsErrorUrl() throws Exception {
		assertFalse(validate("/news/"));
		assertNotNull(mRequest.getAttribute("org.apache.struts.action.ERROR"));
		assertTrue(renderedTemplate());
		// The section for /news/ must be in the request under the section attribute before the
		// template renders.
		assertEquals("News", ((Section) mRequest.getAttribute("com.drasatia.context.section")).getName());
	}

	public void testValidationErrorsGoToTheInputWithoutErrorUrl() throws Exception {
		assertFalse(validate(null));
		assertFalse(renderedTemplate());
		assertTrue(forwardedByStruts("/search.jsp"));
	}

	public void testForwardToASectionRendersItsTemplate() throws Exception {
		mProcessor.doForward("/news/", mRequest, new MockHttpServletResponse());
		assertTrue(renderedTemplate());
		assertFalse(forwardedByStruts("/news/"));
	}

	public void testForwardWithoutForwardingProcessorIsStruts() throws Exception {
		// A local $class of no.such.Processor is expected to leave no usable ForwardingProcessor,
		// so doForward falls back to the Struts forward.
		mContext.setResourceAsStream("/WEB-INF/localconfig/com/drasatia/servlet/ForwardingProcessor.properties",
				"$class=no.such.Processor".getBytes());
		mProcessor.doForward("/news/", mRequest, new MockHttpServletResponse());
		assertFalse(renderedTemplate());
		assertTrue(forwardedByStruts("/news/"));
	}
}
