package com.drasatia.servlet;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import neo.util.StringUtil;
import neo.util.servlet.AgreementUtil;
import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.Pool;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.api.Type;
import neo.xredsys.presentation.PresentationArticle;

import org.apache.log4j.Logger;

/** This is the default implementation of the APIResolver interface.<p>
 * 
 * This class itself does NOT buffer/cache the values for you. Use the CacheInvocationHandler if your really
 * need a cache instance.
 */
public class DrasatiaAPIResolverImpl implements APIResolver {
	protected final Logger mLogger = Logger.getLogger(getClass());

	/* (non-Javadoc)
	 * @see com.drasatia.servlet.APIResolver#getSectionForHostName(neo.xredsys.api.Publication, java.lang.String)
	 */
	public Section getSectionForHostName(final Publication pPublication,
			final String pHostName) {
		return calculateSectionForHostName(pPublication, pHostName);
	}

	/** Calculates the section for the given hostname.
	 * @param pPublication the publication containing the section
	 * @param pHostName the hostname to look for
	 * @return the first section whose section url matches the hostname, null otherwise
	 */
	public Section calculateSectionForHostName(
			final Publication pPublication,
			final String pHostName) {
		// Null arguments fail here, before the loader is asked for sections.
		if(pHostName==null)throw new NullPointerException("pHostname==null");
		if(pPublication==null)throw new NullPointerException("pPublication==null");

		Vector sections = IOAPI.getAPI().getObjectLoader().getSections(pPublication.getId());

		Iterator i = sections.iterator();
		while(i.hasNext()){
			Section s = (Section)i.next();

			// Sections are checked in the order the loader returns them, and the first match wins.
			// Sections without a URL are skipped.
			if(!StringUtil.isEmpty(s.getSectionUrl()) && hostnameMatches(pHostName, s.getSectionUrl())){
				return s;
			}
		}
		return null;
	}

	/**
	 * Checks if the URL contains the specified hostname directly after its "://" scheme separator.<p>
	 *
	 * @param pHostname the hostname or ip to look for
	 * @param pUrl the URL to check, including scheme (protocol) and possibly a path.
	 * @return true if the hostname directly follows the "://" of the URL and is followed either by a slash or by the end of the URL. Returns false if the hostname starts with a slash or the URL has no "://".
	 */
	public boolean hostnameMatches(
		String pHostname,
		String pUrl) {
			if(pHostname.startsWith("/"))
				return false;

			int doubleslash = pUrl.indexOf("://");

			if(doubleslash != -1){
				// Only the first occurrence after "://" is tested, so the hostname must start
				// exactly at the host position.
				int hostname = pUrl.indexOf(pHostname, doubleslash);

				if(hostname == doubleslash + 3){

					int nextslash = hostname + pHostname.length();
				
					if(nextslash<pUrl.length()){
						return pUrl.charAt(nextslash) == '/';
					}else{
						// started and ended with hostname
						return true;
					}
				}
			}
			return false;
		}

		/* (non-Javadoc)
		 * @see com.drasatia.servlet.APIResolver#getSection(int)
		 */
		public Section getSection(int pSectionId) {
			return IOAPI.getAPI().getObjectLoader().getSection(pSectionId);
		}

		/* (non-Javadoc)
		 * @see com.drasatia.servlet.APIResolver#getType(neo.xredsys.api.Type.Category, java.lang.String)
		 */
		public Type getType(final Type.Category pCategory, final String pName) {
			return IOAPI.getAPI().getTypeManager().getType(pCategory, pName);
		}

		/* (non-Javadoc)
		 * @see com.drasatia.servlet.APIResolver#getPublication(java.lang.String)
		 */
		public Publication getPublication(String pPublicationName) {
			return IOAPI.getAPI().getObjectLoader().getPublication(pPublicationName);
		}

		/* (non-Javadoc)
		 * @see com.drasatia.servlet.APIResolver#getRootSectionForPublication(neo.xredsys.api.Publication)
		 */
		public Section getRootSectionForPublication(final Publication pPublication) {
			return pPublication.getRootSection();   
		}

		/* (non-Javadoc)
		 * @see com.drasatia.servlet.APIResolver#navigateSectionForPath(neo.xredsys.api.Section, java.lang.String)
		 */
		public SectionWrapper navigateSectionForPath(final Section pRootSection, String pPath) {
			if(pRootSection == null) 
				throw new NullPointerException("pRootSection==null");

			if(pPath == null) 
				throw new NullPointerException("pPath==null");

			if(mLogger.isDebugEnabled())
				mLogger.debug("Resolving path " + pPath);

			// Tokens are matched against directory names one level at a time. The walk stops at
			// the first unmatched token or at a section without subsections.
			Section currentSec = pRootSection;
			Section[] children = pRootSection.getSubSections();
			StringTokenizer pathElements = new StringTokenizer(pPath, "/");

			while(pathElements.hasMoreTokens() && children.length > 0){
				String currentPath = pathElements.nextToken();
				if(mLogger.isDebugEnabled())
					mLogger.debug("Checking path element " + currentPath);
				boolean found = false;

				for(int i = 0; i < children.length && ! found; i++){
					if(currentPath.equals(children[i].getDirectoryName())){
						if(mLogger.isDebugEnabled())
							mLogger.debug("Path element matched section " + children[i].getId());

						currentSec = children[i];
						children = currentSec.getSubSections();

						// pPath keeps only the part after the matched element, so it ends as the
						// unresolved remainder. Example: for "/news/sport/item", where sport has
						// no subsections, the result is sport with remainder "/item".
						pPath = pPath.substring(pPath.indexOf(currentPath) + currentPath.length());
						found = true;
					}
				}

				if(!found){
					break;
				}
			}

			// An empty path or "/" yields the root section with the path unchanged.
			return new SectionWrapper(currentSec, pPath);
		}

		/* (non-Javadoc)
		 * @see com.drasatia.servlet.APIResolver#isPublished(neo.xredsys.presentation.PresentationArticle)
		 */
		public boolean isPublished(final PresentationArticle article){
			// TODO make this testing more precise with date comparisons
			return article != null &&			
				article.getStateName().equals("published") && 
				article.isLive() && 
				isPublished(article.getHomeSection());
		}

		/* (non-Javadoc)
		 * @see com.drasatia.servlet.APIResolver#isPublished(neo.xredsys.api.Section)
		 */
		public boolean isPublished(Section pSection) {
			// A section counts as published only when its state equals the id of the section state
			// type named "published". A null section throws NullPointerException.
			Type sectionStateType = getType(Type.SectionStateType, "published");
			return pSection.getState() == sectionStateType.getId();
		}

		/* (non-Javadoc)
		 * @see com.drasatia.servlet.APIResolver#isTokenValid(neo.xredsys.api.IOObject, java.lang.String)
		 */
		public boolean isTokenValid(final IOObject pObject, final String pToken){
			return IOAPI.getAPI().getObjectLoader().isTokenValid(pObject, pToken);	
		}

		/* (non-Javadoc)
		 * @see com.drasatia.servlet.APIResolver#getArticle(int)
		 */
		public Article getArticle(int pArticleId) {
			return IOAPI.getAPI().getObjectLoader().getArticle(pArticleId);
		}

		/* (non-Javadoc)
		 * @see com.drasatia.servlet.APIResolver#getPool(int, int)
		 */
		public Pool getPool(int pPoolId, int pPublicationId) {
			return IOAPI.getAPI().getObjectLoader().getPool(pPoolId, pPublicationId);
		}

		/* (non-Javadoc)
		 * @see com.drasatia.servlet.APIResolver#checkForAgreementsAbort(javax.servlet.ServletRequest, javax.servlet.ServletResponse, neo.xredsys.api.Section)
		 */
		public boolean checkForAgreementsAbort(ServletRequest pServletRequest,
                ServletResponse pServletResponse,
                Section section) {
			return AgreementUtil.checkForAgreementsAbort(
					pServletRequest,
					pServletResponse,
					section);
		}
}
