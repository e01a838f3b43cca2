/*
 * Decides, for requests whose context-relative path contains /dynamic/, whether a scaled image
 * version has to be produced, and prepares the request for it. trigger rewrites the path to its
 * /archive/ form and splits it with the pattern compiled in init. It looks up the version
 * definition for the request's publication and searches for the original image both as a
 * servlet-context resource and as a file under the publication's media archive directory. When an
 * original is found, it stores the version, target size and original location in request
 * attributes that doFilter and ImageVersionResolver read later in the same request. Version
 * definitions and each publication's original version id are cached per publication in
 * synchronized maps shared by all requests.
 */
package com.drasatia.presentation.servlet.multimedia;

import com.drasatia.servlet.Constants;
import com.twelvemonkeys.servlet.ServletUtil;
import com.twelvemonkeys.servlet.image.ImageFilter;
import com.twelvemonkeys.servlet.image.ImageServletResponse;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import neo.util.StringUtil;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.Image;
import neo.xredsys.api.Publication;
import neo.xredsys.config.Publications;
import neo.xredsys.content.multimedia.ImageVersionDef;
import neo.xredsys.content.multimedia.ImageVersionManager;
import neo.xredsys.content.multimedia.Plugin;

import org.apache.log4j.Logger;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class ImageVersionGenerator extends ImageFilter implements Constants {

    protected final Logger mLogger = Logger.getLogger(getClass());

    /**
     * Path of the definitions resource, read through each publication's getResourceAsStream on the
     * first lookup for that publication.
     */
    private String mImageVersionResourceName = "/drasatia/image-version";

    /**
     * Maps a publication to its own map of version id to ImageVersionDef. Only non-empty
     * definition sets are stored, so a publication with none is re-read on every lookup.
     */
    private Map mPublicationVersionDefinitions = Collections.synchronizedMap(new HashMap());

    /**
     * Maps a publication to the id of its definition flagged isOriginal; if several are flagged,
     * the last one parsed wins.
     */
    private Map mPublicationOriginalVersions = Collections.synchronizedMap(new HashMap());

    /**
     * Fallback original version id, used when the publication has no definition flagged as
     * original.
     */
    private String mOriginalVersion = "a";

    /**
     * Extensions accepted by the pattern; they are only read in init, so later changes do not
     * alter matching.
     */
    private String[] mImageFormats = new String[]{
        "jpg",
        "gif",
        "png",
        "jpeg"
    };

    /**
     * Compiled once in init and shared by all requests; it is null until init has run.
     */
    private Pattern mPattern;

    /**
     * Request attribute key, prefixed with the class name, that carries the version name from
     * trigger to doFilter within one request.
     */
    private static final String ATTRIB_VERSION = ImageVersionGenerator.class
        .getName()
        + ".VERSION";

    /**
     * Flattens this String[] to a string that is suitable to embed into a
     * pattern.
     * 
     * @param pFormats
     *            an array
     * @return a pattern suitable for regexp matching.
     */
    private static String flatten(String[] pFormats) {
        // Joins the formats into one alternation group: {"jpg","gif"} gives "(jpg|gif)" and an
        // empty array gives "()". Entries are inserted verbatim into the regular expression.
        StringBuffer buf = new StringBuffer("(");

        for (int i = 0; i < pFormats.length; i++) {
            if (i != 0) {
                buf.append('|');
            }

            buf.append(pFormats[i]);
        }

        buf.append(')');

        return buf.toString();
    }

    /**
     * Affects only publications whose definitions are not cached yet, because cached maps are
     * never reloaded.
     */
    public void setImageVersionDefinitions(String pResourceName) {
        mImageVersionResourceName = pResourceName;
    }

    protected ImageVersionDef getVersionDefinition(ServletRequest pRequest,
            String pVersion) {
        Publication publication = (Publication) pRequest
            .getAttribute("com.drasatia.context.publication");

        // Without a publication attribute, no version can be resolved, so trigger treats every
        // version as unknown.
        if (publication == null) {
            log("No publication set. Cannot load image versions");
            return null;
        }

        Map versionDefinitions = (Map) mPublicationVersionDefinitions
            .get(publication);

        // The first lookup for a publication parses the definitions resource; later lookups only
        // read the cached map.
        if (versionDefinitions == null) {
            try {
                ImageVersionManager manager = ImageVersionManager
                    .getImageVersionManager();

                InputStream input = publication
                    .getResourceAsStream(mImageVersionResourceName);

                log("Reading imageVersionDefintions from "
                        + mImageVersionResourceName);

                ImageVersionDef[] definitions;
                try {
                    definitions = manager.parseImageVersionDefs(input);
                } finally {
                    // The finally block closes the stream even when parsing throws; a failed close
                    // also surfaces as an IOException below.
                    if (input != null) {
                        input.close();
                    }
                }

                versionDefinitions = new HashMap();

                for (int i = 0; i < definitions.length; i++) {
                    ImageVersionDef definition = definitions[i];

                    // With duplicate ids, the later definition replaces the earlier one in the
                    // map.
                    versionDefinitions.put(definition.getId(), definition);

                    if (definition.isOriginal()) {
                        mPublicationOriginalVersions.put(publication, definition.getId());
                    }
                }

                // an empty definition set is not cached
                if (definitions.length != 0) {
                    mPublicationVersionDefinitions.put(publication,
                            versionDefinitions);
                } else {
                    // Returning null here means the resource is read again on the next request for
                    // this publication.
                    return null;
                }
            } catch (IOException e) {
                log("Could not read imageVersionDefinitions: " + e.getMessage(),
                        e);
                // Read or close failures are logged and reported as an unknown version, so the
                // caller falls back to not generating.
                return null;
            }
        }

        // Null when the requested version id is not among the publication's definitions, including
        // a null id.
        return ((ImageVersionDef) versionDefinitions
            .get(pVersion));
    }

    /**
     * Must be called before init, because the pattern is built from these formats only once.
     */
    public void setImageFormats(String pFormats) {
        mImageFormats = StringUtil.split(pFormats, ", ");
    }

    public void init() throws ServletException {
        super.init();

        try {
            // $1 = path and image id, without version and extension
            // $2 = imageId
            // $3 = version name
            // $4 = extension
            // always the last _\d* part
            Perl5Compiler compiler = new Perl5Compiler();
            // Matches must cover the whole path. For "/archive/2004/photo_123w.jpg", group 1 is
            // "/archive/2004/photo_123", group 2 is "123", group 3 is "w" and group 4 is ".jpg".
            // The version must start with a non-digit and contain no dot. The case-insensitive
            // flag also accepts ".JPG". The read-only flag lets one compiled pattern be used by
            // concurrent matchers.
            mPattern = compiler
                .compile("(.*_(\\d*))" + "(\\D[^.]*)" + "(\\." + flatten(mImageFormats)
                        + ")", Perl5Compiler.CASE_INSENSITIVE_MASK | Perl5Compiler.READ_ONLY_MASK);
        } catch (MalformedPatternException e) {
            // A bad format list makes filter initialization fail instead of leaving mPattern null.
            throw new ServletException ("Could not parse pattern: " + e.getMessage(), e);
        }
    }

    /**
     * True only when the servlet context yields a URL for the path; a malformed path counts as
     * absent.
     */
    private boolean existsResource(String pResource) {
        try {
            URL resource = getServletContext().getResource(pResource);

            if (resource == null) {
                return false;
            }

            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Returns true only when the version has a definition and an original exists as a file or a
     * resource. Every other outcome returns false, sometimes after marking the cached copy as
     * still valid.
     */
    protected boolean trigger(ServletRequest pRequest) {
        if (pRequest instanceof HttpServletRequest) {
            HttpServletRequest request = (HttpServletRequest) pRequest;

            String requestURI = ServletUtil.getContextRelativeURI(request);

            if (requestURI.indexOf("/dynamic/") == -1) {
                if (mLogger.isDebugEnabled()) {
                    mLogger.debug( "Requested archive url does not exist. Will do nothing. Uri:"
                                    + requestURI);
                }

                return false;
            }

            Publication publication = (Publication) pRequest
                .getAttribute("com.drasatia.context.publication");
            
            
            
            // From here on, requestURI is the archive form, used for matching and for the
            // existsResource check.
            requestURI = StringUtil.replaceLastString(requestURI, "/dynamic/",
                    "/archive/");

            // A new matcher is created per call, since a matcher holds per-match state and
            // requests run concurrently.
            PatternMatcher regexp = new Perl5Matcher();

            if (regexp.matches(requestURI, mPattern)) {
                MatchResult match = regexp.getMatch();

                String pathNameAndId = match.group(1);
                String imageId = match.group(2);
                String version = match.group(3);

                // Also loads and caches the publication's definitions on first use, which later
                // makes mPublicationOriginalVersions available to findOriginalFileName.
                ImageVersionDef def = getVersionDefinition(pRequest, version);

                Dimension size = null;

                if (def != null) {
                    size = new Dimension(def.getMaxWidth(), def.getMaxHeight());
                }

                if (size != null) {
                    // Null when the id cannot be loaded. For example, "photo_w.jpg" matches with
                    // an empty group 2, and Integer.parseInt("") throws.
                    String fileName = findOriginalFileName(pathNameAndId,
                            imageId, publication);
                    
                    if( fileName == null) {
                        return false;
                    }

                    // The publication is non-null here, because getVersionDefinition returns null
                    // without one, which leaves size null.
                    File originalFile = findOriginalVersionFile(fileName, publication);

                    Long lastModified = (Long) pRequest
                        .getAttribute("com.drasatia.cache.last.modified");

                    if ((originalFile != null) && (lastModified != null)) {
                        // The comparison is strict, so a cached copy whose timestamp equals the
                        // original's falls through and is regenerated.
                        if (lastModified
                            .longValue() > originalFile.lastModified()) {
                            // original is not modified
                            if (mLogger.isDebugEnabled()) {
                                mLogger.debug(
                                    "Original file is not modified since version was cached: " + requestURI);
                            }

                            // Tells the caching layer that its stored copy may be served as is.
                            pRequest.setAttribute("com.drasatia.cache.modified",
                                Boolean.FALSE);

                            // indicate that we should stop the filter chain
                            pRequest.setAttribute(
                                ImageVersionResolver.STOP_FILTER_CHAIN,
                                Boolean.TRUE);

                            return false;
                        }
                    }

                    // When there is no original on disk, an existing resource at the requested
                    // archive path means the version already exists.
                    if ((originalFile == null) && existsResource(requestURI)) {
                        // file exists, no generation is necessary
                        if (mLogger.isDebugEnabled()) {
                            mLogger.debug("URI already exists " + requestURI);
                        }

                        return false;
                    }

                    if (mLogger.isDebugEnabled()) {
                        if ((originalFile != null) && (lastModified != null) &&
                                (lastModified.longValue() < originalFile
                                    .lastModified())) {
                            mLogger.debug("Original file for URI " + requestURI
                                + " has been updated. Attempting to regenerate.");
                        } else {
                            mLogger.debug("URI " + requestURI + " does not exist. attempting to generate.");
                        }
                    }
                                        
                    // fileName is built from the archive-form path, so it can be looked up
                    // directly as a servlet-context resource.
                    String originalResource = findOriginalVersionResource(fileName);
                    if (originalResource != null) {
                        request
                                .setAttribute(
                                        ImageVersionResolver.ATTRIB_RESOURCE,
                                        originalResource);
                        
                        if (mLogger.isDebugEnabled()) {
                            mLogger.debug( "Original resource found "+
                                            originalResource);
                        }
                    }

                    if (originalFile != null) {
                        request.setAttribute(ImageVersionResolver.ATTRIB_FILE,
                            originalFile);
                        
                        if (mLogger.isDebugEnabled()) {
                            mLogger.debug( "Original file found "
                                            + originalFile + "");
                        }
                    }
                    
                    // At least one original location must be known, because ImageVersionResolver
                    // serves from one of them.
                    if ((originalFile != null) || (originalResource != null)) {
                        // only trigger if the original is there
                        request.setAttribute(ATTRIB_VERSION, version);
    
                        // The box comes from the definition's maxWidth and maxHeight, and the
                        // uniform flag asks the image response to keep the aspect ratio within it.
                        request
                            .setAttribute(
                                ImageServletResponse.ATTRIB_SIZE,
                                size);
                        request
                            .setAttribute(
                                ImageServletResponse.ATTRIB_SIZE_UNIFORM,
                                Boolean.TRUE);

                        if (mLogger.isDebugEnabled()) {
                            mLogger.debug("Triggering image generation version "
                                    + version + ": " + size);
                        }
    
                        // indicate to the caching algorithm that this
                        // resource is modified
                        pRequest.setAttribute("com.drasatia.cache.modified",
                            Boolean.TRUE);
    
                        return true;
                    }
                }
            } else {
                mLogger.debug("Regexp does not match...");
            }
        }

        return false;
    }

    /**
     * Builds the original's path from the requested one. For example, "/archive/2004/photo_123"
     * with version "a" and an extension of "jpg" gives "/archive/2004/photo_123a.jpg". Any failure
     * (bad id, unknown image, missing version) is logged and yields null.
     */
    private String findOriginalFileName(String pPathNameAndId,
            String pImageId, Publication pPublication) {
        try {
            Image image = IOAPI.getAPI().getObjectLoader().getImage(
                    Integer.parseInt(pImageId), -1);
            String originalVersion = mPublicationOriginalVersions.containsKey(pPublication)
                    ? (String) mPublicationOriginalVersions.get(pPublication) : mOriginalVersion;

            return pPathNameAndId + originalVersion + "."
                    + image.getVersion(originalVersion).getExtension();
        } catch (Exception e) {
            mLogger.info( "Could not get image with id=" + pImageId);

            if (mLogger.isDebugEnabled()) {
                mLogger.debug("Stacktrace:", e);
            }
        }

        return null;
    }
    /**
     * Returns the name unchanged when the servlet context maps it to a URL, otherwise null.
     */
    private String findOriginalVersionResource(String pResourceName) {
        try {
            URL resource = getServletContext().getResource(pResourceName);

            if (resource == null) {
                return null;
            }

            return pResourceName;
        } catch (MalformedURLException e) {
            // ignore
        }

        return null;
    }

    /**
     * File-system counterpart of findOriginalVersionResource; it logs each candidate path at info
     * level.
     */
    private File findOriginalVersionFile(String pResourceName,
            Publication pPublication) {
        // file system lookup in the archive dir
        File resource = getFileForURI(pPublication, pResourceName);
        
        mLogger.info( "Looking for original at " + resource);
        if (resource.exists()) {
            return resource;
        }

        return null;
    }

    private File getFileForURI(Publication pPublication, String pURI) {
        int i = pURI.indexOf("/archive/");

        if (i != -1) {
            // Keeps the slash before the rest: "/archive/2004/photo_123a.jpg" gives i = 0 and
            // substring(8) = "/2004/photo_123a.jpg". A URI without /archive/ is appended whole.
            pURI = pURI.substring(i + "/archive/".length()- 1);
        }
     		   
        File file = new File(Publications.getSupportFor(
				pPublication.getName()).getMediaDirectory()
				+ "archive/" + pURI);
        
        
        mLogger.debug( file);
        return file;
    }

    /**
     * Implement this method to provide the filtering. Do whatever you want with
     * the incoming image, and return a (possibly new) image.
     * 
     * @param pImage
     *            the image to filter
     * @param pRequest
     *            the servletReqeust, to retrieve paramters and such for my
     *            filtering
     * @param pResponse
     *            the ImageServletResponse. Can be used to determine which
     *            format to rendere the image in.
     * @return the filtered image
     */
    protected RenderedImage doFilter(BufferedImage pImage,
            ServletRequest pRequest, ImageServletResponse pResponse)
            throws IOException {
        // Set by trigger earlier in the same request; when it is absent, the definition lookup
        // yields null and the image passes through with no content type change.
        String version = (String) pRequest.getAttribute(ATTRIB_VERSION);

        if (mLogger.isDebugEnabled()) {
            mLogger.debug( "Filtering a buffered image " + version);
        }

        ImageVersionDef def = getVersionDefinition(pRequest, version);

        if (def != null) {
            // The output format follows the version definition, whatever the format of the
            // original.
            pResponse.setOutputContentType(def.getFormat());

            Plugin plugin = def.getPlugin();

            if (plugin != null) {
                log("WARN: " + plugin.getPluginClass() + " is not run.");

                // @todo find a way to make the plugins work.
            }
        }

        // Pixels are returned as received; the size limits come from the attributes trigger set on
        // the request.
        return pImage;
    }

    interface ImageFilterPlugin {
        void setParameters(Map pParams);

        BufferedImage filter(BufferedImage pImage);
    }
}
