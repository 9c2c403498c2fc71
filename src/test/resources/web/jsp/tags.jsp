<%@ page contentType="text/plain; charset=UTF-8" session="false" %><%@ taglib prefix="pt" uri="http://www.welvinex.com/tags/vc" %>
replaced=<pt:sameUrl><pt:param name="page" value="2"/><pt:param name="sort" value="name"/></pt:sameUrl>
kept=<pt:sameUrl replace="false"><pt:param name="page" value="9"/></pt:sameUrl>
contains=${pt:contains(['a', 'b'], 'b')},${pt:contains(null, 'b')}
containsArray=${pt:containsArray(paramValues.tag, 'y')},${pt:containsArray(paramValues.tag, 'z')}
isSelected=${pt:isSelected('a,b,c', 'b')},${pt:isSelected('a, b', 'b')}
ids=${pt:generateId() != pt:generateId()}
toMap=${pt:toMap(['x', 'y'])}
