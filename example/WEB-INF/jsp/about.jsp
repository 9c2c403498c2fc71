<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="fmt" uri="jakarta.tags.fmt" %>
<%@ taglib prefix="c" uri="jakarta.tags.core" %>
<p><fmt:message key="about.text"/></p>
<p>Spring Framework <c:out value="${springVersion}"/> (from the MVC controller),
server <c:out value="${serverInfo}"/> (from the definition controller bean).</p>
