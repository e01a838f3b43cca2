/* Stand-in for the Content Engine's neo.xredsys.api.Pool. */
package neo.xredsys.api;

/**
 * The articles a section presents: its frontpage, or a preview of it.
 */
public class Pool implements IOObject {

	private final ObjectLoader mLoader;
	private final int mId;

	Pool(ObjectLoader pLoader, int pId) {
		mLoader = pLoader;
		mId = pId;
	}

	protected Pool(Pool pPool) {
		this(pPool.mLoader, pPool.mId);
	}

	public int getId() {
		return mId;
	}

	public Type getType() {
		return IOAPI.getAPI().getTypeManager().getType(Type.PoolType,
				mLoader.get("pool", mId, "type"));
	}

	public int getSectionId() {
		return Integer.parseInt(mLoader.get("pool", mId, "section"));
	}

	public String getToken() {
		return mLoader.get("pool", mId, "token");
	}
}
