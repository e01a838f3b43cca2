/*
 * A jMock test base class for Struts actions that runs them through Mockrunner's ActionTestModule
 * instead of a servlet container. Every public method forwards its arguments to the module and
 * returns its result unchanged, so a subclass can call them as if they were its own. A typical
 * test sets request parameters, attributes, forms and flags, then calls an actionPerform overload,
 * then inspects or verifies forwards, errors, messages and output. The module is the only state
 * and is rebuilt for each test, so nothing from one test method leaks into the next.
 */
package com.drasatia.tools.jmock;

import com.mockrunner.mock.web.ActionMockObjectFactory;
import com.mockrunner.mock.web.MockActionForward;
import com.mockrunner.mock.web.MockActionMapping;
import com.mockrunner.mock.web.MockPageContext;
import com.mockrunner.struts.ActionTestModule;

import java.io.BufferedReader;
import java.util.Locale;

import javax.sql.DataSource;

import org.apache.commons.validator.ValidatorResources;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.config.FormBeanConfig;
import org.apache.struts.util.MessageResources;
import org.jdom.Document;
import org.jmock.MockObjectTestCase;

public class ActionTestCaseAdapter extends MockObjectTestCase  {
    public ActionTestCaseAdapter() {
        super();
    }

    public ActionTestCaseAdapter(String pTestName) {
        super(pTestName);
    }

    /**
     * super.setUp runs first so the jMock base class is ready before the module exists. A new
     * ActionMockObjectFactory gives each test its own mock request, response, session and context.
     * The constructors do not create a module, so calling any forwarding method before setUp
     * throws a NullPointerException.
     */
    protected void setUp() throws Exception  {
        super.setUp();
        module = new ActionTestModule(new ActionMockObjectFactory());
    }

    /**
     * Dropping the reference lets the module and its mock objects be garbage collected between
     * tests. Any forwarding call made after tearDown throws a NullPointerException.
     */
    protected void tearDown() throws Exception  {
        super.tearDown();
        module = null;
    }

    /**
     * The Class overloads leave it to the module to create the action and, where given, the form.
     * The Action and ActionForm overloads pass the caller's own instances, so a test can prepare
     * state on them first. Request data, flags and resources set earlier in the same test apply to
     * the call.
     */
    public ActionForward actionPerform(Class actionClass) {
        return module.actionPerform(actionClass);
    }

    public ActionForward actionPerform(Class actionClass, Class formClass) {
        return module.actionPerform(actionClass, formClass);
    }

    public ActionForward actionPerform(Class actionClass, ActionForm form) {
        return module.actionPerform(actionClass, form);
    }

    public ActionForward actionPerform(Action action) {
        return module.actionPerform(action);
    }

    public ActionForward actionPerform(Action action, Class formClass) {
        return module.actionPerform(action, formClass);
    }

    public ActionForward actionPerform(Action action, ActionForm form) {
        return module.actionPerform(action, form);
    }

    public String addMappedPropertyRequestPrefix(String propertyName) {
        return module.addMappedPropertyRequestPrefix(propertyName);
    }

    public void addRequestParameter(String name) {
        module.addRequestParameter(name);
    }

    public void addRequestParameter(String name, String value) {
        module.addRequestParameter(name, value);
    }

    public void addRequestParameter(String name, String[] values) {
        module.addRequestParameter(name, values);
    }

    public ActionForm createActionForm(Class formClass) {
        return module.createActionForm(formClass);
    }

    public DynaActionForm createDynaActionForm(FormBeanConfig formBeanConfig) {
        return module.createDynaActionForm(formBeanConfig);
    }

    public ValidatorResources createValidatorResources(String[] paths) {
        return module.createValidatorResources(paths);
    }

    public void generateValidToken() {
        module.generateValidToken();
    }

    public ActionMessage getActionErrorByKey(String key) {
        return module.getActionErrorByKey(key);
    }

    public ActionMessages getActionErrors() {
        return module.getActionErrors();
    }

    public ActionMessages getActionErrorsFromRequest() {
        return module.getActionErrorsFromRequest();
    }

    public ActionMessages getActionErrorsFromSession() {
        return module.getActionErrorsFromSession();
    }

    public ActionForm getActionForm() {
        return module.getActionForm();
    }

    public MockActionForward getActionForward() {
        return module.getActionForward();
    }

    public ActionMessage getActionMessageByKey(String key) {
        return module.getActionMessageByKey(key);
    }

    public ActionMessages getActionMessages() {
        return module.getActionMessages();
    }

    public ActionMessages getActionMessagesFromRequest() {
        return module.getActionMessagesFromRequest();
    }

    public ActionMessages getActionMessagesFromSession() {
        return module.getActionMessagesFromSession();
    }

    public Action getLastAction() {
        return module.getLastAction();
    }

    public MockActionMapping getMockActionMapping() {
        return module.getMockActionMapping();
    }

    public MockPageContext getMockPageContext() {
        return module.getMockPageContext();
    }

    public String getOutput() {
        return module.getOutput();
    }

    public BufferedReader getOutputAsBufferedReader() {
        return module.getOutputAsBufferedReader();
    }

    public Document getOutputAsJDOMDocument() {
        return module.getOutputAsJDOMDocument();
    }

    public org.w3c.dom.Document getOutputAsW3CDocument() {
        return module.getOutputAsW3CDocument();
    }

    public String getOutputAsWellformedXML() {
        return module.getOutputAsWellformedXML();
    }

    /**
     * getRequestAttribute and getSessionAttribute read the module's mock request and session, so
     * they also see what the action stored during actionPerform.
     */
    public Object getRequestAttribute(String name) {
        return module.getRequestAttribute(name);
    }

    public String getRequestParameter(String name) {
        return module.getRequestParameter(name);
    }

    public Object getSessionAttribute(String name) {
        return module.getSessionAttribute(name);
    }

    /**
     * hasActionErrors and hasActionMessages return a boolean for the test to assert on. The verify
     * methods further down make the check themselves and fail the test through the module when it
     * does not hold.
     */
    public boolean hasActionErrors() {
        return module.hasActionErrors();
    }

    public boolean hasActionMessages() {
        return module.hasActionMessages();
    }

    /**
     * Copies the request parameters already added to the mock request into the current action
     * form, so addRequestParameter calls must come first.
     */
    public void populateRequestToForm() {
        module.populateRequestToForm();
    }

    /**
     * The plain setters place errors or messages in the request, and the ToSession variants place
     * them in the session. This matters for which getActionErrorsFrom or getActionMessagesFrom
     * method later sees them.
     */
    public void setActionErrors(ActionMessages errors) {
        module.setActionErrors(errors);
    }

    public void setActionErrorsToSession(ActionMessages errors) {
        module.setActionErrorsToSession(errors);
    }

    public void setActionForm(ActionForm form) {
        module.setActionForm(form);
    }

    public void setActionMessages(ActionMessages messages) {
        module.setActionMessages(messages);
    }

    public void setActionMessagesToSession(ActionMessages messages) {
        module.setActionMessagesToSession(messages);
    }

    /**
     * The unnamed overload and the named one store data sources separately in the module, as do
     * the two setResources overloads further down.
     */
    public void setDataSource(String name, DataSource dataSource) {
        module.setDataSource(name, dataSource);
    }

    public void setDataSource(DataSource dataSource) {
        module.setDataSource(dataSource);
    }

    /**
     * These flags are held by the module until setUp replaces it. They therefore affect every
     * later actionPerform call in the same test, not only the next one, and have no effect on
     * calls already made.
     */
    public void setDoPopulate(boolean doPopulate) {
        module.setDoPopulate(doPopulate);
    }

    public void setInput(String input) {
        module.setInput(input);
    }

    public void setLocale(Locale locale) {
        module.setLocale(locale);
    }

    public void setParameter(String name) {
        module.setParameter(name);
    }

    /**
     * Decides whether messages placed in the session are counted by the getters and verifiers
     * along with those in the request.
     */
    public void setRecognizeMessagesInSession(boolean recognize) {
        module.setRecognizeMessagesInSession(recognize);
    }

    public void setRequestAttribute(String name, Object value) {
        module.setRequestAttribute(name, value);
    }

    public void setReset(boolean reset) {
        module.setReset(reset);
    }

    public void setResources(String name, MessageResources resources) {
        module.setResources(name, resources);
    }

    public void setResources(MessageResources resources) {
        module.setResources(resources);
    }

    public void setSessionAttribute(String name, Object value) {
        module.setSessionAttribute(name, value);
    }

    public void setValidate(boolean validate) {
        module.setValidate(validate);
    }

    public void setValidatorResources(ValidatorResources resources) {
        module.setValidatorResources(resources);
    }

    /**
     * The error checks work by message key. The Property variants also check the property the
     * error is filed under, and the Value or Values variants check its replacement arguments.
     */
    public void verifyActionErrorNotPresent(String key) {
        module.verifyActionErrorNotPresent(key);
    }

    public void verifyActionErrorPresent(String key) {
        module.verifyActionErrorPresent(key);
    }

    public void verifyActionErrorProperty(String key, String property) {
        module.verifyActionErrorProperty(key, property);
    }

    public void verifyActionErrors(String[] keys) {
        module.verifyActionErrors(keys);
    }

    public void verifyActionErrorValue(String key, Object value) {
        module.verifyActionErrorValue(key, value);
    }

    public void verifyActionErrorValues(String key, Object[] values) {
        module.verifyActionErrorValues(key, values);
    }

    public void verifyActionMessageNotPresent(String key) {
        module.verifyActionMessageNotPresent(key);
    }

    public void verifyActionMessagePresent(String key) {
        module.verifyActionMessagePresent(key);
    }

    public void verifyActionMessageProperty(String key, String property) {
        module.verifyActionMessageProperty(key, property);
    }

    public void verifyActionMessages(String[] keys) {
        module.verifyActionMessages(keys);
    }

    public void verifyActionMessageValue(String key, Object value) {
        module.verifyActionMessageValue(key, value);
    }

    public void verifyActionMessageValues(String key, Object[] values) {
        module.verifyActionMessageValues(key, values);
    }

    /**
     * verifyForward checks the forward's path, while verifyForwardName checks the name it was
     * looked up by. Both act on the forward kept from the last actionPerform.
     */
    public void verifyForward(String forward) {
        module.verifyForward(forward);
    }

    public void verifyForwardName(String name) {
        module.verifyForwardName(name);
    }

    public void verifyHasActionErrors() {
        module.verifyHasActionErrors();
    }

    public void verifyHasActionMessages() {
        module.verifyHasActionMessages();
    }

    public void verifyNoActionErrors() {
        module.verifyNoActionErrors();
    }

    public void verifyNoActionMessages() {
        module.verifyNoActionMessages();
    }

    public void verifyNumberActionErrors(int count) {
        module.verifyNumberActionErrors(count);
    }

    public void verifyNumberActionMessages(int count) {
        module.verifyNumberActionMessages(count);
    }

    public void verifyRedirect(boolean redirect) {
        module.verifyRedirect(redirect);
    }

    /**
     * The only state of this class. It is non-null only between setUp and tearDown, and a new
     * instance is created for each test method.
     */
    private ActionTestModule module;
}
