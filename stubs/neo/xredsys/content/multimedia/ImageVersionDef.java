/* Stand-in for the Content Engine's neo.xredsys.content.multimedia.ImageVersionDef. */
package neo.xredsys.content.multimedia;

/**
 * A version of the images: its greatest size and its format.
 */
public class ImageVersionDef {

	private final String mId;
	private final int mMaxWidth;
	private final int mMaxHeight;
	private final String mFormat;
	boolean mOriginal;
	Plugin mPlugin;

	ImageVersionDef(String pId, int pMaxWidth, int pMaxHeight, String pFormat) {
		mId = pId;
		mMaxWidth = pMaxWidth;
		mMaxHeight = pMaxHeight;
		mFormat = pFormat;
	}

	public String getId() {
		return mId;
	}

	/**
	 * @return true for the version that the others are made from.
	 */
	public boolean isOriginal() {
		return mOriginal;
	}

	public int getMaxWidth() {
		return mMaxWidth;
	}

	public int getMaxHeight() {
		return mMaxHeight;
	}

	/**
	 * @return the MIME type of the version, such as image/png.
	 */
	public String getFormat() {
		return mFormat;
	}

	/**
	 * @return the plugin that filters the version, or null.
	 */
	public Plugin getPlugin() {
		return mPlugin;
	}
}
