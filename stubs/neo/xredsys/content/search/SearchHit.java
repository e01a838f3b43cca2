/* Stand-in for the Content Engine's neo.xredsys.content.search.SearchHit. */
package neo.xredsys.content.search;

import java.util.Map;
import java.util.Set;

/**
 * A document found, by its fields (docId, pubId, title, description).
 */
public class SearchHit {

	private final Map mFields;

	public SearchHit(Map pFields) {
		mFields = pFields;
	}

	public Object getField(String pName) {
		return mFields.get(pName);
	}

	public Set listFields() {
		return mFields.keySet();
	}
}
