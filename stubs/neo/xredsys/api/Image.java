/* Stand-in for the Content Engine's neo.xredsys.api.Image. */
package neo.xredsys.api;

public class Image {

	private final ObjectLoader mLoader;
	private final int mId;

	Image(ObjectLoader pLoader, int pId) {
		mLoader = pLoader;
		mId = pId;
	}

	/**
	 * @return the stored version of that name, or null.
	 */
	public Version getVersion(String pName) {
		String extension = mLoader.get("image", mId, pName);
		return extension == null ? null : new Version(extension);
	}

	public static class Version {

		private final String mExtension;

		Version(String pExtension) {
			mExtension = pExtension;
		}

		public String getExtension() {
			return mExtension;
		}
	}
}
