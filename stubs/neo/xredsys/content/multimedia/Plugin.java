/* Stand-in for the Content Engine's neo.xredsys.content.multimedia.Plugin. */
package neo.xredsys.content.multimedia;

/**
 * An image filter named in a version definition.
 */
public class Plugin {

	private final String mPluginClass;

	Plugin(String pPluginClass) {
		mPluginClass = pPluginClass;
	}

	public String getPluginClass() {
		return mPluginClass;
	}
}
