/*
 * Defines what a search hit exposes: title, description, URL, publication and document IDs, and
 * named fields.
 */
package com.drasatia.search;

import java.util.Set;

public interface Result {
    public abstract String getTitle();

    public abstract String getDescription();

    public abstract Object getField(String pName);

    /**
     * A raw Set, so element types are unchecked and callers must cast.
     */
    public abstract Set getFieldNames();

    public abstract String getUrl();

    public abstract String getPublicationId();

    public abstract String getDocumentId();
}
