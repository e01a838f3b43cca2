/*
 * Base for processors: it gives each subclass a log4j logger named after its runtime class and a
 * default doBefore that does nothing and returns true.
 */
package com.drasatia.presentation.servlet;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.Logger;

public abstract class GenericProcessor implements Processor {
	/**
	 * getClass() returns the concrete subclass, so log output carries that subclass's name.
	 */
	protected final Logger mLogger = Logger.getLogger(getClass());

        public boolean doBefore(ServletContext pContext, ServletRequest pRequest, ServletResponse pResponse) throws ServletException, IOException {
            return true;
        }
        
}
