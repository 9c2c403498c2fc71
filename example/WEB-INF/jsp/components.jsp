<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="pt" uri="http://www.welvinex.com/tags/vc" %>
<pt:page title="awf visual components">
<pt:part type="head"><pt:script src="/components.js"/></pt:part>
<pt:part type="body">
<pt:messages displayErrors="true"/>
<pt:box key="components.box" image="/box.svg">
	<pt:part type="header"/>
	<pt:part type="body">
		<pt:tabSet>
			<pt:tab href="/app/components" title="Links and icons">
				<pt:buttonbar>
					<pt:link href="/home.html">Home</pt:link>
					<pt:link href="/app/components" key="components.edit"/>
					<pt:link href="/app/about" state="disabled">About (disabled)</pt:link>
					<pt:link href="/app/secret" state="removed">Removed</pt:link>
				</pt:buttonbar>
				<p><pt:icon key="components.info"/> <pt:fileSize sizeInBytes="1048576"/></p>
				<p><pt:concat separator=", "><pt:item>one</pt:item><pt:item>two</pt:item><pt:item>three</pt:item></pt:concat></p>
				<p><pt:lineBreaker>first line
second line</pt:lineBreaker></p>
			</pt:tab>
			<pt:tab href="/app/components/form" title="Messages">
				<form method="post" action="${pageContext.request.contextPath}/app/components/form">
					<input name="name" value=""> <button type="submit">Save</button>
				</form>
			</pt:tab>
		</pt:tabSet>
	</pt:part>
	<pt:part type="footer"><a href="${pageContext.request.contextPath}/home.html">Back to the example</a></pt:part>
</pt:box>
</pt:part>
</pt:page>
