/* Stand-in for the Content Engine's neo.xredsys.presentation.PresentationArticle. */
package neo.xredsys.presentation;

import neo.xredsys.api.Article;

/**
 * An article as the views show it.
 */
public class PresentationArticle extends Article {

	PresentationArticle(Article pArticle) {
		super(pArticle);
	}
}
