/*
 * Checks how ImageVersionGenerator decides, from a request URI below /dynamic/, whether to make a
 * version of an image and where the original is. In /dynamic/photos/harbour_8b.png, 8 is the image
 * id and b the version. trigger then sets the target size, the original's file and the cache flags
 * on the request. Version definitions are read once per publication from a resource and kept,
 * except when the resource defines no versions.
 */
package com.drasatia.presentation.servlet.multimedia;

import com.mockrunner.mock.web.MockFilterConfig;
import com.mockrunner.mock.web.MockHttpServletRequest;
import com.mockrunner.mock.web.MockServletContext;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;

import junit.framework.TestCase;

import neo.xredsys.api.IOAPI;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.Publication;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

public class ImageVersionGeneratorTest extends TestCase {

	/**
	 * The sample publication demo, whose definitions give version b a size of 200 by 150.
	 */
	private final Publication mPublication = IOAPI.getAPI().getObjectLoader().getPublication("demo");
	private final ImageVersionGenerator mGenerator = new ImageVersionGenerator();

	protected void setUp() throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		config.setupServletContext(new MockServletContext());
		mGenerator.init(config);
	}

	private MockHttpServletRequest request(String pURI) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setRequestURI(pURI);
		// The generator finds the publication through this attribute, not from the URI.
		request.setAttribute("com.drasatia.context.publication", mPublication);
		return request;
	}

	public void testVersionPattern() throws Exception {
		MockHttpServletRequest request = request("/dynamic/photos/harbour_8b.png");
		assertTrue(mGenerator.trigger(request));
		assertEquals(new Dimension(200, 150),
				request.getAttribute("com.twelvemonkeys.servlet.image.ImageServletResponse.SIZE"));
		// The original is version a of the same id, in media/archive under the publication
		// directory. The files are compared in canonical form.
		assertEquals(new File(mPublication.getDirectory(), "media/archive/photos/harbour_8a.png").getCanonicalFile(),
				((File) request.getAttribute(ImageVersionResolver.ATTRIB_FILE)).getCanonicalFile());
		// With no last-modified value on the request, the version counts as modified.
		assertEquals(Boolean.TRUE, request.getAttribute("com.drasatia.cache.modified"));

		// The extension matches in any case, and jpg is accepted by default.
		assertTrue("any case", mGenerator.trigger(request("/dynamic/photos/harbour_8c.JPG")));
		assertFalse("not below /dynamic/", mGenerator.trigger(request("/photos/harbour_8b.png")));
		assertFalse("no image id", mGenerator.trigger(request("/dynamic/photos/harbour_b.png")));
		assertFalse("no version", mGenerator.trigger(request("/dynamic/photos/harbour_8.png")));
		// bmp is not among the default formats; testImageFormatsSetting shows that the
		// imageFormats parameter sets the list.
		assertFalse("not an image format", mGenerator.trigger(request("/dynamic/photos/harbour_8b.bmp")));
	}

	public void testImageFormatsSetting() throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		config.setupServletContext(new MockServletContext());
		// The list "bmp, png" replaces the defaults, so bmp now matches and jpg no longer does.
		config.setInitParameter("imageFormats", "bmp, png");
		mGenerator.init(config);
		assertTrue(mGenerator.trigger(request("/dynamic/photos/harbour_8b.bmp")));
		assertFalse(mGenerator.trigger(request("/dynamic/photos/harbour_8b.jpg")));
	}

	public void testUnmodifiedOriginalStopsTheChain() throws Exception {
		MockHttpServletRequest request = request("/dynamic/photos/harbour_8b.png");
		// A stored time one minute in the future counts as newer than the original. trigger
		// returns false, marks the version unmodified and asks the chain to stop.
		request.setAttribute("com.drasatia.cache.last.modified", new Long(System.currentTimeMillis() + 60000));
		assertFalse(mGenerator.trigger(request));
		assertEquals(Boolean.FALSE, request.getAttribute("com.drasatia.cache.modified"));
		assertEquals(Boolean.TRUE, request.getAttribute(ImageVersionResolver.STOP_FILTER_CHAIN));
	}

	public void testDefinitionsAreReadOncePerPublication() throws Exception {
		MockHttpServletRequest request = request("/dynamic/photos/harbour_8b.png");
		assertEquals(200, mGenerator.getVersionDefinition(request, "b").getMaxWidth());
		// Pointing at a missing resource changes nothing, because demo's definitions were already
		// read and kept.
		mGenerator.setImageVersionDefinitions("/no/such/definitions");
		assertEquals(200, mGenerator.getVersionDefinition(request, "b").getMaxWidth());
	}

	public void testEachPublicationKeepsItsOriginalVersion() throws Exception {
		// A Publication subclass made at run time. Its getResourceAsStream returns one definition
		// line: version z, 100 by 100, png, marked original.
		Enhancer other = new Enhancer();
		other.setSuperclass(Publication.class);
		other.setCallback(new MethodInterceptor() {
			public Object intercept(Object pObject, Method pMethod, Object[] pArgs, MethodProxy pProxy) throws Throwable {
				return pMethod.getName().equals("getResourceAsStream")
						? new ByteArrayInputStream("z 100 100 image/png original\n".getBytes())
						: pProxy.invokeSuper(pObject, pArgs);
			}
		});
		assertNotNull(mGenerator.getVersionDefinition(request("/dynamic/photos/harbour_8b.png"), "b"));
		MockHttpServletRequest request = request("/dynamic/photos/harbour_8z.png");
		request.setAttribute("com.drasatia.context.publication",
				other.create(new Class[] { ObjectLoader.class, int.class }, new Object[] { null, new Integer(2) }));
		assertNotNull(mGenerator.getVersionDefinition(request, "z"));

		// demo's b still triggers after the other publication declared z as its original, so each
		// publication keeps its own original version.
		assertTrue("the original of demo is a", mGenerator.trigger(request("/dynamic/photos/harbour_8b.png")));
	}

	public void testEmptyDefinitionsAreNotKept() throws Exception {
		// A temporary file that holds only a comment line.
		File empty = File.createTempFile("image-version", "");
		empty.deleteOnExit();
		FileWriter writer = new FileWriter(empty);
		writer.write("# no versions\n");
		writer.close();
		File resources = new File(mPublication.getDirectory(), "resources");
		// The resource path is the file's path relative to the publication's resources directory,
		// with a leading slash added.
		mGenerator.setImageVersionDefinitions("/" + resources.toPath().relativize(empty.toPath()));

		MockHttpServletRequest request = request("/dynamic/photos/harbour_8b.png");
		// A file with no versions gives no definition, and that result is not kept: once the
		// shipped definitions are set again, b is found.
		assertNull(mGenerator.getVersionDefinition(request, "b"));
		mGenerator.setImageVersionDefinitions("/drasatia/image-version");
		assertNotNull(mGenerator.getVersionDefinition(request, "b"));
	}
}
