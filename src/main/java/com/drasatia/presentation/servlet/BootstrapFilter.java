/*
 * Holds back requests while the content engine's initial bootstrap is unfinished. init looks up
 * the InitialBootstrapper once on the GlobalBus, and every request then asks it whether
 * bootstrapping is done. Until it is, a request passes only if it has a parameter whose name is
 * the bootstrapper's token. Any other request is refused, either with an HTTP 503 or by closing
 * the output stream, as sendServiceUnavailable chooses. Once bootstrapped, every request goes
 * straight down the chain.
 */
package com.drasatia.presentation.servlet;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import neo.nursery.GlobalBus;
import neo.xredsys.config.InitialBootstrapper;

import org.apache.log4j.Logger;

/**
 * Filter to intercept all requests when a bootstrap is occurring and prevent
 * them from reaching Drasatia Content Engine.
 */
public class BootstrapFilter extends com.twelvemonkeys.servlet.GenericFilter {

    protected final Logger mLogger = Logger.getLogger(getClass());
	
    protected InitialBootstrapper mBootstrapper;

    /**
     * True by default; false makes refused requests end with a closed, empty response instead of
     * an error status.
     */
    private boolean mSendServiceUnavailable = true;

    public void init() throws ServletException {
        super.init();
        mBootstrapper = (InitialBootstrapper) GlobalBus
                .lookupSafe("/neo/io/content/InitialBootstrapper");
        if (mLogger.isInfoEnabled())
            mLogger.info("Started bootstrap filter");
        
    }

    public boolean getSendServiceUnavailable() {
        return mSendServiceUnavailable;
    }

    public void setSendServiceUnavailable(boolean pSendServiceUnavailable) {
        mSendServiceUnavailable = pSendServiceUnavailable;
    }

    /**
     * Stops requests until bootstrapping is done, except those carrying the
     * bootstrapper's token as a parameter.
     */
    protected void doFilterImpl(ServletRequest pServletRequest, ServletResponse pServletResponse, FilterChain pFilterChain) throws IOException, ServletException {

        if (!mBootstrapper.isBootstrapped()) {
            // Only the parameter's presence matters, so any value, even empty, lets the request
            // through.
            String token = pServletRequest.getParameter(mBootstrapper.getToken());
            if (token == null) {
                // Not bootstrapped yet: the request must not reach the engine.
                if (mLogger.isInfoEnabled())
                    mLogger.info("Request stopped by BootstrapFilter");
                // Called for each refused request, before the response is written.
                mBootstrapper.allowIncomingRequests();

                if (mSendServiceUnavailable) {
                    if (mLogger.isDebugEnabled())
                        mLogger.debug("Sending HTTP 503 service unavailable");
                    // The cast assumes an HTTP container; sendError commits the response with
                    // status 503.
                    HttpServletResponse servletResponse = (HttpServletResponse) pServletResponse;
                    servletResponse.sendError
                            (HttpServletResponse.SC_SERVICE_UNAVAILABLE);
                } else {
                    if (mLogger.isDebugEnabled())
                        mLogger.debug("Closing output stream of the ServletRequest");
                    // Closing the stream ends the response without sending an error status or a
                    // body.
                    pServletResponse.getOutputStream().close();
                }
            } else {
                // We are allowed to let the request pass.
                if (mLogger.isDebugEnabled())
                    mLogger.debug("Allowing request from bootstrapper");
                pFilterChain.doFilter(pServletRequest, pServletResponse);
            }
        } else {
            // We're bootstrapped
            pFilterChain.doFilter(pServletRequest, pServletResponse);
        }
    }
}
