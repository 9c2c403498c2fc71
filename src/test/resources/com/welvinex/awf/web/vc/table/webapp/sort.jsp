<%@ page contentType="text/html; charset=UTF-8" session="false" import="java.util.*,com.welvinex.awf.codebook.CodebookItem"
%><%@ taglib prefix="pt" uri="http://www.welvinex.com/tags/vc" %><%
request.setAttribute("persons", List.of(new CodebookItem("a", "Ann")));
%><pt:page><pt:part type="body">
<pt:table id="people" items="${persons}">
<pt:tableColumn property="label" sortable="true"/>
<pt:tableColumn id="code" value="x" sortable="true"/>
<pt:tableColumn property="id" title="Id"/>
</pt:table>
</pt:part></pt:page>
