<%@ page contentType="text/html; charset=UTF-8" import="com.welvinex.awf.messages.*" %>
<%@ taglib uri="http://www.welvinex.com/tags/vc" prefix="pt" %>
<% MessageContext mc = new MessageContext(); mc.addError("msg.error"); MessageContextHolder.setMessageContext(mc); %>
<pt:page baseUrl="/app"><pt:part type="body">[${baseUrl}]
<pt:messages displayErrors="true"/>
<pt:tabSet><pt:tab href="/base.jsp?back=/x" title="B">b body</pt:tab></pt:tabSet>
<pt:concat before="(" after=")"><pt:item/><pt:item>b</pt:item></pt:concat>
<pt:icon key="icon.save"/><pt:link href="/x.do" image="/i.svg"/>
<pt:script src="app.js"/>
</pt:part></pt:page>
<% MessageContextHolder.clear(); %>
