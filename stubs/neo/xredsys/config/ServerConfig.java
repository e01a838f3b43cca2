/* Stand-in for the Content Engine's neo.xredsys.config.ServerConfig. */
package neo.xredsys.config;

/**
 * Article pages are named &lt;prefix&gt;&lt;article id&gt;&lt;suffix&gt;.
 */
public class ServerConfig {

	public String getArticlePagePrefix() {
		return "article";
	}

	public String getArticlePageSuffix() {
		return ".html";
	}
}
