/* Stand-in for the Content Engine's neo.nursery.GlobalBus. */
package neo.nursery;

import java.util.HashMap;
import java.util.Map;

import neo.util.cache.Cache;
import neo.xredsys.api.IOAPI;
import neo.xredsys.config.InitialBootstrapper;
import neo.xredsys.config.ServerConfig;
import neo.xredsys.presentation.PresentationLoader;

/**
 * The engine's own components, one set per virtual machine.
 */
public class GlobalBus implements Bus {

	private static GlobalBus sGlobalBus;

	private final Map mComponents = new HashMap();

	private GlobalBus() {
		mComponents.put("/neo/io/content/InitialBootstrapper", new InitialBootstrapper());
		mComponents.put("/neo/io/content/cache/SearchActionCache", new Cache());
		mComponents.put("/io/api/ObjectLoader", IOAPI.getAPI().getObjectLoader());
		mComponents.put("/neo/xredsys/presentation/PresentationLoader", new PresentationLoader());
		mComponents.put("/neo/xredsys/config/ServerConfig", new ServerConfig());
	}

	public static synchronized GlobalBus getGlobalBus() throws BusException {
		if (sGlobalBus == null) {
			sGlobalBus = new GlobalBus();
		}
		return sGlobalBus;
	}

	/**
	 * @return the engine's component of that name, or null.
	 */
	public static Object lookupSafe(String pName) {
		try {
			return getGlobalBus().lookup(pName);
		} catch (BusException e) {
			return null;
		}
	}

	public Object lookup(String pName) throws BusException {
		Object component = mComponents.get(pName);
		if (component == null) {
			throw new BusException("No engine component named " + pName);
		}
		return component;
	}
}
