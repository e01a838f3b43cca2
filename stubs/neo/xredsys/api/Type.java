/* Stand-in for the Content Engine's neo.xredsys.api.Type. */
package neo.xredsys.api;

public class Type {

	public static final Category SectionStateType = new Category();
	public static final Category PoolType = new Category();

	private final int mId;

	Type(int pId) {
		mId = pId;
	}

	public int getId() {
		return mId;
	}

	/**
	 * A kind of types, such as the section states.
	 */
	public static class Category {
	}
}
