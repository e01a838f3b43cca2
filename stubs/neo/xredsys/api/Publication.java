/* Stand-in for the Content Engine's neo.xredsys.api.Publication. */
package neo.xredsys.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class Publication {

	private final ObjectLoader mLoader;
	private final int mId;

	Publication(ObjectLoader pLoader, int pId) {
		mLoader = pLoader;
		mId = pId;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mLoader.get("publication", mId, "name");
	}

	public String getUrl() {
		return mLoader.get("publication", mId, "url");
	}

	public Section getRootSection() {
		return mLoader.getSection(Integer.parseInt(mLoader.get("publication", mId, "root")));
	}

	/**
	 * @return the publication's folder, which holds resources/, media/ and root/.
	 */
	public File getDirectory() {
		return mLoader.getFolder(mLoader.get("publication", mId, "directory"));
	}

	/**
	 * @param pName a name below the publication's resources, starting with a slash
	 * @return the resource, or null when there is none.
	 */
	public InputStream getResourceAsStream(String pName) {
		try {
			return new FileInputStream(new File(getDirectory(), "resources" + pName));
		} catch (FileNotFoundException e) {
			return null;
		}
	}
}
