/* Stand-in for the Content Engine's neo.xredsys.api.IOEvent. */
package neo.xredsys.api;

/**
 * Something that happened to an object of the content.
 */
public class IOEvent {

	private final ObjectKey mObjectKey;
	private final int mType;

	/**
	 * @param pObjectType the kind of object (2: a section)
	 * @param pType what happened (3: modified)
	 */
	public IOEvent(int pObjectType, int pType) {
		mObjectKey = new ObjectKey(pObjectType);
		mType = pType;
	}

	public ObjectKey getObjectKey() {
		return mObjectKey;
	}

	public int getType() {
		return mType;
	}

	public static class ObjectKey {

		private final int mObjectType;

		ObjectKey(int pObjectType) {
			mObjectType = pObjectType;
		}

		public int getObjectType() {
			return mObjectType;
		}
	}
}
