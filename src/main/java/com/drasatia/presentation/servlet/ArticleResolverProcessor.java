/*
 * Turns article page paths into an article context for the request. doBefore reads the remaining
 * path attribute. If the path starts with the configured article page prefix and ends with the
 * configured suffix, it parses the text between them as an article id. A positive id sets the
 * context to "art", stores the id as an Integer, and empties the remaining path. serverConfig must
 * be set before doBefore runs, and the method always returns true.
 */
package com.drasatia.presentation.servlet;

import com.drasatia.servlet.Constants;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import neo.util.StringUtil;
import neo.xredsys.config.ServerConfig;

public class ArticleResolverProcessor extends GenericProcessor implements Constants {
    private ServerConfig serverConfig;

    /**
     * @return Returns the serverConfig.
     */
    public ServerConfig getServerConfig() {
        return this.serverConfig;
    }

    /**
     * @param pServerConfig The serverConfig to set.
     */
    public void setServerConfig(ServerConfig pServerConfig) {
        this.serverConfig = pServerConfig;
    }
    
    public boolean doBefore(ServletContext pContext, ServletRequest pServletRequest, ServletResponse pServletResponse)
            throws IOException, ServletException {
        
        String remainingPath = (String) pServletRequest.getAttribute("com.drasatia.context.path");
        if (mLogger.isDebugEnabled())
            mLogger.debug("Remaining path: " + remainingPath);
        
        if (remainingPath == null) {
            // A null path becomes empty so the prefix and suffix tests below need no null checks.
            remainingPath = "";
        }
        
        final String PREFIX = getServerConfig().getArticlePagePrefix();
        
        if (remainingPath.startsWith(PREFIX) && remainingPath.endsWith(getServerConfig().getArticlePageSuffix())) {
            // Strips the prefix and suffix; with prefix "article" and suffix ".html", the path
            // "article123.html" yields "123".
            String articleIDString = remainingPath.substring(PREFIX.length(),
                    remainingPath.length() - getServerConfig().getArticlePageSuffix().length());
            
            // If parsing throws NumberFormatException, the id stays 0 and the check below ignores
            // the path.
            int articleID = 0;
            try {
                articleID = StringUtil.parseInt(articleIDString);
            } catch (NumberFormatException e) {
            }
            
            if (articleID > 0) {
                if (mLogger.isDebugEnabled())
                    mLogger.debug("Found article ID: " + articleID);
                
                pServletRequest.setAttribute("com.drasatia.context", "art");
                pServletRequest.setAttribute("com.drasatia.context.article.id", new Integer(articleID));
                // Emptying the path marks it as fully consumed by this resolver.
                pServletRequest.setAttribute("com.drasatia.context.path", "");
                
            }
            
        }
        
        
        return true;
    }
}
