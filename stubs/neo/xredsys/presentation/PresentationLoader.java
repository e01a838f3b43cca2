/* Stand-in for the Content Engine's neo.xredsys.presentation.PresentationLoader. */
package neo.xredsys.presentation;

import java.util.Date;
import java.util.Iterator;

import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.Pool;
import neo.xredsys.api.Type;

/**
 * Loads the objects that the views show.
 */
public class PresentationLoader {

	/**
	 * @return the section's frontpage pool, or null.
	 */
	public PresentationPool getPool(int pSectionId, boolean pAllowStale) {
		Type frontpage = IOAPI.getAPI().getTypeManager().getType(Type.PoolType, "frontpage");
		Iterator i = IOAPI.getAPI().getObjectLoader().getPools().iterator();
		while (i.hasNext()) {
			Pool pool = (Pool) i.next();
			if (pool.getSectionId() == pSectionId && pool.getType() == frontpage) {
				return new PresentationPool(pool);
			}
		}
		return null;
	}

	/**
	 * @param pNow the date to show the pool at; the stand-in's pools do not
	 *            change with time.
	 * @throws NoSuchObjectException when the section has no pool of that id.
	 */
	public PresentationPool getPool(int pSectionId, int pPoolId,
			int pPublicationId, Date pNow) {
		Pool pool = IOAPI.getAPI().getObjectLoader().getPool(pPoolId, pPublicationId);
		if (pool == null || pool.getSectionId() != pSectionId) {
			throw new NoSuchObjectException("Section " + pSectionId + " has no pool " + pPoolId);
		}
		return new PresentationPool(pool);
	}

	/**
	 * @return the article, or null when it is unknown or of another publication.
	 */
	public PresentationArticle getArticle(int pArticleId, int pPublicationId,
			boolean pAllowStale, Date pNow) {
		Article article = IOAPI.getAPI().getObjectLoader().getArticle(pArticleId);
		if (article == null
				|| !String.valueOf(pPublicationId).equals(article.getField("publication"))) {
			return null;
		}
		return new PresentationArticle(article);
	}
}
