/* Stand-in for the Content Engine's neo.util.cache.Cache. */
package neo.util.cache;

import java.util.Hashtable;
import java.util.Map;

public class Cache {

	private final Map mObjects = new Hashtable();

	public void addObject(Object pKey, Object pValue) {
		mObjects.put(pKey, pValue);
	}

	/**
	 * @return the object added under the key, or null.
	 */
	public Object getObject(Object pKey) {
		return mObjects.get(pKey);
	}
}
