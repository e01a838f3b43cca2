/* Stand-in for the Content Engine's type manager (IOAPI.getTypeManager()). */
package neo.xredsys.api;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TypeManager {

	private final Map mTypes = new HashMap();

	/**
	 * @return the same type for the same category and name.
	 */
	public synchronized Type getType(Type.Category pCategory, String pName) {
		Object key = Arrays.asList(new Object[] { pCategory, pName });
		Type type = (Type) mTypes.get(key);
		if (type == null) {
			type = new Type(mTypes.size() + 1);
			mTypes.put(key, type);
		}
		return type;
	}
}
