<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.welvinex.awf.messages.*, org.springframework.validation.MapBindingResult, java.util.HashMap" %>
<%@ taglib uri="http://www.welvinex.com/tags/vc" prefix="pt" %>
<%
	MessageContext mc = new MessageContext();
	mc.addInfo("msg.info");
	mc.addSuccess("msg.success");
	mc.addWarning("msg.warning");
	mc.addError("msg.error");
	MessageContextHolder.setMessageContext(mc);
	MapBindingResult errors = new MapBindingResult(new HashMap<>(), "form");
	errors.reject("form.invalid", "Form <invalid>");
	request.setAttribute("formErrors", errors);
%>
<pt:page title="Tags & <more>" lang="en">
<pt:part type="head"><pt:script src="/head.js"/></pt:part>
<pt:part type="body">
<pt:messages displayErrors="true"/>
<pt:box title="Box" image="/box.svg" data-x="1"><pt:part type="header"/><pt:part type="body">box body</pt:part><pt:part type="footer">box foot</pt:part></pt:box>
<pt:tabSet params="x=1">
<pt:tab href="/tags.jsp?t=1" title="One" counter="3">active body</pt:tab>
<pt:tab href="/other.do" title="Two">inactive body</pt:tab>
</pt:tabSet>
<pt:buttonbar>
<pt:link href="/text.do">Text <b></pt:link>
<pt:link href="/image.do" image="/img.svg" tooltip="Img"/>
<pt:link href="/off.do" state="disabled">Off</pt:link>
<pt:link href="/hidden.do" state="hidden">Hidden</pt:link>
<pt:link href="/removed.do" state="removed">Removed</pt:link>
</pt:buttonbar>
<pt:icon key="icon.save"/>
<pt:fileSize sizeInBytes="2048"/>
<pt:concat separator=", " before="[" after="]"><pt:item>a</pt:item><pt:item>b</pt:item></pt:concat>
<pt:lineBreaker>l1
l2</pt:lineBreaker>
<pt:script src="/late.js"/>
</pt:part>
</pt:page>
<% MessageContextHolder.clear(); %>
