/* Stand-in for the Content Engine's neo.xredsys.content.search.DefaultExpression. */
package neo.xredsys.content.search;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds what a search asks for.
 */
public class DefaultExpression implements Expression {

	String mSearchString;
	boolean mSearchSubNodes;
	int[] mNodes = new int[0];
	int[] mExcludedNodes = new int[0];
	String[] mTypes = new String[0];
	String[] mStates = new String[0];
	Date mFromDate;
	Date mToDate;
	boolean mLive;
	String mSort;
	boolean mDescendingSort;
	final Map mParameters = new HashMap();
	int mMaxSearchRows = -1;

	public void setSearchString(String pSearchString) {
		mSearchString = pSearchString;
	}

	public void setSearchSubNodes(boolean pSearchSubNodes) {
		mSearchSubNodes = pSearchSubNodes;
	}

	public void setNodes(int[] pNodes) {
		mNodes = pNodes;
	}

	public void setExcludedNodes(int[] pExcludedNodes) {
		mExcludedNodes = pExcludedNodes;
	}

	public void setTypes(String[] pTypes) {
		mTypes = pTypes;
	}

	public void setStates(String[] pStates) {
		mStates = pStates;
	}

	public void setFromDate(Date pFromDate) {
		mFromDate = pFromDate;
	}

	public void setToDate(Date pToDate) {
		mToDate = pToDate;
	}

	public void setLive(boolean pLive) {
		mLive = pLive;
	}

	public void setSort(String pSort) {
		mSort = pSort;
	}

	public void setDescendingSort(boolean pDescendingSort) {
		mDescendingSort = pDescendingSort;
	}

	public void setParameter(String pName, Object pValue) {
		mParameters.put(pName, pValue);
	}

	public void setMaxSearchRows(int pMaxSearchRows) {
		mMaxSearchRows = pMaxSearchRows;
	}
}
