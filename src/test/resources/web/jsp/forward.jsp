<%@ page session="false" %><%-- Forwards like a controller forwards to its view. --%><jsp:forward page="/tags.jsp"/>
