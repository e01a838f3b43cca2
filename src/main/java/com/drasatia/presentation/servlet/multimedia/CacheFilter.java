/*
 * Serves generated content from files in a per-publication cache directory, generating and storing
 * that content when needed. Each request's context-relative URI is mapped by getFileForURI to a
 * file below a base directory, and URIs that resolve outside it skip caching entirely. When the
 * file is missing or the URI lacks "/archive/", the rest of the chain runs against a
 * CacheResponseWrapper that is handed an in-memory buffer. The buffer is written to the file only
 * if the chain set "com.drasatia.cache.modified" to TRUE. Whatever file then exists is streamed
 * back with a MIME type looked up from the request URI.
 */
package com.drasatia.presentation.servlet.multimedia;

import com.twelvemonkeys.servlet.GenericFilter;
import com.twelvemonkeys.servlet.ServletUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import neo.util.StreamUtil;
import neo.util.StringUtil;
import neo.xredsys.api.Publication;
import neo.xredsys.config.Publications;

import org.apache.log4j.Logger;

/**
 * Stores generated content on disk and serves it from there.
 */
public class CacheFilter extends GenericFilter {

	protected final Logger logger = Logger.getLogger(this.getClass());
	private ServletContext servletContext;
	private String prefix;
	
	public void init(FilterConfig filterConfig) throws ServletException {
		super.init(filterConfig);

		this.servletContext = filterConfig.getServletContext();
		// An empty or missing "path" init parameter leaves prefix empty, which makes getFileForURI
		// use the publication's root directory instead.
		this.prefix = StringUtil.isEmpty( filterConfig.getInitParameter( "path")) ? "" : filterConfig.getInitParameter( "path");
		if ( logger.isInfoEnabled()) {
			logger.info( "Started cache filter");
		}
	}
	
    public void destroy() {
    	servletContext = null;
		if ( logger.isInfoEnabled()) {
			logger.info( "Stopped cache filter");
		}
    }
	
	protected void doFilterImpl(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest)servletRequest;
		HttpServletResponse response = (HttpServletResponse)servletResponse;
		String requestURI = ServletUtil.getContextRelativeURI( request);

		// Convert the URI to a file.
		if ( logger.isInfoEnabled()) {logger.info( "Requested uri is " + requestURI);}

		// Earlier processing must have set this attribute, because getFileForURI reads the
		// publication's name.
		Publication publication = (Publication) request.getAttribute( "com.drasatia.context.publication");
		File fileToCache = getFileForURI( publication, requestURI);
		if ( fileToCache == null) {
			if ( logger.isInfoEnabled()) {logger.info( "Uri " + requestURI + " does not map to a file below the cache directory. Will not cache it");}
			filterChain.doFilter( request, response);
			return;
		}

		// If the page does not exist or cannot be cached ...
		if ( !fileToCache.exists() || requestURI.indexOf( "/archive/") == -1) {

			// File.lastModified gives 0 for a missing file, so downstream code sees 0 when nothing
			// is cached yet.
			long lastModified = fileToCache.lastModified();
			servletRequest.setAttribute( "com.drasatia.cache.last.modified", new Long( lastModified) );
			
			// Specify the header as a request attribute.  The request attributes are then
			// available to the response wrapper for inclusion as actual response headers.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			CacheResponseWrapper wrappedResponse = new CacheResponseWrapper( response, stream);

			// This next statement causes the content to be generated.
			filterChain.doFilter( request, wrappedResponse);
			
			Boolean modified = (Boolean) servletRequest.getAttribute( "com.drasatia.cache.modified");
			
			// Only an explicit TRUE stores the output; null or FALSE leaves any existing file
			// untouched, and that file is still served below.
			if ( null != modified && modified.booleanValue()) {
				if ( logger.isInfoEnabled()) {
					logger.info( "Uri does not exist on disk. Will have to create it");
					logger.info( "Uri will be stored in file " + fileToCache);
				}

				ensureAllParentDirectoriesExist( fileToCache);
				if ( logger.isDebugEnabled()) {logger.debug( requestURI + " contained " + stream.size() + " bytes");}
				// An empty buffer returns early, so no file is written and nothing is read back
				// from disk.
				if ( stream.size() == 0) {
					if ( logger.isInfoEnabled()) {logger.info( "Uri contained no bytes. Will do nothing");}
					return;
				}
				FileOutputStream fos = new FileOutputStream( fileToCache);
				try {
					stream.writeTo( fos);
					logger.info( "Uri successfully stored in file " + fileToCache);
					fos.flush();
				} finally {
					fos.close();
				}
			}
		}

		if ( logger.isInfoEnabled()) {logger.info( "Reads uri from " + fileToCache);}
		// The file can still be absent here, for example on a first request whose chain did not
		// flag the content as modified; then nothing is streamed.
		if ( fileToCache.exists()) {
			FileInputStream fis = new FileInputStream( fileToCache);

			String mimeType = servletContext.getMimeType( request.getRequestURI());
            if ( logger.isDebugEnabled()) {logger.debug( "Sets content type " + mimeType);}
			response.setContentType( mimeType);
			try {
				StreamUtil.writeBinary( fis, response.getOutputStream());
			} finally {
				fis.close();
			}
		}
	}
	
	private void ensureAllParentDirectoriesExist( File file) {
		String name = file.getAbsolutePath();
		// Cuts the absolute path at its last separator, so "/cache/pub/a/b.html" yields
		// "/cache/pub/a", and mkdirs then creates that directory chain.
		name = name.substring( 0, name.lastIndexOf( File.separatorChar));
		new File( name).mkdirs();
	}

	private File getFileForURI(Publication pPublication, String pURI) throws IOException {
		String base;
		if ( StringUtil.isEmpty( prefix)) {
			base = String.valueOf( Publications.getSupportFor( pPublication.getName()).getRootDirectory());
		} else {
			base = prefix + pPublication.getName();
		}
		File file = new File( base + pURI);
		// Canonical paths resolve "..", so base "/cache/pub" plus "/../x" becomes "/cache/x",
		// which fails the check and yields null. Appending the separator keeps a sibling such as
		// "/cache/pub2" from matching the base "/cache/pub".
		String basePath = new File( base).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String basePrefix = basePath.endsWith( File.separator) ? basePath : basePath + File.separator;
		if ( !filePath.equals( basePath) && !filePath.startsWith( basePrefix)) {
			return null;
		}
		return file;
	}
}
