<%@ page contentType="text/html; charset=UTF-8" session="false" import="java.util.*,com.welvinex.awf.page.ListPage"
%><%@ taglib prefix="pt" uri="http://www.welvinex.com/tags/vc" %><%
List<Integer> numbers = new ArrayList<>();
for (int i = 1; i <= Integer.parseInt(request.getParameter("total")); i++) {
    numbers.add(i);
}
String pageNumber = request.getParameter("pageInfo.pageNumber");
request.setAttribute("numbers", pageNumber == null ? numbers : new ListPage<>(numbers, Integer.parseInt(pageNumber), 2));
%><pt:page><pt:part type="body">
<pt:table items="${numbers}" var="n"><pt:tableColumn title="n" value="${n}"/>
<pt:tableFooter className="foot">items ${n}<pt:paginationBar/></pt:tableFooter>
</pt:table>
</pt:part></pt:page>
