package com.drasatia.presentation.servlet;

import com.drasatia.servlet.Constants;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import neo.util.StringUtil;

/**
 * A processor to determine the publication name of this web application.
 * 
 * The publication name is set as the request attribute
 * "com.drasatia.publication.name". The publication name is looked up in this
 * order:
 * <dl>
 * <dt>
 * <dd>
 * First, given by the previous processors in the filter chain.
 * <dt>
 * <dd>
 * Secondly, configured by setting the "publicationName" property.
 * <dt>
 * <dd>
 * Thirdly, set from the context path, removing the first "/" from the context
 * path.
 * <dt>
 * <dd>
 * Fourthly, set from the context name, removing the first "/" from the context
 * name.
 * </dl>
 * 
 *  
 */
public class PublicationResolverProcessor extends GenericProcessor implements
        Constants {

    /**
     * Configured name, used only when no earlier processor left a non-empty string name.
     */
    private String mPublicationName;

    /**
     * @return	the default publication name.
     */
    public String getPublicationName() {
        return mPublicationName;
    }

    /**
     * @param pPublicationName	the default publication name.
     */
    public void setPublicationName(String pPublicationName) {
        mPublicationName = pPublicationName;
    }
    
    /**
     * Perform the logic described in the class documentation.
     * @param pServletRequest	The servlet request that is made.
     * @see com.drasatia.presentation.servlet.Processor#doBefore(javax.servlet.ServletContext, javax.servlet.ServletRequest, javax.servlet.ServletResponse)
     */
    public boolean doBefore(final ServletContext pServletContext,
            final ServletRequest pServletRequest,
            final ServletResponse pServletResponse) 
    	throws IOException, ServletException {
        
        HttpServletRequest request = (HttpServletRequest) pServletRequest;
        
        String name = null;
        // A non-string or empty attribute is ignored, and the lookup falls through to the next
        // source.
        if (request.getAttribute("com.drasatia.publication.name") instanceof String && 
                !StringUtil.isEmpty((String)request.
                        getAttribute("com.drasatia.publication.name"))) {
            
            name = (String)request.getAttribute("com.drasatia.publication.name");
            if (mLogger.isDebugEnabled()) {
                mLogger.debug("Publication already set to " + name);
            }
        }
        
        if (name == null && !StringUtil.isEmpty(getPublicationName())) {
            name = getPublicationName();
            if (mLogger.isDebugEnabled()) {
                mLogger.debug("Publication set to " + name + 
                        " by configured value");
            }
        }
        
        // A context path of "/" is skipped, and the leading slash is stripped. For example,
        // "/news" gives "news".
        if (name == null && !StringUtil.isEmpty(request.getContextPath()) && 
                !request.getContextPath().equals("/")) {
            name = request.getContextPath();
            if (name.charAt(0) == '/') {
                name = name.substring(1);
            }
            if (mLogger.isDebugEnabled()) {
                mLogger.debug("Publication set to " + name + 
                        " from context path");
            }
        }

        
        // This is the last fallback, using the same "/" rules as the context path.
        if (name == null && !StringUtil.
                isEmpty(pServletContext.getServletContextName()) && 
                !pServletContext.getServletContextName().equals("/")) {
            name = pServletContext.getServletContextName();
            if (name.charAt(0) == '/') {
                name = name.substring(1);
            }
            if (mLogger.isDebugEnabled()) {
                mLogger.debug("Publication set to " + name + 
                        " from context name");
            }
        }
        
        
        // When no name is found, the attribute is left as it was and the chain still continues.
        if (name == null) {
        	String errMsg = 
                "The publication name could not be detected.  " +
        	"The configured value was not set, " + 
        	"and the context path was empty";
            mLogger.error(errMsg);
        } else {
            request.setAttribute("com.drasatia.publication.name", name);
        }
        
        /* Set the context path attribute from the servlet path and path info.
         * We set the attribute if it has not been set already */
        
        String path = null;
        // A path set by an earlier filter is kept unchanged.
        if (request.getAttribute("com.drasatia.context.path") != null) {
            path = (String)request.getAttribute("com.drasatia.context.path");
            if (mLogger.isDebugEnabled()) {
                mLogger.debug("Path already set to " + path);
            }
        }
        if (path == null) {
            // The servlet path and the path info are concatenated. For example, "/x" and "/y/z"
            // give "/x/y/z", and a null servlet path counts as "".
            path = request.getServletPath();
            if (path == null) {
                path = "";
            }
            String pathInfo = request.getPathInfo();
            if (pathInfo != null) {
                path += pathInfo;
            }
            if (mLogger.isDebugEnabled()) {
                mLogger.debug("Path set to " + path +
                        " from servlet path " + request.getServletPath() +
                        " and path info " + request.getPathInfo());
            }
        }

        // This is written back even when it was already set, so later stages can always read a
        // String here.
        request.setAttribute("com.drasatia.context.path", path);
        
        // This processor never ends the chain.
        return true;
    }
}
