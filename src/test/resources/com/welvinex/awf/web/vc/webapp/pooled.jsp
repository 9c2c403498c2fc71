<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.welvinex.com/tags/vc" prefix="pt" %>
<pt:page><pt:part type="body">
<% for (String p : new String[] { "x=1", "" }) { pageContext.setAttribute("p", p); %>
<pt:concat><pt:item>[${p}]</pt:item></pt:concat>
<pt:tabSet params="${p}"><pt:tab href="/pooled.jsp" title="T">tab</pt:tab></pt:tabSet>
<% } %>
<pt:page state="removed">removed page</pt:page>
</pt:part></pt:page>
