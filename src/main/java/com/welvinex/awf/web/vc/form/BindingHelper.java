package com.welvinex.awf.web.vc.form;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.PageContext;

import org.springframework.util.Assert;
import org.springframework.web.servlet.support.BindStatus;
import org.springframework.web.servlet.support.RequestContext;

/**
 * A helper class for data binding of form tags.
 *
 */
public final class BindingHelper {

    /**
     * Disabling instantiation of helper instances of this class.
     */
    private BindingHelper() {}

    /**
     * Gets bound value.
     *
     * @param path path within the object to be bound.
     * @param commandName form name.
     * @param pageContext JSP page context.
     *
     * @return bound value.
     */
    public static Object getValue(String path, String commandName, PageContext pageContext) {
        // Returns null when no bind status is produced instead of failing.
        BindStatus status = getBindStatus(path, commandName, pageContext);
        Object value = null;
        if (status != null) {
            value = status.getValue();
        }
        return value;
    }

    /**
     * Retrieves the error messages for the field to be bound to.
     *
     * @param path field path
     * @param commandName form name
     * @param pageContext JSP page context
     * @return the error messages (String array).
     */
    public static String[] getErrorMessages(String path, String commandName, PageContext pageContext) {

        Assert.hasText(commandName, "'commandName' must not be null or empty");
        Assert.notNull(pageContext, "'pageContext' must not be null");

        String[] messages = null;

        // A null path means no field binding, so null is returned, not an empty array.
        if (path == null) {
            // A value for the "path" attribute was not explicitly provided ->
            // no constructed field error messages.
            return messages;
        }

        BindStatus status = getBindStatus(path, commandName, pageContext);
        if (status != null) {
            messages = status.getErrorMessages();
        }

        return messages;
    }

    /**
     * Returns the binding status based on the {@code commandName} parameter in
     * the given {@link PageContext}, and the given field to bind to.
     *
     * @param path field path
     * @param commandName form name
     * @param pageContext JSP page context
     * @return the BindStatus instance
     */
    public static BindStatus getBindStatus(String path, String commandName, PageContext pageContext) {
        String bindPath = getBindPath(path, commandName, pageContext);
        RequestContext requestContext = new RequestContext((HttpServletRequest)pageContext.getRequest());
        // The false argument keeps bound values unescaped.
        return new BindStatus(requestContext, bindPath, false);
    }

    /**
     * Returns the combined path for a binding from the given {@code resolvedSubPath}, the given command name and
     * possibly a parent path from the nested path stored in the request.
     *
     * @param resolvedSubPath Resolved subpath of the path received from the nested tree.
     * @param commandName command name.
     * @param pageContext JSP page context.
     *
     * @return Combined path for a binding.
     */
    private static String getBindPath(final String resolvedSubPath, final String commandName, final PageContext pageContext) {
        // Builds "command.nested.sub"; e.g. command "order", nested "items[0]." and path "price"
        // give "order.items[0].price". The dot check avoids a doubled dot when the nested path
        // already ends with one.
        StringBuilder sb = new StringBuilder();
        sb.append(commandName);
        String nestedPath = getNestedPath(pageContext);
        if (nestedPath != null) {
            sb.append('.').append(nestedPath);
        }
        if (resolvedSubPath != null) {
            if (sb.charAt(sb.length() - 1) != '.') {
                sb.append('.');
            }
            sb.append(resolvedSubPath);
        }
        return sb.toString();
    }

    /**
     * Returns the value of the nested path.
     *
     * @param pageContext JSP page context.
     *
     * @return value of the nested path
     */
    private static String getNestedPath(final PageContext pageContext) {
        // The nested path is read from request scope, so it is shared by all tags of the request.
        return (String)pageContext.getAttribute("nestedPath", PageContext.REQUEST_SCOPE);
    }
}
