/* Stand-in for the Content Engine's neo.xredsys.presentation.PresentationPool. */
package neo.xredsys.presentation;

import neo.xredsys.api.Pool;

/**
 * A pool as the views show it.
 */
public class PresentationPool extends Pool {

	PresentationPool(Pool pPool) {
		super(pPool);
	}
}
