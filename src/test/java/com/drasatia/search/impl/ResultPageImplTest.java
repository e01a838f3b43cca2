/*
 * Builds ResultPageImpl over a DBSearchResult of numbered hits and checks its paging arithmetic,
 * previous and next flags, and the URLs it builds from the navigate base and the redirect path.
 */
package com.drasatia.search.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import neo.xredsys.content.search.SearchHit;
import neo.xredsys.content.search.db.DBSearchResult;

public class ResultPageImplTest extends TestCase {

    /**
     * Hit i gets docId i and pubId 1, so a position on a page can be traced back to a hit number;
     * the page length is always 10.
     */
    private ResultPageImpl page(int pHits, int pPageNumber) {
        List hits = new ArrayList();
        for (int i = 1; i <= pHits; i++) {
            Map fields = new HashMap();
            fields.put("docId", String.valueOf(i));
            fields.put("pubId", "1");
            hits.add(new SearchHit(fields));
        }
        return new ResultPageImpl(new DBSearchResult(hits), "/demo/search.do?method=navigate&searchKey=7",
                "/redirect", 10, pPageNumber);
    }

    public void testFirstPage() {
        // 25 hits at 10 a page: page 1 covers hits 1 to 10, and there are 3 pages, 25/10 rounded
        // up.
        ResultPageImpl page = page(25, 1);
        assertEquals(10, page.size());
        assertEquals(1, page.getFromHits());
        assertEquals(10, page.getToHits());
        assertEquals(25, page.getTotalHits());
        assertEquals(3, page.getNumberOfPages());
        assertFalse(page.getPrevious());
        assertTrue(page.getNext());
        // The next URL is the navigate base with &pageNumber=2 appended.
        assertEquals("/demo/search.do?method=navigate&searchKey=7&pageNumber=2", page.getNextUrl());
        assertEquals("/redirect?articleId=1&pubId=1", ((ResultImpl) page.get(0)).getUrl());
    }

    public void testLastPartialPage() {
        // Page 3 starts at hit (3-1)*10+1 = 21 and stops at the last hit, 25, so it holds 5
        // instead of 10.
        ResultPageImpl page = page(25, 3);
        assertEquals(5, page.size());
        assertEquals(21, page.getFromHits());
        assertEquals(25, page.getToHits());
        assertEquals("21", ((ResultImpl) page.get(0)).getDocumentId());
        assertTrue(page.getPrevious());
        assertEquals("/demo/search.do?method=navigate&searchKey=7&pageNumber=2", page.getPreviousUrl());
        assertFalse(page.getNext());
    }

    public void testNoHits() {
        // With no hits, from and to are both 0 and there are no pages at all, not one empty page.
        ResultPageImpl page = page(0, 1);
        assertEquals(0, page.size());
        assertEquals(0, page.getFromHits());
        assertEquals(0, page.getToHits());
        assertEquals(0, page.getNumberOfPages());
        assertFalse(page.getPrevious());
        assertFalse(page.getNext());
    }
}
