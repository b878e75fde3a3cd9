<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="p" uri="http://www.wl.com/framework/page" %>
<html>
<body>
<p:page page="${page}" action="${pageContext.request.contextPath}/pages" theme="${param.theme}">
<p>page ${page.pageNo} of ${page.totalPages}</p>
</p:page>
</body>
</html>
