/* Stand-in for the Content Engine's neo.xredsys.api.Article. */
package neo.xredsys.api;

import java.util.Arrays;

public class Article implements IOObject {

	private final ObjectLoader mLoader;
	private final int mId;

	Article(ObjectLoader pLoader, int pId) {
		mLoader = pLoader;
		mId = pId;
	}

	protected Article(Article pArticle) {
		this(pArticle.mLoader, pArticle.mId);
	}

	public int getId() {
		return mId;
	}

	/**
	 * @return a field of the article in the content (publication, title,
	 *         body, type, date...), or null.
	 */
	public String getField(String pName) {
		return mLoader.get("article", mId, pName);
	}

	public String getStateName() {
		return getField("state");
	}

	public boolean isLive() {
		return "true".equals(getField("live"));
	}

	public Section getHomeSection() {
		return mLoader.getSection(Integer.parseInt(getField("home")));
	}

	public boolean isAgreementRequired() {
		return "true".equals(getField("agreement"));
	}

	/**
	 * @return true when the section is the article's home or one of its sections.
	 */
	public boolean inSection(Section pSection) {
		String id = String.valueOf(pSection.getId());
		String sections = getField("sections");
		return id.equals(getField("home"))
				|| (sections != null && Arrays.asList(sections.split("\\s*,\\s*")).contains(id));
	}

	public String getToken() {
		return getField("token");
	}
}
