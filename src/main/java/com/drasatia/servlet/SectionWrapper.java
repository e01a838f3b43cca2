package com.drasatia.servlet;

import neo.xredsys.api.Section;

/** Wrapper for a section, containing the section that services for the path, and the remaining path that did not match a section. 
 */
public class SectionWrapper {
	private Section mSection;
	private String mRemainingPath;

	public SectionWrapper(final Section pSection, final String pRemainingPath) {
		mSection = pSection;
		mRemainingPath = pRemainingPath;
	}

	public Section getSection() {
		return mSection;
	}

	public String getRemainingPath() {
		return mRemainingPath;
	}
}
