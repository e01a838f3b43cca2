package com.drasatia.presentation.servlet;

import com.drasatia.servlet.Constants;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import neo.util.StringUtil;

/**
 * Processor to forward template content to default JSPs.
 */
public class TemplateDispatchProcessor extends GenericProcessor implements Constants
{
    private String mPage;
    
    public String getPage() {
        return mPage;
    }
    
    public void setPage(String pPage) {
        mPage = pPage;
    }
    
    public void doStartService() throws IllegalStateException {
        if (StringUtil.isEmpty(mPage)) {
            throw new IllegalStateException("forward not defined for TemplateDispatchProcessor."
                    + " It should name a JSP file which should receive section"
                    + " and article views.");
        }
        
        if (mLogger.isInfoEnabled()) {
            mLogger.info("Started template dispatch filter. Forwarding to " + mPage);
        }
    }
    
    public boolean doBefore(ServletContext pContext, ServletRequest pServletRequest, ServletResponse pServletResponse)
            throws IOException, ServletException
    {
        boolean showRendering = false;
        
        // if the request is template rendered content ...
        if (isTemplateRenderedContent(pServletRequest)) {
            showRendering = true;
            
            // ... and either preview or published ...
            if (isPreview(pServletRequest) || isPublished(pServletRequest)) {
                
                // ... then if the agreement is accepted
                if (agreementIsAccepted(pServletRequest)) {
                    
                    // Assume that we should forward to the TemplateDispatchProcessor's forward
                    String forward = (String) pServletRequest.getAttribute("com.drasatia.context.forward");
                    
                    if (StringUtil.isEmpty(forward)) {
                        forward = mPage;
                    } else {
                        if (mLogger.isDebugEnabled()) {
                            mLogger.debug("Filters overrided forward");
                        }
                    }
                    
                    // If the forward says not to forward anywhere (e.g. NONE) then do not
                    // show the rendering.
                    if ("NONE".equals(forward)) {
                        if (mLogger.isDebugEnabled()) {
                            mLogger.debug("Not forwarding as requested (" + forward + ")");
                        }
                        showRendering = false;
                    } else {
                        if (mLogger.isDebugEnabled()) {
                            mLogger.debug("Forwarding to " + forward);
                        }
                        pServletRequest.getRequestDispatcher(forward).forward(pServletRequest, pServletResponse);
                    }
                } else if (mLogger.isDebugEnabled()) {
                    mLogger.debug("Agreement not accepted. Access denied");
                }
            } 
            
            // otherwise the content is not published: do not show the content
            else {
                HttpServletResponse response = (HttpServletResponse) pServletResponse;
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        }
        
        // Finish the filter chain if we showed the rendering.
        return !showRendering;
    }
    
    private boolean isTemplateRenderedContent(ServletRequest pServletRequest) {
        return StringUtil.isEmpty((String) pServletRequest.getAttribute("com.drasatia.context.path"));
    }
    
    private boolean isPreview(ServletRequest pServletRequest) {
        return Boolean.TRUE.equals(pServletRequest.getAttribute("com.drasatia.context.isPreview"));
    }
    
    private boolean agreementIsAccepted(ServletRequest pServletRequest) {
        return !Boolean.TRUE.equals(pServletRequest.getAttribute("com.drasatia.agreement.accessDenied"));
    }
    
    private boolean isPublished(ServletRequest pServletRequest) {
        
        // a published article or section can only exist within a section
        if (pServletRequest.getAttribute("com.drasatia.context.section") != null) {
            
            // a published section must have a pool ..
            return ("sec".equals(pServletRequest.getAttribute("com.drasatia.context"))
                        && pServletRequest.getAttribute("com.drasatia.context.pool") != null) 
                    // .. and an article must be a published article
                    || ("art".equals(pServletRequest.getAttribute("com.drasatia.context"))
                     && pServletRequest.getAttribute("com.drasatia.context.article") != null);
        } 
        
        // the content is not within a section and hence is not considered published.
        else {
            return false;
        }
    }
}
