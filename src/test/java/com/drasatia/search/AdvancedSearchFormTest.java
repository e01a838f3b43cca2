package com.drasatia.search;

public class AdvancedSearchFormTest extends AbstractArticleSearchFormTestCase {

    protected ArticleSearchForm createArticleSearchForm() {
        return new AdvancedSearchForm();
    }
}
