<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>${section.name}</title></head>
<body>
<p>Publication: <span id="publication">${requestScope['com.drasatia.publication.name']}</span></p>
<p>Section: <span id="section">${section.name}</span></p>
<p>Article: <span id="article">${article.id}</span></p>
<p>Preview: <span id="preview">${requestScope['com.drasatia.context.isPreview'] == true}</span></p>
<p>Remote address: <span id="remoteaddr">${requestScope['com.drasatia.context.remoteaddr']}</span></p>
</body>
</html>
