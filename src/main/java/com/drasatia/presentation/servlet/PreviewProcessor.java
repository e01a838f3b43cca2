package com.drasatia.presentation.servlet;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Processor that does nothing and always lets the filter chain continue.
 * 
 * @see com.drasatia.presentation.servlet.ProcessorFilter#setProcessorName
 */
public class PreviewProcessor
        extends GenericProcessor {


    public boolean doBefore(final ServletContext pContext,
            final ServletRequest pServletRequest,
            final ServletResponse pServletResponse)
    throws IOException, ServletException {
        return true;
    }
}
