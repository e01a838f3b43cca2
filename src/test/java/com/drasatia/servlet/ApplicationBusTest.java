/*
 * Checks ApplicationBus: one bus per servlet context, a properties file under that context's
 * /WEB-INF/localconfig taking precedence for a component, and lookups of engine components going
 * through to the GlobalBus.
 */
package com.drasatia.servlet;

import com.drasatia.presentation.servlet.TemplateDispatchProcessor;
import com.mockrunner.mock.web.MockServletContext;

import junit.framework.TestCase;

import neo.nursery.Bus;
import neo.nursery.GlobalBus;

public class ApplicationBusTest extends TestCase {

	public void testOneBusPerServletContext() {
		MockServletContext context = new MockServletContext();
		Bus bus = ApplicationBus.getApplicationBus(context);
		assertSame(bus, ApplicationBus.getApplicationBus(context));
		assertNotSame(bus, ApplicationBus.getApplicationBus(new MockServletContext()));
	}

	public void testLocalConfigurationOverridesTheDefault() throws Exception {
		MockServletContext context = new MockServletContext();
		// The file path mirrors the component name under /WEB-INF/localconfig, and its page
		// setting must win over the default.
		context.setResourceAsStream("/WEB-INF/localconfig/com/drasatia/servlet/TemplateDispatchProcessor.properties",
				"page=/local.jsp".getBytes());
		TemplateDispatchProcessor processor = (TemplateDispatchProcessor) ApplicationBus
				.getApplicationBus(context).lookup("/com/drasatia/servlet/TemplateDispatchProcessor");
		assertEquals("/local.jsp", processor.getPage());
	}

	public void testEngineComponentsComeFromTheGlobalBus() throws Exception {
		String name = "/neo/xredsys/config/ServerConfig";
		// assertSame, so the application bus must return the engine's own instance and not make
		// another.
		assertSame(GlobalBus.lookupSafe(name),
				ApplicationBus.getApplicationBus(new MockServletContext()).lookup(name));
	}
}
