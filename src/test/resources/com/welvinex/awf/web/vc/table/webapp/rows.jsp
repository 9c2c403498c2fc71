<%@ page contentType="text/html; charset=UTF-8" session="false" import="java.util.*,com.welvinex.awf.codebook.CodebookItem,com.welvinex.awf.page.ListPage"
%><%@ taglib prefix="pt" uri="http://www.welvinex.com/tags/vc" %><%
List<CodebookItem> people = List.of(new CodebookItem("a", "Ann <b>"), new CodebookItem("b", "Bob"), new CodebookItem("c", "Cy"));
request.setAttribute("persons", people);
request.setAttribute("secondPage", new ListPage<>(people, 2, 2));
request.setAttribute("none", List.of());
%><pt:page><pt:part type="body">
<pt:table id="people" items="${persons}" var="p" className="list" data-role="grid">
<pt:tableColumn property="label" url="detail?id=${p.id}&x=1"/>
<pt:tableColumn title="Row" value="${p_}"/>
<pt:tableColumn key="col.body">[${p.id}]</pt:tableColumn>
<pt:tableColumn id="code" value="${p.id == 'b' ? null : p.id}" data-col="code"/>
</pt:table>
<pt:table items="${secondPage}" var="q"><pt:tableColumn property="id" title="Id"/><pt:tableColumn id="code" value="${q_}"/></pt:table>
<pt:table items="${none}"><pt:tableColumn property="id" title="Id"/></pt:table>
<pt:table id="nobody" items="${none}"><pt:tableColumn property="id" title="Id"/></pt:table>
</pt:part></pt:page>
