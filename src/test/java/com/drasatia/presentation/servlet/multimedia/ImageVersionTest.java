/*
 * Runs /dynamic/ image requests through a CompositeFilter built from the shipped image version
 * chain. It checks the bytes sent, the files stored in a temporary cache directory, and when a
 * request is passed down the chain. The body is caught by wrapping the mock response in
 * CacheResponseWrapper over a byte stream, then read back with ImageIO. The mock servlet context
 * serves the properties resource that sets the cache directory.
 */
package com.drasatia.presentation.servlet.multimedia;

import com.drasatia.presentation.servlet.CompositeFilter;
import com.mockrunner.mock.web.MockFilterChain;
import com.mockrunner.mock.web.MockFilterConfig;
import com.mockrunner.mock.web.MockHttpServletRequest;
import com.mockrunner.mock.web.MockHttpServletResponse;
import com.mockrunner.mock.web.MockServletContext;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

import neo.xredsys.api.IOAPI;

/**
 * /dynamic/ image requests through the image version chain of the shipped
 * configuration, on the sample content, storing below a directory of its own.
 */
public class ImageVersionTest extends TestCase {

	private File mCache;
	private CompositeFilter mFilter;
	private MockFilterChain mChain;

	protected void setUp() throws Exception {
		mCache = Files.createTempDirectory("image-cache").toFile();
		MockServletContext context = new MockServletContext();
		// The path setting points at the temporary directory, with forward slashes and a trailing
		// slash, so stored files land below it.
		context.setResourceAsStream("/WEB-INF/localconfig/com/drasatia/servlet/multimedia/CacheFilterConfig.properties",
				("initParameter.path=" + mCache.getPath().replace('\\', '/') + "/").getBytes());
		MockFilterConfig config = new MockFilterConfig();
		config.setupServletContext(context);
		// The chain parameter names the resource that lists the filters to compose.
		config.setInitParameter("chain", "/com/drasatia/servlet/ImageVersionChain");
		mFilter = new CompositeFilter();
		mFilter.init(config);
	}

	/** @return the body of the response to the request for that URI below /demo. */
	private byte[] get(String pURI, MockHttpServletResponse pResponse) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setContextPath("/demo");
		request.setRequestURI("/demo" + pURI);
		request.setAttribute("com.drasatia.context.publication",
				IOAPI.getAPI().getObjectLoader().getPublication("demo"));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// A new chain for each request, so getLastRequest tells only about the latest call.
		mChain = new MockFilterChain();
		// Whatever the filters write, through the stream or the writer, ends up in body.
		mFilter.doFilter(request, new CacheResponseWrapper(pResponse, body), mChain);
		return body.toByteArray();
	}

	private BufferedImage getImage(String pURI) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(get(pURI, new MockHttpServletResponse())));
	}

	private File stored(String pName) {
		// Stored files sit in the cache directory, below the publication name and the request
		// path.
		return new File(mCache, "demo/dynamic/photos/" + pName);
	}

	public void testVersionIsScaledAndStored() throws Exception {
		BufferedImage image = getImage("/dynamic/photos/harbour_8b.png");
		assertEquals(200, image.getWidth());
		// Version b is 200 by 150, and version c below is 64 by 48.
		assertEquals(150, image.getHeight());
		assertTrue(stored("harbour_8b.png").exists());

		image = getImage("/dynamic/photos/harbour_8c.jpg");
		assertEquals(64, image.getWidth());
		assertEquals(48, image.getHeight());
	}

	public void testStoredVersionIsServedUntilTheOriginalChanges() throws Exception {
		getImage("/dynamic/photos/harbour_8b.png");
		// The stored file is overwritten with a 10 by 10 image, and it is served as long as it is
		// newer than the original.
		ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "png", stored("harbour_8b.png"));
		assertEquals(10, getImage("/dynamic/photos/harbour_8b.png").getWidth());

		// A modified time of zero makes the stored copy older than the original, so the version is
		// made again at 200 wide.
		stored("harbour_8b.png").setLastModified(0L);
		assertEquals(200, getImage("/dynamic/photos/harbour_8b.png").getWidth());
	}

	public void testUndefinedVersionOrImageIsNotGenerated() throws Exception {
		// The undefined version x and the unknown image 99 give empty bodies, reach the chain and
		// leave nothing stored.
		assertEquals(0, get("/dynamic/photos/harbour_8x.png", new MockHttpServletResponse()).length);
		assertNotNull("passed on", mChain.getLastRequest());
		assertEquals(0, get("/dynamic/photos/harbour_99b.png", new MockHttpServletResponse()).length);
		assertNotNull("passed on", mChain.getLastRequest());
		assertFalse(stored("harbour_8x.png").exists());
		assertFalse(stored("harbour_99b.png").exists());
	}

	public void testPathLeavingTheCacheDirectoryIsNotCached() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		get("/dynamic/../../../photos/harbour_8b.png", response);
		assertSame("not wrapped for caching", response,
				((CacheResponseWrapper) mChain.getLastResponse()).getResponse());
		assertFalse(new File(mCache, "../photos/harbour_8b.png").exists());
	}
}
