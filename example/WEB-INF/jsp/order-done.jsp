<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="pt" uri="http://www.welvinex.com/tags/vc" %>
<pt:page title="Order saved" lang="en">
<pt:part type="head"/>
<pt:part type="body">
<pt:messages/>
<p><a href="${pageContext.request.contextPath}/app/order">New order</a></p>
</pt:part>
</pt:page>
