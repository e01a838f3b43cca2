/*
 * Runs several processors as one, ordered by their string keys in a TreeMap. doBefore calls each
 * processor in turn and stops at the first that returns false, then returns false itself.
 */
package com.drasatia.presentation.servlet;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * An ordered list of processors. Keys are sorted alphabetically.
 *
 */
public class CompositeProcessor extends GenericProcessor {

	Map mProcessors = new TreeMap();

	public void addProcessor(String pKey, Processor pProcessor){
		// A repeated key replaces the earlier processor. Keys sort as strings, so "10b" runs
		// before "2a".
		mProcessors.put(pKey, pProcessor);
	}

	public boolean doBefore(ServletContext pContext, ServletRequest pRequest, ServletResponse pResponse) throws ServletException, IOException {
		boolean response = true;
		if(mLogger.isDebugEnabled())
			mLogger.debug("Applying processors " + mProcessors.keySet());

		Iterator i = mProcessors.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			Processor processor = (Processor) mProcessors.get(key);
			if(!processor.doBefore(pContext, pRequest, pResponse)) {
				mLogger.info("Processor " + key + " completed the request.");
				response = false;
				// Processors with later keys are skipped once one has completed the request.
				break;
			}
		}

		return response;
	}

}
