package com.drasatia.tools.struts.util;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * This class overrides parts of the <code>LabelValueBean</code> in the Struts
 * util package - especially to make it possible to test for equality between
 * <code>LabelValueBean</code>s:-)
 */
public class LabelValueBean extends
          org.apache.struts.util.LabelValueBean
{
    public LabelValueBean(String pLabel, String pValue)
    {
	super(pLabel, pValue);
    }

    public boolean equals(Object pOtherObject)
    {
	if (!(pOtherObject instanceof LabelValueBean)) {
	    return false;
	}
	return equals((LabelValueBean) pOtherObject);
    }

    public boolean equals(LabelValueBean pOtherObject)
    {
	return new EqualsBuilder()
	    .append(getValue(), pOtherObject.getValue())
	    .append(getLabel(), pOtherObject.getLabel())
	    .isEquals();
    }

    public int hashCode()
    {
	return new HashCodeBuilder(17, 835)
	    .append(getValue())
	    .append(getLabel())
	    .toHashCode();
    }
}
