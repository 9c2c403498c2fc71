<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="pt" uri="http://www.welvinex.com/tags/vc" %>
<%@ taglib prefix="c" uri="jakarta.tags.core" %>
<pt:page title="Order" lang="en">
<pt:part type="head"/>
<pt:part type="body">
<h1>Order</h1>
<c:if test="${not empty query}"><p>Searched for: <c:out value="${query}"/></p></c:if>
<pt:form commandName="order">
<pt:fieldset title="Customer">
<pt:input path="name" placeholder="Your name"/>
<pt:password path="password"/>
<pt:input name="code" value="A-1" label="Code" disabled="true"/>
<pt:textarea path="note" help="At most 200 characters"/>
<pt:file name="attachment" label="Attachment" accept=".pdf"/>
<pt:checkbox path="urgent"/>
<pt:hidden name="step" value="1"/>
</pt:fieldset>
<pt:amountInput path="price"/>
<pt:select path="state"><pt:codebookOptions codebook="orderState"/></pt:select>
<pt:select path="size"><pt:mapOptions map="${sizes}"/></pt:select>
<pt:select path="gift"><pt:mapOptions map="${giftWraps}"/></pt:select>
<pt:multiSelect path="colours">
<pt:collectionOptions items="${colourOptions}" idProperty="code" labelProperty="name" groups="${colourGroups}"/>
</pt:multiSelect>
<pt:submit action="save">Save</pt:submit>
<pt:submitIcon key="order.saveIcon" action="save" paramName="via" paramValue="icon"/>
<pt:submit action="delete" label="Delete" state="disabled"/>
</pt:form>
<pt:form action="${pageContext.request.contextPath}/app/order/search" id="searchForm">
<pt:search query="${query}"/>
</pt:form>
</pt:part>
</pt:page>
