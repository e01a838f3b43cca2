/* Stand-in for the Content Engine's neo.xredsys.content.search.SearchManager. */
package neo.xredsys.content.search;

public class SearchManager {

	private static final SearchManager sInstance = new SearchManager();

	private final SearchEngine mSearchEngine = new SearchEngine();

	public static SearchManager getInstance() {
		return sInstance;
	}

	/**
	 * @param pName not used: the stand-in has one search engine, over the
	 *            content's articles.
	 */
	public SearchEngine getSearchEngine(String pName) {
		return mSearchEngine;
	}
}
