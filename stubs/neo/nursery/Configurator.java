/* Stand-in for the Content Engine's neo.nursery.Configurator. */
package neo.nursery;

import java.io.IOException;
import java.util.Properties;

/**
 * Gives the configured properties of a named component.
 */
public interface Configurator {

	/**
	 * @return the component's properties, empty when it has none.
	 */
	public Properties getProperties(String pName) throws IOException;
}
