/* Stand-in for the Content Engine's neo.xredsys.api.ObjectLoader. */
package neo.xredsys.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Loads the publications, sections, articles, pools and images of the content
 * file: lines <code>&lt;kind&gt;.&lt;id&gt;.&lt;field&gt;=&lt;value&gt;</code>.
 */
public class ObjectLoader {

	private final Properties mContent = new Properties();
	private final File mFolder;
	private final Map mPublications = new TreeMap();
	private final Map mSections = new TreeMap();
	private final Map mArticles = new TreeMap();
	private final Map mPools = new TreeMap();
	private final Map mImages = new TreeMap();

	ObjectLoader(File pContentFile) {
		mFolder = pContentFile.getAbsoluteFile().getParentFile();
		try {
			InputStream input = new FileInputStream(pContentFile);
			try {
				mContent.load(input);
			} finally {
				input.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Could not read the content file "
					+ pContentFile.getAbsolutePath() + ": " + e);
		}
		Iterator keys = mContent.keySet().iterator();
		while (keys.hasNext()) {
			String[] key = ((String) keys.next()).split("\\.", 3);
			Integer id = Integer.valueOf(key[1]);
			if (key[0].equals("publication") && !mPublications.containsKey(id)) {
				mPublications.put(id, new Publication(this, id.intValue()));
			} else if (key[0].equals("section") && !mSections.containsKey(id)) {
				mSections.put(id, new Section(this, id.intValue()));
			} else if (key[0].equals("article") && !mArticles.containsKey(id)) {
				mArticles.put(id, new Article(this, id.intValue()));
			} else if (key[0].equals("pool") && !mPools.containsKey(id)) {
				mPools.put(id, new Pool(this, id.intValue()));
			} else if (key[0].equals("image") && !mImages.containsKey(id)) {
				mImages.put(id, new Image(this, id.intValue()));
			}
		}
	}

	/**
	 * @return the value of <code>kind.id.field</code> in the content, or null.
	 */
	String get(String pKind, int pId, String pField) {
		String value = mContent.getProperty(pKind + "." + pId + "." + pField);
		return value == null ? null : value.trim();
	}

	/**
	 * @return a folder named in the content, against the content file's folder.
	 */
	File getFolder(String pName) {
		File folder = new File(pName);
		return folder.isAbsolute() ? folder : new File(mFolder, pName);
	}

	/**
	 * @throws NoSuchObjectException when there is no publication of that name.
	 */
	public Publication getPublication(String pName) {
		Iterator i = mPublications.values().iterator();
		while (i.hasNext()) {
			Publication publication = (Publication) i.next();
			if (publication.getName().equals(pName)) {
				return publication;
			}
		}
		throw new NoSuchObjectException("No publication named " + pName);
	}

	/**
	 * @throws NoSuchObjectException when there is no publication of that id.
	 */
	public Publication getPublicationById(int pId) {
		Publication publication = (Publication) mPublications.get(new Integer(pId));
		if (publication == null) {
			throw new NoSuchObjectException("No publication with id " + pId);
		}
		return publication;
	}

	/**
	 * @return the sections of the publication.
	 */
	public Vector getSections(int pPublicationId) {
		Vector result = new Vector();
		Iterator i = mSections.values().iterator();
		while (i.hasNext()) {
			Section section = (Section) i.next();
			if (String.valueOf(pPublicationId).equals(get("section", section.getId(), "publication"))) {
				result.add(section);
			}
		}
		return result;
	}

	/**
	 * @return the section, or null when there is none of that id.
	 */
	public Section getSection(int pId) {
		return (Section) mSections.get(new Integer(pId));
	}

	/**
	 * @return the article, or null when there is none of that id.
	 */
	public Article getArticle(int pId) {
		return (Article) mArticles.get(new Integer(pId));
	}

	/**
	 * @return every article of the content.
	 */
	public Collection getArticles() {
		return mArticles.values();
	}

	/**
	 * @return the pool, or null when there is none of that id in the
	 *         publication.
	 */
	public Pool getPool(int pPoolId, int pPublicationId) {
		Pool pool = (Pool) mPools.get(new Integer(pPoolId));
		if (pool == null || getSection(pool.getSectionId()) == null
				|| !String.valueOf(pPublicationId).equals(
						get("section", pool.getSectionId(), "publication"))) {
			return null;
		}
		return pool;
	}

	/**
	 * @return every pool of the content.
	 */
	public Collection getPools() {
		return mPools.values();
	}

	/**
	 * @param pPublicationId not used: image ids are unique in the content.
	 * @throws NoSuchObjectException when there is no image of that id.
	 */
	public Image getImage(int pId, int pPublicationId) {
		Image image = (Image) mImages.get(new Integer(pId));
		if (image == null) {
			throw new NoSuchObjectException("No image with id " + pId);
		}
		return image;
	}

	/**
	 * @return true when the object has a preview token and it is the one given.
	 */
	public boolean isTokenValid(IOObject pObject, String pToken) {
		return pObject != null && pToken != null && pToken.equals(pObject.getToken());
	}
}
