/* Stand-in for the Content Engine's neo.nursery.MultipleConfigurator. */
package neo.nursery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Layers configurators key by key: a dominant layer overrides the inferior
 * ones, and a later dominant layer an earlier one.
 */
public class MultipleConfigurator implements Configurator {

	/** The layers, weakest first. */
	private final List mLayers = new ArrayList();

	public void addInferiorConfigurator(Configurator pConfigurator) {
		mLayers.add(0, pConfigurator);
	}

	public void addDominantConfigurator(Configurator pConfigurator) {
		mLayers.add(pConfigurator);
	}

	public Properties getProperties(String pName) throws IOException {
		Properties result = new Properties();
		Iterator i = mLayers.iterator();
		while (i.hasNext()) {
			result.putAll(((Configurator) i.next()).getProperties(pName));
		}
		return result;
	}
}
