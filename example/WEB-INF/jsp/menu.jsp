<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="tpl" uri="http://www.welvinex.com/tags/templating" %>
<%@ taglib prefix="c" uri="jakarta.tags.core" %>
<h2><tpl:insert attribute="heading"/></h2>
<ul>
<li><a href="<c:url value="/home.html"/>">Home</a> (TemplatingServlet)</li>
<li><a href="<c:url value="/app/about"/>">About</a> (Spring MVC)</li>
<li><a href="<c:url value="/app/components"/>">Visual components</a> (Spring MVC, pt: tags)</li>
<li><a href="<c:url value="/app/order"/>">Order form</a> (Spring MVC, pt: form tags)</li>
<li><a href="<c:url value="/app/people"/>">People</a> (Spring MVC, pt:table)</li>
</ul>
