package com.drasatia.presentation.servlet;

import com.drasatia.servlet.APIResolver;
import com.drasatia.servlet.Constants;
import com.drasatia.servlet.SectionWrapper;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import neo.util.StringUtil;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;

/**
 * Finds the section that should service the request.
 */
public class SectionResolverProcessor extends GenericProcessor implements Constants {
	
    private APIResolver mAPIResolver;
    
    public APIResolver getAPIResolver() {
        return mAPIResolver;
    }
    
    public void setAPIResolver(APIResolver pAPIResolver) {
        mAPIResolver = pAPIResolver;
    }
    
    /**
     * Fails at startup rather than on the first request, since doBefore dereferences the resolver
     * on every call.
     */
    public void doStartService() {
        if (mAPIResolver == null) {
            throw new IllegalStateException("No APIResolver defined for presentation processor.");
        }
    }
    
    /**
     * Returns true to let the chain continue and false only after a redirect has been sent. Setup
     * problems return true so standard JSPs still run.
     */
    public boolean doBefore(ServletContext pContext, ServletRequest pServletRequest, ServletResponse pServletResponse) throws IOException, ServletException {
        
        // First try to determine which publication this webapp is running under.
        String publicationName = (String) pServletRequest.getAttribute("com.drasatia.publication.name");
        if (publicationName == null) {
            mLogger.error("No publication defined for web application. Please set a publication name in WEB-INF/localconfig/defaults.properties.");
            return true;
        }
        HttpServletRequest request = (HttpServletRequest) pServletRequest;
        
        // Get hold of the publication's object
        Publication publication;
        try {
            publication = mAPIResolver.getPublication(publicationName);
        } catch (NoSuchObjectException nsoe) {
            mLogger.error("The publication named " + publicationName + " did not exist.  You can " + "override the publication name in WEB-INF/localconfig/defaults.properties.");
            return true;
        } catch (Exception e) {
            mLogger.error("It was not possible to retrieve publication " + publicationName + ".  " + "Falling through to allow standard JSPs to execute.", e);
            return true;
        }
        
        // Get hold of the host name and remaining path.  Note that we may have to adjust the
        // remaining path later on if the path does not end with a "/", i.e, a request to
        // /sections issued against section "samba" should result in a redirect to "/sections/"
        // so the caller's browser can resolve relative references against "/sections/" and not
        // against "/".  Look for a block of comments with the word "redirect" in them ...
        String hostName = request.getHeader("Host");
        String path = (String) request.getAttribute("com.drasatia.context.path");
        
        if (mLogger.isDebugEnabled()) {
            mLogger.debug("Servicing page request in publication " + publicationName + ".");
            mLogger.debug("Host name: '" + hostName + "'");
            mLogger.debug("Path: '" + path + "'");
            mLogger.debug("Publication: '" + publication + "'");
        }
        
        // Find the section
        Section root = null;
        if (!StringUtil.isEmpty(hostName)) {
            root = mAPIResolver.getSectionForHostName(publication, hostName);
            if (mLogger.isDebugEnabled()) {
                mLogger.debug("Looking for section based on host name returned '" + root + "'");
            }
        }
        // Falls back to the publication's root section when the Host header is empty or matched no
        // section.
        if (root == null) {
            root = mAPIResolver.getRootSectionForPublication(publication);
            mLogger.debug("Starting with root section of publication");
        }
        Section context = null;
        if (root != null) {
            // When navigation yields nothing, context stays null and path keeps the attribute
            // value, so no section attributes are set below.
            SectionWrapper tmp = mAPIResolver.navigateSectionForPath(root, path);
            if (tmp != null) {
                context = tmp.getSection();
                path = tmp.getRemainingPath();
            }
            if (mLogger.isDebugEnabled()) {
                mLogger.debug("Found target section '" + (context == null ? "null" : context.getName()) + "' " + "Remaining path is '" + path + "'");
            }
        }
        
        // Now check to see if the path is empty.  If so, redirect the request (302) to
        // the same resource with a "/" added to the end of the request.
        if (path.equals("")) {
            // An empty remaining path means the request named a section without a trailing slash.
            HttpServletResponse response = (HttpServletResponse) pServletResponse;
            
            // Build up a new URI.
            String optionalServerPort = "";
            // The port is added only when it differs from the scheme default. For example, http on
            // 8080 gives ":8080", and https on 443 gives nothing.
            if (request.getScheme().equals("https") && request.getServerPort() != 443) {
                optionalServerPort = ":" + request.getServerPort();
            }
            if (request.getScheme().equals("http") && request.getServerPort() != 80) {
                optionalServerPort = ":" + request.getServerPort();
            }
            
            // Servlet path plus path info rebuilds the path as requested, so "/sections" redirects
            // to "/sections/" with the query string kept.
            String originalPath = request.getServletPath();
            if (originalPath == null) {
                originalPath = "";
            }
            String pathInfo = request.getPathInfo();
            if (pathInfo != null) {
                originalPath = originalPath + pathInfo;
            }
            
            String redirectUrl =
                request.getScheme()
                    + "://"
                    + request.getServerName()
                    + optionalServerPort
                    + request.getContextPath()
                    + originalPath
                    + "/"
                    + (request.getQueryString() == null ? "" : "?" + request.getQueryString());
            
            mLogger.info(
                "Section request didn't end with a slash.  Redirecting to '"
                    + redirectUrl
                    + "'");
            response.sendRedirect(redirectUrl);
            // The redirect has been sent, so the rest of the chain must not run.
            return false;
        }
        
        // Send the request to the default template
        if (path.equals("/index.jsp")) {
            // "/index.jsp" becomes "/" and is then stripped to "", selecting the section's default
            // template.
            mLogger.debug("Removing trailing 'index.jsp' from remaining path");
            path = "/";
        }
        
        // Strip any leading slash
        if ((path.length() > 0) && (path.charAt(0) == '/')) {
            // For example, "/story.jsp" becomes "story.jsp" and "/" becomes "".
            path = path.substring(1);
        }
        // Attributes are set only when a section was found. Otherwise the request proceeds with
        // its original attributes.
        if (context != null) {
            request.setAttribute("com.drasatia.context", "sec");
            request.setAttribute("com.drasatia.context.section.id", new Integer(context.getId()));
            request.setAttribute("com.drasatia.context.path", path);
        }
        return true;
    }
}
