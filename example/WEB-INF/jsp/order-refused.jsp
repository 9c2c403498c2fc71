<%@ page contentType="text/html; charset=UTF-8" %>
<p>This form was already submitted or has expired:
<a href="${pageContext.request.contextPath}/app/order">start again</a>.</p>
