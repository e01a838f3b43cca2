/* Stand-in for the Content Engine's neo.xredsys.content.search.SearchEngine. */
package neo.xredsys.content.search;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import neo.util.article.FieldUtils;
import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.Section;
import neo.xredsys.content.search.db.DBSearchResult;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.ByteBuffersDirectory;
import org.apache.lucene.store.Directory;

/**
 * Searches the title and body of the content's articles with Lucene, then
 * keeps the hits that the expression's sections, types, states, dates and
 * live flag allow, sorted as it asks.
 */
public class SearchEngine {

	private final Analyzer mAnalyzer = new StandardAnalyzer();
	private Directory mIndex;

	public SearchResult search(Expression pExpression) throws Exception {
		DefaultExpression expression = (DefaultExpression) pExpression;
		ObjectLoader loader = IOAPI.getAPI().getObjectLoader();
		Query query = new MultiFieldQueryParser(new String[] { "title", "body" },
				mAnalyzer).parse(expression.mSearchString);

		DirectoryReader reader = DirectoryReader.open(getIndex(loader));
		final List articles = new ArrayList();
		try {
			IndexSearcher searcher = new IndexSearcher(reader);
			ScoreDoc[] found = searcher.search(query, Math.max(1, reader.numDocs())).scoreDocs;
			for (int i = 0; i < found.length; i++) {
				Article article = loader.getArticle(Integer.parseInt(
						searcher.storedFields().document(found[i].doc).get("id")));
				if (accepts(expression, article, loader)) {
					articles.add(article);
				}
			}
		} finally {
			reader.close();
		}

		if ("by_date_asc".equals(expression.mSort) || "by_date_desc".equals(expression.mSort)) {
			Collections.sort(articles, new Comparator() {
				public int compare(Object pFirst, Object pSecond) {
					return getDate((Article) pFirst).compareTo(getDate((Article) pSecond));
				}
			});
			if ("by_date_desc".equals(expression.mSort)) {
				Collections.reverse(articles);
			}
		}
		if (expression.mDescendingSort) {
			Collections.reverse(articles);
		}

		List hits = new ArrayList();
		Iterator i = articles.iterator();
		while (i.hasNext() && (expression.mMaxSearchRows < 0 || hits.size() < expression.mMaxSearchRows)) {
			Article article = (Article) i.next();
			Map fields = new HashMap();
			fields.put("docId", String.valueOf(article.getId()));
			fields.put("pubId", article.getField("publication"));
			fields.put("title", article.getField("title"));
			fields.put("description", article.getField("body"));
			hits.add(new SearchHit(fields));
		}
		Map pageInfo = new HashMap();
		pageInfo.put("query", query.toString());
		return new DBSearchResult(hits, pageInfo);
	}

	private synchronized Directory getIndex(ObjectLoader pLoader) throws IOException {
		if (mIndex == null) {
			Directory index = new ByteBuffersDirectory();
			IndexWriter writer = new IndexWriter(index, new IndexWriterConfig(mAnalyzer));
			try {
				Iterator i = pLoader.getArticles().iterator();
				while (i.hasNext()) {
					Article article = (Article) i.next();
					Document document = new Document();
					document.add(new StringField("id", String.valueOf(article.getId()), Field.Store.YES));
					document.add(new TextField("title", String.valueOf(article.getField("title")), Field.Store.NO));
					document.add(new TextField("body", String.valueOf(article.getField("body")), Field.Store.NO));
					writer.addDocument(document);
				}
			} finally {
				writer.close();
			}
			mIndex = index;
		}
		return mIndex;
	}

	private boolean accepts(DefaultExpression pExpression, Article pArticle,
			ObjectLoader pLoader) {
		Date date = getDate(pArticle);
		return (pExpression.mNodes.length == 0
					|| inAny(pArticle, pExpression.mNodes, pExpression.mSearchSubNodes, pLoader))
				&& !inAny(pArticle, pExpression.mExcludedNodes, pExpression.mSearchSubNodes, pLoader)
				&& (pExpression.mTypes.length == 0
					|| Arrays.asList(pExpression.mTypes).contains(pArticle.getField("type")))
				&& (pExpression.mStates.length == 0
					|| Arrays.asList(pExpression.mStates).contains(pArticle.getStateName()))
				&& (pExpression.mFromDate == null || !date.before(pExpression.mFromDate))
				&& (pExpression.mToDate == null || !date.after(pExpression.mToDate))
				&& (!pExpression.mLive || pArticle.isLive());
	}

	private boolean inAny(Article pArticle, int[] pSectionIds, boolean pSubSections,
			ObjectLoader pLoader) {
		for (int i = 0; i < pSectionIds.length; i++) {
			Section section = pLoader.getSection(pSectionIds[i]);
			if (section != null && inTree(pArticle, section, pSubSections)) {
				return true;
			}
		}
		return false;
	}

	private boolean inTree(Article pArticle, Section pSection, boolean pSubSections) {
		if (pArticle.inSection(pSection)) {
			return true;
		}
		Section[] children = pSubSections ? pSection.getSubSections() : new Section[0];
		for (int i = 0; i < children.length; i++) {
			if (inTree(pArticle, children[i], true)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the article's date; the epoch when it has none.
	 */
	private static Date getDate(Article pArticle) {
		String date = pArticle.getField("date");
		Date result = date == null ? null : FieldUtils.getDateFromString(date);
		return result == null ? new Date(0L) : result;
	}
}
