/*
 * Marker interface with no methods; ValidateForm implements it and passes itself to the module's
 * validate.
 */
package com.drasatia.tools.struts;

public interface ValidatingForm {

}
