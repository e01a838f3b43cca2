/* Stand-in for the Content Engine's neo.xredsys.api.IOAPI. */
package neo.xredsys.api;

import java.io.File;

/**
 * The engine's API. Its content comes from the file that the system property
 * <code>neo.content</code> names, or else from the sample content in stubs/.
 */
public class IOAPI {

	private static IOAPI sAPI;

	private final ObjectLoader mObjectLoader;
	private final TypeManager mTypeManager = new TypeManager();
	private final EventManager mEventManager = new EventManager();

	private IOAPI() {
		mObjectLoader = new ObjectLoader(new File(System.getProperty(
				"neo.content", "stubs/sample/content.properties")));
	}

	public static synchronized IOAPI getAPI() {
		if (sAPI == null) {
			sAPI = new IOAPI();
		}
		return sAPI;
	}

	public ObjectLoader getObjectLoader() {
		return mObjectLoader;
	}

	public TypeManager getTypeManager() {
		return mTypeManager;
	}

	public EventManager getEventManager() {
		return mEventManager;
	}
}
