/* Stand-in for the Content Engine's neo.nursery.PropertyFileConfigurator. */
package neo.nursery;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a component's properties from the file <code>&lt;name&gt;.properties</code>
 * of a depot. The leading slash of a component name is not handed on.
 */
public class PropertyFileConfigurator implements Configurator {

	private final Depot mDepot;

	public PropertyFileConfigurator(Depot pDepot) {
		mDepot = pDepot;
	}

	public Properties getProperties(String pName) throws IOException {
		Properties result = new Properties();
		InputStream input = mDepot.getInputStreamFor(
				pName.startsWith("/") ? pName.substring(1) : pName, "properties");
		if (input != null) {
			try {
				result.load(input);
			} finally {
				input.close();
			}
		}
		return result;
	}
}
