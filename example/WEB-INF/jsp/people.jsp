<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="pt" uri="http://www.welvinex.com/tags/vc" %>
<pt:page title="awf tables">
<pt:part type="body">
<pt:box key="people.title">
	<pt:part type="header"/>
	<pt:part type="body">
		<pt:table id="people" items="${persons}" var="person">
			<pt:tableColumn property="name" sortable="true"/>
			<pt:tableColumn property="born" type="date" sortable="true"/>
			<pt:tableColumn property="country" type="codebook"/>
			<pt:tableFooter><pt:paginationBar/></pt:tableFooter>
		</pt:table>
	</pt:part>
	<pt:part type="footer"><a href="${pageContext.request.contextPath}/home.html">Back to the example</a></pt:part>
</pt:box>
</pt:part>
</pt:page>
