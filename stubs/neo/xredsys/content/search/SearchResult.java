/* Stand-in for the Content Engine's neo.xredsys.content.search.SearchResult. */
package neo.xredsys.content.search;

import java.util.List;
import java.util.Map;

public interface SearchResult {

	/**
	 * @return the hits ({@link SearchHit}), best first.
	 */
	public List getHits();

	/**
	 * @return what the result carries besides its hits, by name.
	 */
	public Map getPageInfo();
}
