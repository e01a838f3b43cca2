/* Stand-in for the Content Engine's neo.nursery.Depot. */
package neo.nursery;

import java.io.IOException;
import java.io.InputStream;

/**
 * A source of named configuration files.
 */
public interface Depot {

	/**
	 * @return the stream of the file with this name and type, or null when
	 *         there is none.
	 */
	public InputStream getInputStreamFor(String pName, String pType)
			throws IOException;
}
