package com.drasatia.servlet;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import neo.xredsys.api.Article;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.Pool;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.api.Type;
import neo.xredsys.presentation.PresentationArticle;

/** Interface for classes that resolve publications, sections, articles and pools
 * from the Drasatia API.<p>
 * Some of these methods are time intensive to run, so they can be buffered
 * by wrapping an implementation with the CacheInvocationHandler.
 */
public interface APIResolver {
	/** 
	 * Resolves the publication for a given name
	 *
	 * @see Constants#COM_DRASATIA_PUBLICATION_NAME
	 */
	public Publication getPublication(final String pPublicationName);

	/** 
	 * Resolves the root section for the Publication
	 */
	public Section getRootSectionForPublication(
			final Publication pPublication);

	/** Resolves a section for a given path and a root section.
	 * 
	 * @param pRootSection the section to start looking from
	 * @param pPath the path this section sits at
	 * @return the found section
	 * 
	 * @see Constants#COM_DRASATIA_CONTEXT_SECTION
	 */
	public SectionWrapper navigateSectionForPath(final Section pRootSection,
			final String pPath);

	/** Resolves a section for a given hostname
	 * 
	 * @param pPublication the publication to search from
	 * @param pHostname the hostname to look for
	 * @return the found section
	 */
	public Section getSectionForHostName(final Publication pPublication,
			final String pHostname);
	/** Resolves a section from the section id.
	 * @param pSectionId the id of section to look for
	 * @return the section for the id
	 */
	public Section getSection(int pSectionId);
	
	/* Returns the type with the specified name for the given category.
	 */
	public Type getType(Type.Category category, String name);
	
	/* Returns true if the given article is published
	 * @param pArticle An article instance.
	 */
	public boolean isPublished(final PresentationArticle pArticle);

	/* Returns true if the given section is published
	 * @param pSection A section instance.
	 */
	public boolean isPublished(final Section pSection);
	
	/* Takes an IO object and a token, and returns true if the token is valid.
	 */
	public boolean isTokenValid(final IOObject object, final String token);
	
	/**
	 * Resolves an article by id
	 *
	 * @see Constants#COM_DRASATIA_CONTEXT_ARTICLE_ID
	 */
	public Article getArticle(int pArticleId);
	
	/**
	 * Resolves a pool by id and pub id
	 *
	 * @see Constants#COM_DRASATIA_CONTEXT_POOL
	 */
	public Pool getPool(int pPoolId, int pPublicationId);
	
	/**
	 * checks for Drasatia agreement.
	 * This Utility method checks if the requested socket
	 * (e.g. by its alias URL) or the requested article
	 * is prevented by the agreements framework.
	 *
	 * @see neo.util.servlet.AgreementUtil
	 */
	public boolean checkForAgreementsAbort(
			ServletRequest pServletRequest,
			ServletResponse pServletResponse,
			Section pSection);
	
}
