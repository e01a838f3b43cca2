/* Stand-in for the Content Engine's neo.xredsys.config.Publications. */
package neo.xredsys.config;

import java.io.File;

import neo.xredsys.api.IOAPI;

/**
 * The folders of a publication.
 */
public class Publications {

	private final String mDirectory;

	private Publications(File pDirectory) {
		mDirectory = pDirectory.getPath() + File.separator;
	}

	/**
	 * @throws neo.xredsys.api.NoSuchObjectException when there is no
	 *         publication of that name.
	 */
	public static Publications getSupportFor(String pName) {
		return new Publications(IOAPI.getAPI().getObjectLoader()
				.getPublication(pName).getDirectory());
	}

	/**
	 * @return the publication's root/ folder, ending with a separator.
	 */
	public String getRootDirectory() {
		return mDirectory + "root" + File.separator;
	}

	/**
	 * @return the publication's media/ folder, ending with a separator.
	 */
	public String getMediaDirectory() {
		return mDirectory + "media" + File.separator;
	}
}
