package com.drasatia.servlet;

/**
 * Common constants used everywhere
 */

public interface Constants {

	/**
	 * Servlet Request Attribute prohibiting
	 * servlet caching.
	 *
	 * Set this attribute prohibits caching of servlet operations.
	 * Use this while dynamically creating HTML pages.
	 * The various servlet modules
	 * check for existence of this flag
	 * and prohibit caching, if set.
	 *
	 * Usually there is no value needed
	 * for this flag, so any String or Object value
	 * will do.
	 */
	public static final String COM_DRASATIA_NOCACHE = "com.drasatia.nocache";

	/**
	 * Servlet Request Attribute defining the last
	 * modification timestamp for caching.
	 *
	 * The HTML servlet tries to check the Date of generation
	 * against the case when the servlet has set the
	 * com.drasatia.cache.modified flag.
	 *
	 * Usually, this timestamp is set to the Publish or Modification
	 * Date of the Drasatia Object that is delivered to the client.
	 *
	 * The format of the delivered timestamp is specified
	 * by the servlet response header DATE_FORMAT.
	 */
	public static final String COM_DRASATIA_CACHE_LAST_MODIFIED = "com.drasatia.cache.last.modified";

	/**
	 * Servlet Request Attribute defining the necessity of
	 * signalling a cache modification.
	 *
	 * The HTML servlet tries to check the Date of generation
	 * against the case when the servlet has set this flag.
	 *
	 * The format of the delivered timestamp is specified
	 * by the servlet response header DATE_FORMAT.
	 */
	public static final String COM_DRASATIA_CACHE_MODIFIED = "com.drasatia.cache.modified";

	/**
	 * Servlet Request Attribute defining the base publication name.
	 *
	 * Use this constant for querying the request attributes
	 * for the publication name. There is no guarantee that this
	 * are set
	 */
	public static final String COM_DRASATIA_PUBLICATION_NAME = "com.drasatia.publication.name";

	/**
	 * Servlet Request Attribute defining the current publication.
	 *
	 * @see neo.xredsys.api.Publication
	 */
	public static final String COM_DRASATIA_CONTEXT_PUBLICATION = "com.drasatia.context.publication";

	/**
	 * (HTML)-Context
	 * Servlet Request Attribute storing the section context.
	 *
	 * @see #COM_DRASATIA_CONTEXT_SECTION
	 */
	public static final String COM_DRASATIA_CONTEXT = "com.drasatia.context";

	/**
	 * (HTML)-Context
	 * Servlet Request Attribute storing the section context
	 * by id.
	 *
	 * The id is used in the Session to store the current
	 * section context. The HTML Servlet uses the ID
	 * to find out whether the section has changed.
	 *
	 * @see #COM_DRASATIA_CONTEXT_SECTION
	 */
	public static final String COM_DRASATIA_CONTEXT_SECTION_ID = "com.drasatia.context.section.id";
	/**
	 * (HTML)-Context
	 * Servlet Request Attribute storing the section context
	 * by reference.
	 *
	 * This method is generally used.
	 *
	 * The HTML Servlet guarantees that this attribute
	 * will be filled accordingly. The JSP can rely on this and
	 * need not do section-specific computation.
	 *
	 * The section is used by the section encloser in every
	 * HTML page. It also affects the HTML section tree.
	 *
	 * The section is the base section for all relative
	 * article calculations.
	 *
	 * If a override section is set (@see #COM_DRASATIA_CONTEXT_FORWARD)
	 * by a JSP, the section gets stored in this attribute.
	 * This way, JSP's access the section and the override section
	 * by a defined and simple means.
	 *
	 * @see #COM_DRASATIA_CONTEXT_SECTION_ID
	 */
	public static final String COM_DRASATIA_CONTEXT_SECTION  = "com.drasatia.context.section";

	/**
	 * (HTML)-Context
	 * Servlet Request Attribute storing the pool context
	 *
	 * The Pool is computed by the section.
	 *
	 * If a pool is available and the Pool-JSP Tools
	 * have not been modified (see jsp documentation), JSP's
	 * dependend on this convention.
	 *
	 * @see #COM_DRASATIA_CONTEXT
	 */
	public static final String COM_DRASATIA_CONTEXT_POOL  = "com.drasatia.context.pool";

	/**
	 * (HTML)-Context
	 * Servlet Request Attribute storing the article context.
	 *
	 * This method is strongly discouraged.
	 * Use the JSP Tools instead.
	 * (They reside in the dispatcher configuration of HTMLServlets's
	 *  config XML, within an include directive.
	 *
	 * @see #COM_DRASATIA_CONTEXT_SECTION_ID
	 */
	public static final String COM_DRASATIA_CONTEXT_ARTICLE_ID  = "com.drasatia.context.article.id";

	/**
	 * (HTML)-Context
	 * Servlet Request Attribute storing the article context
	 * by reference.
	 *
	 * This field is reserved for the Article TAG JSP
	 * tools. If it is filled, JSP field access
	 * should rely on it.
	 *
	 * @see #COM_DRASATIA_CONTEXT_ARTICLE_ID
	 */
	public static final String COM_DRASATIA_CONTEXT_ARTICLE  = "com.drasatia.context.article";

	/**
	 * (HTML)-Context
	 * Servlet Request Attribute storing the preview context.
	 *
	 * The JSP can compute at runtime
	 * whether it is in the preview or socket mode.
	 *
	 * If it is not in preview, it is live socket.
	 *
	 * Some JSP's may implement configurations for the socket mode
	 * (i.e. <table border=""> or font-face md<font face="">...). These config
	 * need not identified.
	 *
	 * The preview context does NOT belong to a JSP-controller
	 * context. It is guaranteed that the servlet config
	 * keeps consistency of this flag.
	 * Basically this is a interface definition.
	 *
	 * If you have a servlet that passes around this
	 * attribute correctly, the whole page JSP's can
	 * rely on this.
	 *
	 * It just centralizes some JSP configurations and is
	 * not supposed to bring in forms or AOP characteristics.
	 */
	public static final String COM_DRASATIA_CONTEXT_PREVIEW  = "com.drasatia.context.isPreview";

	/**
	 * (HTML)-Context
	 * Request Attribute telling the next jsp to render the
	 * specified section.
	 *
	 * This way, you instantiate a new context for a given section.
	 *
	 * The HTML Servlet guarantees to cancel this property
	 * when a new section request arrives.
	 *
	 * If a valid forward is set, the HTML servlet has to fill the
	 * override context as well (for JSP convinence).
	 *
	 * This flag points at the handle of the forward section.
	 *
	 * On forward,
	 * copy the preview flag from the base section
	 * to the forward section (security reasons).
	 **/
	public static final String COM_DRASATIA_CONTEXT_FORWARD    = "com.drasatia.context.forward";
	/** Value of {@link #COM_DRASATIA_CONTEXT_FORWARD} meaning that no forward is set. */
	public static final String COM_DRASATIA_CONTEXT_FORWARD_NONE    = "NONE";

	/**
	 * (HTML)-Context
	 * Servlet Request Attribute storing the path,
	 *
	 * Not necessary for you but makes browsing the debug
	 * log more easy. It is set together with [#COM_DRASATIA_CONTEXT_SECTION]
	 */
	public static final String COM_DRASATIA_CONTEXT_PATH    = "com.drasatia.context.path";

	/**
	 * (HTML)-Context
	 * Servlet Request Attribute storing the claimed remote IP address
	 * of the HTTP client.
	 *
	 * This client address might be fake in some cases (for example
	 * WAP gateways in a GPRS network).
	 */
	public static final String COM_DRASATIA_CONTEXT_REMOTEADDR = "com.drasatia.context.remoteaddr";
	
	/**
	 * (HTML)-Context
	 * Servlet Request Attribute to indicate if an aborted
	 * request is caused by an Drasatia agreements restriction. 
	 * 
	 * When HTTP 404 is sent back to the client without
	 * this flag, the AgreementsFilter checks if the resource
	 * is protected by agreements.
	 * If the resource is protected, 
	 * the flag com.drasatia.agreement.accessDenied
	 * will be set to the request. Therafter, 
	 * the request will be redispatched to 
	 * com.drasatia.servlet.agreement.url
	 * Attribute of that page may generate
	 * a forwarding in the Layout, if that attribute
	 * is set to a given section.
	 *
	 * If this parameter is set upon invocation, the request will not be redispatched.
	 * Instead, it is assumed that the repsonse contains more information that solely HTTP 404.
	 * In particular, it may be a forward or redirect to a Drasatia login page,
	 * or a simple HTTP 403.
	 */
	public static final String COM_DRASATIA_AGREEMENT_ACCESS_DENIED="com.drasatia.agreement.accessDenied";
}
