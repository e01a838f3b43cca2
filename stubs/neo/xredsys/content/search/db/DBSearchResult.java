/* Stand-in for the Content Engine's neo.xredsys.content.search.db.DBSearchResult. */
package neo.xredsys.content.search.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import neo.xredsys.content.search.SearchResult;

public class DBSearchResult implements SearchResult {

	private final List mHits;
	private final Map mPageInfo;

	public DBSearchResult(List pHits) {
		this(pHits, new HashMap());
	}

	public DBSearchResult(List pHits, Map pPageInfo) {
		mHits = pHits;
		mPageInfo = pPageInfo;
	}

	public List getHits() {
		return mHits;
	}

	public Map getPageInfo() {
		return mPageInfo;
	}
}
