<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="tpl" uri="http://www.welvinex.com/tags/templating" %>
<%@ taglib prefix="c" uri="jakarta.tags.core" %>
<p>This page is the definition <code>home</code> of <code>WEB-INF/templating.xml</code>, rendered by
<code>TemplatingServlet</code>. It extends <code>layout</code>, replacing its title and body; the menu is
the definition <code>menu</code>, inserted by reference.</p>
<p>Server: <c:out value="${serverInfo}"/> (from the definition controller).</p>
<p>Request parameter <code>name</code> given: <tpl:insert attribute="named"/>.</p>
