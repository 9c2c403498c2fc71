<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="tpl" uri="http://www.welvinex.com/tags/templating" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><tpl:insert attribute="title"/></title>
</head>
<body>
<nav><tpl:insert attribute="menu"/></nav>
<main>
<h1><tpl:insert attribute="title"/></h1>
<tpl:insert attribute="body"/>
</main>
<footer><tpl:insert attribute="footer" library="awf"/></footer>
</body>
</html>
