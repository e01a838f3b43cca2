/* Stand-in for the Content Engine's neo.util.tree.SectionTree. */
package neo.util.tree;

import neo.xredsys.api.Publication;

/**
 * The section tree of a publication, for the views.
 */
public class SectionTree {

	private final Publication mPublication;

	public SectionTree(Publication pPublication) {
		mPublication = pPublication;
	}
}
