/*
 * Concrete ForwardForm adding no members, usable directly as a form bean.
 */
package com.drasatia.tools.struts;

public class DefaultForwardForm extends ForwardForm{
	
}
