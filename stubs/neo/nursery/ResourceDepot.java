/* Stand-in for the Content Engine's neo.nursery.ResourceDepot. */
package neo.nursery;

import java.io.InputStream;

/**
 * A depot over a class loader's resources below a path.
 */
public class ResourceDepot implements Depot {

	private final ClassLoader mClassLoader;
	private final String mPath;

	public ResourceDepot(ClassLoader pClassLoader, String pPath) {
		mClassLoader = pClassLoader;
		mPath = pPath;
	}

	public InputStream getInputStreamFor(String pName, String pType) {
		return mClassLoader.getResourceAsStream(mPath + pName + "." + pType);
	}
}
