package com.drasatia.search;

public class SimpleSearchFormTest extends AbstractArticleSearchFormTestCase {

    protected ArticleSearchForm createArticleSearchForm() {
        return new SimpleSearchForm();
    }
}
