<%@ page contentType="text/html; charset=UTF-8" session="false" import="java.util.*,com.welvinex.awf.codebook.db.CodebookEntity"
%><%@ taglib prefix="pt" uri="http://www.welvinex.com/tags/vc" %><%
CodebookEntity size = new CodebookEntity() {};
size.setLabel("size.m");
request.setAttribute("size", size);
Calendar calendar = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 30);
request.setAttribute("date", calendar.getTime());
%><pt:page dateFormat="dd.MM.yyyy" timeFormat="HH:mm" dateTimeFormat="yyyy-MM-dd HH:mm"><pt:part type="body">
<pt:table items="${[1]}">
<pt:tableColumn title="text" value="a<b"/>
<pt:tableColumn title="content">x<br></pt:tableColumn>
<pt:tableColumn title="date" value="${date}" type="date"/>
<pt:tableColumn title="time" value="${date}" type="time"/>
<pt:tableColumn title="datetime" value="${date}" type="datetime"/>
<pt:tableColumn title="codebook" value="${size}" type="codebook"/>
<pt:tableColumn title="checkbox" value="7" type="checkbox"/>
<pt:tableColumn title="link" value="http://example.org/?a=1&b=2" type="link"/>
<pt:tableColumn title="format" value="${42}" format="price"/>
<pt:tableColumn title="custom" value="<i>raw</i>" type="html"/>
</pt:table>
</pt:part></pt:page>
