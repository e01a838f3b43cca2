package com.drasatia.search.impl;

import com.drasatia.search.Result;

import java.util.Set;

import neo.xredsys.content.search.SearchHit;

import org.apache.log4j.Category;

/**
 * Default implementation of Result.
 */
public class ResultImpl implements Result {

    public static final transient Category LOGGER =
            Category.getInstance(ResultImpl.class);
    private SearchHit searchHit;
    private final String redirectUrl;

    public ResultImpl(SearchHit pSearchHit, String pRedirectUrl) {
        searchHit = pSearchHit;
        redirectUrl = pRedirectUrl;
    }

    /**
     * Get title from a result.
     *
     * @return The title of the result.
     */
    public String getTitle() {
        if (getFieldNames().contains("title")) {
            return (String) searchHit.getField("title");
        }
        if (getFieldNames().contains("name")) {
            return (String) searchHit.getField("name");
        }
        LOGGER.warn("Field 'title' or 'name' did not exist. Will return empty String.");

        return "";
    }

    /**
     * Get description from a result.
     *
     * @return The description of the result.
     */
    public String getDescription(){
        if (getFieldNames().contains("description")) {
            return (String) searchHit.getField("description");
        }
        if (getFieldNames().contains("displayText")) {
            return (String) searchHit.getField("displayText");
        }
        LOGGER.warn("Field 'description' or 'displayText' did not exist. Will return empty String.");

        return "";
    }

    public Object getField(String pFieldName){
        return searchHit.getField(pFieldName);
    }

    /**
     * Get field names
     * @return returns a set of names of the fields
     */
    public Set getFieldNames(){
        return searchHit.listFields();
    }

    /**
     * Get url to the result.
     *
     * @return The url to the result
     */
    public String getUrl() {
        //redirectUrl?articleId=<id>&pubId=<pubId>

        return new StringBuffer().append(redirectUrl).append("?")
                .append("articleId=").append(getDocumentId())
                .append("&pubId=").append(getPublicationId())
                .toString();
    }

    public String getPublicationId() {
        return (String) searchHit.getField("pubId");
    }

    /**
     * Get document id.
     *
     * @return  document id as String
     */
    public String getDocumentId() {
        return (String) searchHit.getField("docId");
    }

}
