<%@ page contentType="text/html; charset=UTF-8" import="com.drasatia.search.Result, com.drasatia.search.ResultPage, java.util.Iterator, neo.xredsys.api.IOAPI, neo.xredsys.api.Publication, neo.xredsys.api.Section" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<head><title>Search</title></head>
<body>

<logic:messagesPresent>
<ul id="errors">
<html:messages id="error"><li><bean:write name="error"/></li></html:messages>
</ul>
</logic:messagesPresent>

<h2>Search</h2>
<html:form action="/search">
<input type="hidden" name="method" value="search">
<html:hidden property="publicationId" value="${requestScope['com.drasatia.context.publication'].id}"/>
<html:text property="searchString"/>
<html:select property="search12months"><html:option value="false">Any date</html:option><html:option value="true">The last 12 months</html:option></html:select>
<select name="includeSectionId" multiple="multiple">
<% Publication publication = (Publication) request.getAttribute("com.drasatia.context.publication");
   for (Iterator i = IOAPI.getAPI().getObjectLoader().getSections(publication.getId()).iterator(); i.hasNext(); ) { Section section = (Section) i.next(); %>
<option value="<%= section.getId() %>"><%= section.getName() %></option>
<% } %>
</select>
<html:select property="includeSubSections"><html:option value="false">Only that section</html:option><html:option value="true">With its subsections</html:option></html:select>
<html:select property="sortString"><html:optionsCollection property="sortStrings"/></html:select>
<html:select property="descending"><html:option value="false">In that order</html:option><html:option value="true">Reversed</html:option></html:select>
<html:select property="searchType"><html:optionsCollection property="searchTypes"/></html:select>
<html:select property="stemType"><html:optionsCollection property="stemTypes"/></html:select>
Hits a page: <html:text property="pageLength" size="3"/>
<html:submit value="Search"/>
</html:form>

<h2>Advanced search</h2>
<html:form action="/advancedSearch">
<input type="hidden" name="method" value="search">
<html:hidden property="publicationId" value="${requestScope['com.drasatia.context.publication'].id}"/>
All of the words: <html:text property="all"/><br>
The exact phrase: <html:text property="exactPhrase"/><br>
At least one of the words: <html:text property="atLeastOne"/><br>
None of the words: <html:text property="without"/><br>
From <html:select property="startDay"><html:optionsCollection property="days"/></html:select>
<html:select property="startMonth"><html:optionsCollection property="months"/></html:select>
<html:select property="startYear"><html:optionsCollection property="years"/></html:select>
to <html:select property="toDay"><html:optionsCollection property="days"/></html:select>
<html:select property="toMonth"><html:optionsCollection property="months"/></html:select>
<html:select property="toYear"><html:optionsCollection property="years"/></html:select><br>
<html:select property="sortString"><html:optionsCollection property="sortStrings"/></html:select>
<html:select property="searchType"><html:optionsCollection property="searchTypes"/></html:select>
<html:select property="stemType"><html:optionsCollection property="stemTypes"/></html:select>
<html:submit value="Search"/>
</html:form>

<%
ResultPage resultPage = (ResultPage) request.getAttribute("com.drasatia.search.ResultPage");
if (resultPage != null) {
%>
<h2>Hits <%= resultPage.getFromHits() %> to <%= resultPage.getToHits() %> of <%= resultPage.getTotalHits() %></h2>
<ol id="hits" start="<%= resultPage.getFromHits() %>">
<% for (Iterator i = resultPage.iterator(); i.hasNext(); ) { Result result = (Result) i.next(); %>
<li><a href="<%= result.getUrl() %>"><%= result.getTitle() %></a>: <%= result.getDescription() %></li>
<% } %>
</ol>
<p id="pages">
<% if (resultPage.getPrevious()) { %><a href="<%= resultPage.getPreviousUrl() %>">Previous</a><% } %>
<% for (int n = 1; n <= resultPage.getNumberOfPages(); n++) { %> <a href="<%= resultPage.getUrl(n) %>"><%= n %></a><% } %>
<% if (resultPage.getNext()) { %><a href="<%= resultPage.getNextUrl() %>">Next</a><% } %>
</p>
<% } %>
</body>
</html>
