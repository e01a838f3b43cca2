/*
 * Checks whether the section or article a request points to needs a user agreement, and flags the
 * request when that check fails. doBefore reads attributes set earlier in the request:
 * "com.drasatia.context" chooses the case ("sec" or "art"), and the section and article objects
 * come from their own attributes. It passes the relevant section to
 * AgreementUtil.checkForAgreementsAbort, and a true result sets
 * "com.drasatia.agreement.accessDenied" to TRUE. doBefore never stops the chain, so later code
 * must read that attribute to act on a denial.
 */
package com.drasatia.presentation.servlet;

import com.drasatia.servlet.Constants;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import neo.util.servlet.AgreementUtil;
import neo.xredsys.api.Section;
import neo.xredsys.presentation.PresentationArticle;

public class AgreementProcessor extends GenericProcessor implements Constants {

	/**
	 * Defaults to true, so preview requests skip agreement checks unless this is set to false.
	 */
	private boolean mAlwaysAllowPreview = true;

	public void setAlwaysAllowPreview(boolean pAlwaysAllowPreview) {
		this.mAlwaysAllowPreview = pAlwaysAllowPreview;
	}

	public boolean isAlwaysAllowPreview() {
		return mAlwaysAllowPreview;
	}

	public boolean doBefore(ServletContext pContext,
							ServletRequest pServletRequest, ServletResponse pServletResponse)
			throws IOException, ServletException {
		// The check runs unless the request is a preview and previews are allowed; for example,
		// preview=true with the flag true skips it, while preview=true with the flag false still
		// checks.
		if (!isPreview(pServletRequest) || !mAlwaysAllowPreview) {
			if ("sec".equals(pServletRequest
					.getAttribute("com.drasatia.context"))) {

				Section section = (Section) pServletRequest
						.getAttribute("com.drasatia.context.section");
				if ((section != null) && section.isAgreementRequired()) {
					if (AgreementUtil.checkForAgreementsAbort(pServletRequest,
							pServletResponse, section)) {
						pServletRequest.setAttribute(
								"com.drasatia.agreement.accessDenied",
								Boolean.TRUE);
					}
				}
			}
			else if ("art".equals(pServletRequest
					.getAttribute("com.drasatia.context"))) {
				Section section = (Section) pServletRequest
						.getAttribute("com.drasatia.context.section");
				PresentationArticle article = (PresentationArticle) pServletRequest
						.getAttribute("com.drasatia.context.article");
				// Both objects are needed: a request missing either one gets no agreement check at
				// all.
				if(section != null && article != null){

				
				// An article that needs an agreement is checked against its home section, not the
				// section in the request context.
				if(article.isAgreementRequired()) section = article.getHomeSection();
				if((section.isAgreementRequired() || article.isAgreementRequired())){ 
					if (AgreementUtil.checkForAgreementsAbort(pServletRequest,
	                        pServletResponse, section)) {
						pServletRequest.setAttribute(
								"com.drasatia.agreement.accessDenied",
								Boolean.TRUE);
					}			
					}
				}		
				
			}
		}
		// Returns true on every path, including denial, so any processors that follow still run.
		return true;
	}

	private boolean isPreview(ServletRequest pServletRequest) {
		Boolean preview = (Boolean) pServletRequest
				.getAttribute("com.drasatia.context.isPreview");
		// A missing attribute counts as not a preview.
		return preview != null && preview.booleanValue();
	}
}
