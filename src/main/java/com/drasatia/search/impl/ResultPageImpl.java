package com.drasatia.search.impl;

import com.drasatia.search.ResultPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import neo.xredsys.content.search.SearchHit;
import neo.xredsys.content.search.SearchResult;

/**
 * Default implementation of ResultPage: one page of the hits of a search,
 * each a {@link ResultImpl}.
 */
public class ResultPageImpl extends ArrayList implements ResultPage {

    private final SearchResult searchResult;
    private final String navigateUrl;
    private final int totalHits;
    private final int pageLength;
    private final int pageNumber;

    /**
     * @param pSearchResult the hits of the search.
     * @param pNavigateUrl  the url that shows another page of the same hits.
     * @param pRedirectUrl  the url that the hits link to.
     * @param pPageLength   the number of hits on a page.
     * @param pPageNumber   the page to show, the first being 1.
     */
    public ResultPageImpl(SearchResult pSearchResult, String pNavigateUrl,
                          String pRedirectUrl, int pPageLength, int pPageNumber) {
        searchResult = pSearchResult;
        navigateUrl = pNavigateUrl;
        pageLength = pPageLength;
        pageNumber = pPageNumber;

        List hits = pSearchResult.getHits();
        totalHits = hits.size();
        int from = Math.min((pPageNumber - 1) * pPageLength, totalHits);
        int to = Math.min(from + pPageLength, totalHits);
        for (int i = from; i < to; i++) {
            add(new ResultImpl((SearchHit) hits.get(i), pRedirectUrl));
        }
    }

    public int getSize() {
        return totalHits;
    }

    /**
     * @return the number of the first hit on this page, 0 when it has none.
     */
    public int getFromHits() {
        return isEmpty() ? 0 : (pageNumber - 1) * pageLength + 1;
    }

    /**
     * @return the number of the last hit on this page, 0 when it has none.
     */
    public int getToHits() {
        return isEmpty() ? 0 : getFromHits() + size() - 1;
    }

    public int getTotalHits() {
        return totalHits;
    }

    public int getPageLength() {
        return pageLength;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getNumberOfPages() {
        return (totalHits + pageLength - 1) / pageLength;
    }

    /**
     * @return the url that shows page pPageNumber of the same hits.
     */
    public String getUrl(int pPageNumber) {
        return new StringBuffer().append(navigateUrl).append("&pageNumber=")
                .append(pPageNumber).toString();
    }

    public String getPreviousUrl() {
        return getUrl(pageNumber - 1);
    }

    public boolean getPrevious() {
        return pageNumber > 1;
    }

    public String getNextUrl() {
        return getUrl(pageNumber + 1);
    }

    public boolean getNext() {
        return pageNumber < getNumberOfPages();
    }

    public Set getPageInfoKeys() {
        return searchResult.getPageInfo().keySet();
    }

    public Object getPageInfo(String pKey) {
        return searchResult.getPageInfo().get(pKey);
    }
}
