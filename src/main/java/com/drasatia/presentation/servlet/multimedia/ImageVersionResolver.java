/*
 * Answers a request that ImageVersionGenerator.trigger has prepared, using request attributes it
 * set, in a fixed order. A stop flag ends the request without output, a context resource path is
 * included through a request dispatcher, and an original file is copied byte for byte to the
 * response. Only when none of these apply does the request continue down the filter chain.
 */
package com.drasatia.presentation.servlet.multimedia;

import com.twelvemonkeys.servlet.GenericFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import neo.util.StreamUtil;

import org.apache.log4j.Logger;

public class ImageVersionResolver extends GenericFilter {
    /**
     * The keys are prefixed with the class name and are written by ImageVersionGenerator.
     */
    public static final String ATTRIB_RESOURCE = ImageVersionResolver.class.getName() +
        ".RESOURCE";

    public static final String ATTRIB_FILE = ImageVersionResolver.class.getName() +
        ".FILE";

    public static final String STOP_FILTER_CHAIN = ImageVersionResolver.class
        .getName() + ".STOP";
    
    protected final Logger mLogger = Logger.getLogger(getClass());
    
    /**
     * Stops the chain if requested, otherwise serves the original resource or
     * file set on the request, or passes the request on.
     */
    protected void doFilterImpl(ServletRequest pRequest,
            ServletResponse pResponse, FilterChain pChain) throws IOException,
            ServletException {
        Boolean stop = (Boolean) pRequest.getAttribute(STOP_FILTER_CHAIN);
        
        
        if( stop != null && stop.booleanValue() ) {
            if( mLogger.isInfoEnabled()) {
                mLogger.info( "Stopping filter chain"); 
            }
            
            // The chain is not continued, so nothing is written here; the generator has already
            // marked the cached copy as unmodified.
            return;
        }
        
        String resource = (String) pRequest.getAttribute(ATTRIB_RESOURCE);

        if (resource != null) {
            RequestDispatcher dispatcher;

            // Get context-aware dispatcher
            dispatcher = getServletContext().getRequestDispatcher(resource);

            // A null dispatcher falls through to the file attribute instead of failing.
            if (dispatcher != null) {
                dispatcher.include(pRequest, pResponse);

                return;
            }
        }

        File file = (File) pRequest.getAttribute(ATTRIB_FILE);

        if (file != null) {
            // The stream is closed in finally even when writing to the response fails.
            FileInputStream input = new FileInputStream(file);
            try {
                StreamUtil.writeBinary(input, pResponse.getOutputStream());
            } finally {
                input.close();
            }
            return;
        }

        pChain.doFilter(pRequest, pResponse);
    }
}
