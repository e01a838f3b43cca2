package com.drasatia.presentation.servlet;

import com.drasatia.servlet.APIResolver;
import com.drasatia.servlet.Constants;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import neo.util.StringUtil;
import neo.util.article.FieldUtils;
import neo.util.servlet.RequestScopeStack;
import neo.util.tree.SectionTree;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.Pool;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.api.Type;
import neo.xredsys.presentation.PresentationArticle;
import neo.xredsys.presentation.PresentationLoader;
import neo.xredsys.presentation.PresentationPool;

/**
 * Preprocessor that turns the publication, section and article ids left as request attributes into
 * API objects. It exposes them as request attributes and on the RequestScopeStack, and sends a 404
 * when a requested section or article may not be shown.
 */
public class PresentationProcessor
        extends GenericProcessor
        implements Constants {

    private APIResolver mAPIResolver;
    private PresentationLoader mPresentationLoader;
    /** The name of a request header that might specify the remote addres. */
    private String mUseRequestHeaderForRemoteAddr;


    /**
     * Asserts that mAPIResolver and mPresentationLoader are set.
     * 
     * @exception IllegalStateException
     *                thrown when mAPIResolver is not set, or when
     *                mPresentationLoader is not set.
     */
    public void doStartService() {
        // doBefore uses both collaborators without null checks, so a missing one is reported here
        // instead.
        if (mAPIResolver == null) {
            throw new IllegalStateException("No APIResolver defined for " +
                    "presentation processor.");
        }
        if (mPresentationLoader == null) {
            throw new IllegalStateException("No Presentation Loader defined " +
                    "for presentation processor.");
        }
    }


    /**
     * Sets the following parameters as request attributes, for the use of the
     * servlets in the filter chain.
     * <dl>
     * <dt>com.drasatia.context.publication
     * <dd>The publication. Optional: does not exist if no publication name was
     * specified.
     * <dt>com.drasatia.context.section
     * <dd>The current section. Optional: does not exist if no section ID was
     * specified in the request.
     * <dt>com.drasatia.context.pool
     * <dd>The current pool of articles. Optional: only exists when a section
     * page or a preview pool was requested.
     * <dt>com.drasatia.context.article
     * <dd>The current article. Optional: does not exist in section pages, in
     * homepages etc.
     * <dt>com.drasatia.context.isPreview
     * <dd>Exists and is true if the current section or article is requested as
     * a preview.
     * <dt>com.drasatia.context.remoteaddr
     * <dd>The IP address of the remote host. Taken from the configured request
     * header if one is set and present, otherwise from the request. Left
     * unchanged if it has been set already.
     * </dl>
     * Pushes the following variables onto the RequestScopeStack
     * <dl>
     * <dt>publication
     * <dt>apipublication
     * <dt>apisectiontree
     * <dt>section
     * <dt>pool
     * <dt>article
     * </dl>
     * @throws IOException
     *             when the HttpServletResponse cannot be written to (when a 404
     *             error page is set).
     */
    public boolean doBefore(final ServletContext pContext,
            final ServletRequest pServletRequest,
            final ServletResponse pServletResponse)
            throws IOException, ServletException {

        // This is the attribute PublicationResolverProcessor writes. When it is null, no context
        // attribute is set and the chain still continues.
        final String publicationName =
                (String) pServletRequest.
                    getAttribute("com.drasatia.publication.name");

        if (publicationName != null) {
            Publication publication;
            try {
				publication = mAPIResolver.getPublication(publicationName);
            } catch (NoSuchObjectException e) {
                
                String errMsg = "The publication named " + publicationName +
                    " did not exist.  You can " +
                    "override the publication name in " + 
                    "WEB-INF/localconfig/defaults.properties.";
				mLogger.error(errMsg);
				
				// The chain continues with nothing set in context, so later stages must handle a
				// request with no publication attribute.
				return true;
            } 
            
            // The publication has to be a request attribute before the section lookup, because
            // getPreviewPool reads it back from the request.
            setDefaultPublication(pServletRequest, publication);

	        // "sec" marks a section page and "art" an article page. With any other context, a
	        // section id is accepted only as a preview.
	        String context =
	            (String) pServletRequest.getAttribute("com.drasatia.context");

	        /* Find the section (if such one was defined) */
	        final Integer sectionId =
	            (Integer) pServletRequest.
					getAttribute("com.drasatia.context.section.id");
	        
	        Section section = null;

	        // A section id that resolves to nothing ends the chain with a 404.
	        if (sectionId != null) {
	            /* Get the section object from the api */
	            section = mAPIResolver.getSection(sectionId);

	            if (section == null) {
	                if (mLogger.isInfoEnabled()) {
	                    mLogger.info("Section not found: " + sectionId);
	                }
	                ((HttpServletResponse) pServletResponse).sendError(
	                        HttpServletResponse.SC_NOT_FOUND);

	                return false;
	            }
	            // A positive poolID or poolId parameter turns the request into a preview. The
	            // section's published state is then not checked, but the preview pool must
	            // validate, or the answer is 404.
	            if (isSectionPreview(pServletRequest)) {
	                final PresentationPool pool =
	                    getPreviewPool(pServletRequest, section);
	                
	                if (pool == null) {
	                    if (mLogger.isInfoEnabled()) {
	                        mLogger.info("Access denied to preview of section: " +
	                        		sectionId);
	                    }
	                    ((HttpServletResponse) pServletResponse).sendError(
	                            HttpServletResponse.SC_NOT_FOUND);

	                    return false;
	                }
	                /* Mark request as a preview. */
	                pServletRequest.setAttribute("com.drasatia.context.isPreview",
						Boolean.TRUE);
	                // allowStale casts this attribute to String, so it must be stored as the
	                // string "true" and not as Boolean.TRUE. Preview pages also switch off stale
	                // pool loading this way.
	                pServletRequest.setAttribute("com.drasatia.nocache", "true");

	                setDefaultSection(pServletRequest, section);
	                setDefaultPresentationPool(pServletRequest, pool);
	            } else {
	                // A section page needs a published section. An unpublished section without a
	                // valid preview gets a 404.
	                if ("sec".equals(context) && mAPIResolver.isPublished(section)) {
	                    setDefaultSection(pServletRequest, section);

						// set the pool of the section
	                    PresentationPool pool =
	                        getPresentationLoader().
	                            getPool(section.getId(), 
	                                    allowStale(pServletRequest));
						// The pool was loaded with allowStale, so a nocache parameter or attribute
						// forces fresh content.
						setDefaultPresentationPool(pServletRequest, pool);

	                    if (mLogger.isDebugEnabled()) {
	                        mLogger.debug("Set default section to request scope: " +
	                                section.getId());
	                    }
	                } else if ("art".equals(context)) {
	                    // On article pages the section is set without a published check here. The
	                    // article branch below checks whether it is published.
	                    setDefaultSection(pServletRequest, section);
	                } else {
	                    if (mLogger.isInfoEnabled()) {
	                        mLogger.info("Access denied to section: " +
	                                sectionId);
	                    }
	                    ((HttpServletResponse) pServletResponse).sendError(
	                            HttpServletResponse.SC_NOT_FOUND);

	                    return false;
	                }
	            }
	        }
	        // The article is resolved after the section so that the published-article case can
	        // require membership in that section.
	        final Integer articleId =
	            (Integer) pServletRequest.getAttribute("com.drasatia." +
	                    "context.article.id");
	        if (articleId != null) {
	            final PresentationArticle article =
	                getPresentationLoader().getArticle(
	                        articleId,
	                        publication.getId(),
	                        true,
	                        new Date());
	            
	            // A missing article ends with a 404, just like a missing section.
	            if (article != null) {
		            // A valid token shows the article whatever its publication state or section.
		            // Without one, the article must be published, belong to a published section
		            // that the request named, and be in that section.
		            if (isValidArticlePreview(pServletRequest, article)) {

		                pServletRequest.setAttribute("com.drasatia.context." +
		                        "isPreview", Boolean.TRUE);
		                setDefaultPresentationArticle(pServletRequest, article);

		            } else if (mAPIResolver.isPublished(article) &&
		                    mAPIResolver.isPublished(section) &&
		                    section != null &&
		                    article.inSection(section)) {

		                setDefaultPresentationArticle(pServletRequest, article);
		                if (mLogger.isDebugEnabled()) {
		                    mLogger.debug("Set default article to request scope: " +
		                            article.getId());
		                }
		            } else {
		                if (mLogger.isInfoEnabled()) {
		                    mLogger.info("Access denied to article: " +
		                            articleId);
		                }
		                ((HttpServletResponse) pServletResponse).sendError(
		                        HttpServletResponse.SC_NOT_FOUND);
		                return false;
		            }
		        } else {
	                if (mLogger.isInfoEnabled()) {
	                    mLogger.info("Article not found: " + articleId);
	                }
	                ((HttpServletResponse) pServletResponse).sendError(
	                        HttpServletResponse.SC_NOT_FOUND);
	                return false;
		        }
	        }

	        /* Add a remoteaddr attribute holding the remote IP address. If a
	         * filter earlier in the chain has already set the IP address, we
	         * leave it alone. */
	        if (pServletRequest.getAttribute("com.drasatia.context.remoteaddr") == null) {
	            // A configured header name takes precedence. If no header name is set, or the
	            // header is absent or empty, the address of the connecting host is used.
	            String clientip = null;
	            if (!StringUtil.isEmpty(getUseRequestHeaderForRemoteAddr())) {
	                clientip = ((HttpServletRequest)pServletRequest).
	                        getHeader(getUseRequestHeaderForRemoteAddr());
	            }
	            if (StringUtil.isEmpty(clientip)) {
	                clientip = pServletRequest.getRemoteAddr();
	            }
	            pServletRequest.setAttribute("com.drasatia.context.remoteaddr",
	                    clientip);
	        }

	        if (mLogger.isDebugEnabled()) {
	            mLogger.debug("Context: " + 
	                    pServletRequest.
	                		getAttribute("com.drasatia.context"));
	            mLogger.debug("Publication name: " +
	                    pServletRequest.
	            		getAttribute("com.drasatia.publication.name"));
	            mLogger.debug("Section ID: " + 
	            		pServletRequest.
	            					getAttribute("com.drasatia.context.section.id"));
	            // The pool attribute exists only for section pages and previews, hence the type
	            // check before the cast.
	            if (pServletRequest.
	                    getAttribute("com.drasatia.context.pool") instanceof Pool) {
	                mLogger.debug("Pool ID: " +
	                        ((Pool)pServletRequest.
	                                getAttribute("com.drasatia.context.pool")).getId());
	            }
	            mLogger.debug("Article ID: " + 
	            		pServletRequest.getAttribute("com.drasatia.context.article.id"));
	            mLogger.debug("Nocache: " + 
	            		pServletRequest.getAttribute("com.drasatia.nocache"));
	            mLogger.debug("Preview: " +
	            		pServletRequest.
						getAttribute("com.drasatia.context.isPreview"));
	            mLogger.debug("Remote Address: " + 
	                    pServletRequest.
								getAttribute("com.drasatia.context.remoteaddr"));
	        }

            // Reached only when no 404 was sent, so the filter chain goes on.
            return true;
            
        } else {
            
            String errMsg = 
                "No publication defined for web application. " +
    		"Please set a publication name in " +
    		"WEB-INF/localconfig/defaults.properties.";
        
            mLogger.error(errMsg);
            // Even without a publication the chain continues, and the only sign of the problem is
            // the log entry.
            return true;
        }
    }

    
    public void setPresentationLoader(PresentationLoader pPresentationLoader) {
        mPresentationLoader = pPresentationLoader;
    }

    
    private PresentationLoader getPresentationLoader() {
        return mPresentationLoader;
    }
    
    /**
     * Sets <code>pPublication</code> as the default publication. The object is
     * set as the request attribute
     * <code>com.drasatia.context.publication</code> and pushed onto the
     * RequestScopeStack with the names <code>publication</code> and
     * <code>apipublication</code>. A section tree of the publication is
     * pushed with the name <code>apisectiontree</code>.
     * 
     * @param pPublication
     *            the publication to set as the default publication.
     */
    protected final void setDefaultPublication(final ServletRequest pServletRequest, 
			final Publication pPublication) {

        // The same publication goes on the stack under two names. A new SectionTree is built for
        // every request that has a publication.
        pServletRequest.setAttribute("com.drasatia.context.publication", pPublication);
        
        pushAttribute(pServletRequest, "publication", pPublication);
        pushAttribute(pServletRequest, "apipublication", pPublication);
        pushAttribute(pServletRequest, "apisectiontree",
				new SectionTree(pPublication));
    }

    
    /**
     * Sets <code>pSection</code> as the current section. The section is added
     * to the <code>com.drasatia.context.section</code> request attribute. In
     * addition, the <code>docRoot</code> attribute is set accordingly.
     * The section is also posted to the RequestScopeStack, with the "section"
     * name.
     * 
     * @param pSection
     *            the section to set.
     */
    protected final void setDefaultSection(final ServletRequest pServletRequest, 
    		final Section pSection) {
        pServletRequest.setAttribute("com.drasatia.context.section", pSection);
        pushAttribute(pServletRequest, "section", pSection);
        // docRoot depends on the section's depth, so it is recomputed every time a section is set.
        setDocRoot(pServletRequest, pSection);
    }

    /**
     * Set the provided pool as default, adding it to servlet request
     * attributes and the RequestScopeStack with the name "pool"
     * 
     * @param pServletRequest
     * @param pPool
     */
    protected final void setDefaultPresentationPool(final ServletRequest pServletRequest, 
    		final PresentationPool pPool) {
        pServletRequest.setAttribute("com.drasatia.context.pool", pPool);
        pushAttribute(pServletRequest, "pool", pPool);
    }

    /**
     * Set the provided article as default, adding it to servlet request
     * attributes and the RequestScopeStack with the name "article"
     * 
     * @param pServletRequest
     * @param pPresentationArticle
     */
	protected final void setDefaultPresentationArticle(final ServletRequest pServletRequest, 
			final PresentationArticle pPresentationArticle) {
		pServletRequest.setAttribute("com.drasatia.context.article", pPresentationArticle);
		pushAttribute(pServletRequest, "article", pPresentationArticle);
	}
	
	/**
	 * Add the provided name/value pair on the RequestScopeStack
	 * 
	 * @param pServletRequest
	 * @param pKey
	 * @param pValue
	 */
	private void pushAttribute(final ServletRequest pServletRequest, 
			final String pKey, final Object pValue) {
	    
	    RequestScopeStack.instance.push(pServletRequest, pKey, pValue);
	}

    /**
     * Returns <code>true</code> if <code>pRequest</code> contains a
     * parameter called <code>poolID</code> or <code>poolId</code>, with a
     * value that parses to a value greater than zero.
     * 
     * @param pRequest
     *            the servlet request which might specify a pool id.
     * @return <code>true</code> if pRequest contains a pool parameter with a
     *         value greater than 0, otherwise false.
     */
    protected boolean isSectionPreview(final ServletRequest pRequest) {
        // "poolID" wins over "poolId" when both are present.
        String poolIdStr = pRequest.getParameter("poolID");
        if (poolIdStr == null) {
            poolIdStr = pRequest.getParameter("poolId");
        }
        if (poolIdStr == null) {
            return false;
        }
        int poolId = 0;
        try {
            // Zero, negative and non-numeric values mean no preview. For example, poolID=0 yields
            // an ordinary section page.
            poolId = Integer.parseInt(poolIdStr);
        } catch (NumberFormatException e) {
            if (mLogger.isDebugEnabled()) {
                mLogger.debug("Cannot parse parameter poolId: " +
                        poolIdStr);
            }
            return false;
        }
        if (mLogger.isDebugEnabled()) {
            mLogger.debug("Preview of poolId " + poolId + " requested");
        }
        return poolId > 0;
    }

    /**
     * Get the pool with pool id as specified by the poolID or poolId
     * parameter. If no such parameter is present, null is returned.
     * 
     * The pool must exist, be of the "frontpagePreview" type and the request
     * parameter "token" must be a valid token for it; otherwise null is
     * returned. The optional request parameter "now" gives the date to use
     * when loading the pool.
     * 
     * @param pServletRequest
     * @param pSection
     * @return a pool object or null
     */
    protected PresentationPool getPreviewPool(final ServletRequest pServletRequest, 
            final Section pSection) {
        // This uses the same parameter lookup as isSectionPreview, so any request that passed that
        // check reaches the validation below.
        String poolIdStr = pServletRequest.getParameter("poolID");
        if (poolIdStr == null) {
            poolIdStr = pServletRequest.getParameter("poolId");
        }
        if (poolIdStr == null) {
            return null;
        }
        int poolId;

        try {
            poolId = Integer.parseInt(poolIdStr);

            /*
             * Validate the pool and its token
             */
            final Publication publication = 
                (Publication)pServletRequest.
                    getAttribute("com.drasatia.context.publication");
            // The publication comes from the request attribute that doBefore set earlier with
            // setDefaultPublication.
            final Pool pool = mAPIResolver.getPool(poolId, publication.getId());
            final Type previewType = mAPIResolver.getType(Type.PoolType, 
                    "frontpagePreview");
            // A preview needs all three of these: the pool exists, it has the frontpagePreview
            // type, and the token is valid for it. A null return here becomes a 404 in doBefore.
            if (pool == null || 
                    pool.getType().getId() != previewType.getId() ||
                    !mAPIResolver.isTokenValid(pool, pServletRequest.
                            getParameter("token"))) {

                // This block runs the same checks again only to log which one failed, so the token
                // is validated a second time when debug logging is on.
                if (mLogger.isDebugEnabled()) {
                    if (pool == null) {
                        mLogger.debug("Pool " + poolId + " not found");
                    }
                    if (pool != null && 
                            pool.getType().getId() != previewType.getId()) {
                        mLogger.debug("Pool " + poolId + " not a preview pool");
                    }
                    if (pool != null && 
                            !mAPIResolver.isTokenValid(pool, pServletRequest.
                            getParameter("token"))) {
                        mLogger.debug("Invalid token for pool " + 
                                poolId);
                        return null;
                    }
                }
                return null;
            }
            
	        /* Fetch the fake current date */
            Date now = null;
	        // "now" sets the date used to load the pool. When it is absent or empty, null is
	        // passed to the loader.
	        final String dateStr = pServletRequest.getParameter("now");
	        if (!StringUtil.isEmpty(dateStr)) {
	            now = FieldUtils.getDateFromString(dateStr);
	        }
            return getPresentationLoader().getPool(pSection.getId(), poolId, 
                            publication.getId(), now);
        
        } catch (NumberFormatException e) {
            if (mLogger.isDebugEnabled()) {
                mLogger.debug("The parameter poolId is not a number");
            }
        } catch (NoSuchObjectException e) {
            if (mLogger.isDebugEnabled()) {
                mLogger.debug("The requested pool was not found");
            }
        }
        // Parse failures and missing objects both end here as null, which doBefore answers with a
        // 404.
        return null;
    }

    /**
     * Set the docroot variable for <code>pSection</code>.
     * 
     * @param pSection
     *            the section for which to determine the document root.
     */
    private void setDocRoot(final ServletRequest pServletRequest, 
    		final Section pSection) {
    	
        // Adds one "../" for each ancestor. A section two levels below the root gives "../../",
        // and the root section gives "".
        final StringBuffer sb = new StringBuffer();
        Section section = pSection;
        while (section.getParent() != null) {
            sb.append("../");
            section = section.getParent();
        }
        pServletRequest.setAttribute("docRoot", sb.toString());
    }

    /**
     * Decides whether stale content may be used when loading the section pool.
     * Stale content is allowed unless the request parameter or the request
     * attribute com.drasatia.nocache has a value that is read as false.
     * 
     * @param pServletRequest
     * @return false if the parameter or attribute com.drasatia.nocache is
     *         false, otherwise true
     */
    private boolean allowStale(final ServletRequest pServletRequest) {
        
        boolean stale = true;
        
        // Both values go through StringUtil.getBoolean with true as the fallback, so an absent
        // value keeps stale content allowed. Either source reading false is enough to disable it.
        if (!StringUtil.
                getBoolean(pServletRequest.getParameter("com.drasatia.nocache"),
                        true) ||
            !StringUtil.getBoolean((String)pServletRequest.
                        getAttribute("com.drasatia.nocache"), true)) {
            
        	stale = false;
        }

        return stale;
    }

    /**
     * 
     * @param pServletRequest
     * @param pPresentationArticle
     * @return true if the request carries a valid preview token for the
     *         article.
     */
	protected final boolean isValidArticlePreview(final ServletRequest pServletRequest, 
			final PresentationArticle pPresentationArticle) {

        final String token = pServletRequest.getParameter("token");
        // Without a token the request is not a preview, and the API is not consulted.
        if (token == null) {
            return false;
        }
        
        // The token is checked against the API article fetched by id, not against the presentation
        // object.
        if (mAPIResolver.isTokenValid(mAPIResolver.getArticle(pPresentationArticle.getId()), token)) {
            return true;
        }

        if (mLogger.isDebugEnabled()) {
            mLogger.debug("Tried to access article " + pPresentationArticle.getId() + " with invalid token");
        }

        return false;
    }


	/**
	 * @return the name of the header that may contain the IP address of the
	 *         remote client.
	 */
	public String getUseRequestHeaderForRemoteAddr() {
		return mUseRequestHeaderForRemoteAddr;
	}


	/**
	 * @param pUseRequestHeaderForRemoteAddr The name of the header that may 
	 * 			contain the IP address of the remote client.
	 */
	public void setUseRequestHeaderForRemoteAddr(
			String pUseRequestHeaderForRemoteAddr) {
		mUseRequestHeaderForRemoteAddr = pUseRequestHeaderForRemoteAddr;
	}


    public APIResolver getAPIResolver() {
        return mAPIResolver;
    }

    public void setAPIResolver(APIResolver pAPIResolver) {
        this.mAPIResolver = pAPIResolver;
    }
}
