package com.drasatia.search;

import java.util.List;
import java.util.Set;

public interface ResultPage extends List {
    // Number of matching articles.
    public abstract int getSize();

    // First hit in result page.
    public abstract int getFromHits();

    // Last hit in result page.
    public abstract int getToHits();

    public abstract int getTotalHits();

    // Length of one result page.
    public abstract int getPageLength();

    public abstract int getPageNumber();

    public abstract int getNumberOfPages();

    public abstract String getUrl(int pPageNumber);

    public abstract String getPreviousUrl();

    public abstract boolean getPrevious();

    public abstract String getNextUrl();

    public abstract boolean getNext();

    // If the are any private data from the search engine you want to send
    // too the JSP. Calling this method makes it possible
    // to have several search engines combined with only one JSP.
    public abstract Set getPageInfoKeys();

    // Get any pagedata info from search engine you want to display in the
    // JSP.
    public abstract Object getPageInfo(String pKey);
}
