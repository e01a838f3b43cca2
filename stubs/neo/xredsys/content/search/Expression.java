/* Stand-in for the Content Engine's neo.xredsys.content.search.Expression. */
package neo.xredsys.content.search;

import java.util.Date;

/**
 * What a search asks for.
 */
public interface Expression {

	/** The query, in the syntax of Lucene's query parser, over title and body. */
	public void setSearchString(String pSearchString);

	/** Whether the subsections of the included and excluded sections count too. */
	public void setSearchSubNodes(boolean pSearchSubNodes);

	/** The sections the articles must be in; none: any. */
	public void setNodes(int[] pNodes);

	public void setExcludedNodes(int[] pExcludedNodes);

	/** The article types; none: any. */
	public void setTypes(String[] pTypes);

	/** The article states; none: any. */
	public void setStates(String[] pStates);

	public void setFromDate(Date pFromDate);

	public void setToDate(Date pToDate);

	/** Whether only live articles are found. */
	public void setLive(boolean pLive);

	/** by_score, by_date_asc or by_date_desc. */
	public void setSort(String pSort);

	/** Whether the sorted hits are reversed. */
	public void setDescendingSort(boolean pDescendingSort);

	public void setParameter(String pName, Object pValue);

	/** The most hits; -1: all. */
	public void setMaxSearchRows(int pMaxSearchRows);
}
