package com.welvinex.awf.web.vc.form;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Template tag class for using as base class for interceptors that are executed on special form submit
 * (e.g. on saveAndMoveNext) and exposed to user by special {@link SubmitTag} configured with this interceptor.
 *
 */
public abstract class AbstractSubmitInterceptor implements HandlerInterceptor, BeanNameAware {

    /** Logger available to subclasses */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Is set to bean name in setBeanName function.
     */
    private String beanName;

    /**
     * Control name prefix (field-having name of what control, that invokes this interceptor, has - since there could be more submit controls on one page,
     * user needs to set unique and different name of each control.
     */
    private String controlPrefix;

    /**
     * Parameter ALLOW_INTERCEPTOR_PREFIX is used to track, what interceptor on what page gets invoked, so if
     * form contains more than one interceptor, each of them recognizes, if page that user is passing
     * might contain also him and so interceptor is correctly registered.
     */
    public static final String ALLOW_INTERCEPTOR_PREFIX = "com.welvinex.awf.tags.hiform.interceptors.";


    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    /**
     * Gets control's prefix (interceptor is only applied, when the submitted control has a name starting with the controlPrefix.
     *
     * @return name prefix
     */
    public String getControlPrefix() {
        return this.controlPrefix;
    }

    /**
     * Sets control's prefix (interceptor is only applied, when the submitted control has a name starting with the controlPrefix.
     *
     * @param controlPrefix name prefix
     */
    public void setControlPrefix(String controlPrefix) {
        this.controlPrefix = controlPrefix;
    }

    /**
     * Gets interceptor bean name.
     *
     * @return name of bean
     */
    public String getBeanName() {
        return beanName;
    }

    /**
     * Is only invoked if on the passing page is needed ALLOW_INTERCEPTOR set to true (then, this parameter occurs in the parameters of request).
     *
     * @param request HTTP request.
     * @param handler the chosen handler to execute, for type and/or instance evaluation
     */
    protected boolean isInvoked(HttpServletRequest request, Object handler) {
        // The flag parameter name is the fixed prefix plus this bean's name, so each interceptor
        // bean reads its own flag; a bean named "saveNext" checks
        // "com.welvinex.awf.tags.hiform.interceptors.saveNext". Only the value "true", in any
        // case, enables it; a missing parameter gives false.
        String changedName = ALLOW_INTERCEPTOR_PREFIX + getBeanName();
        return "true".equalsIgnoreCase(request.getParameter(changedName));
    }

    /**
     * Gets full name of the parameter starting with {@code controlPrefix} (or {@code null} if none has been found).
     *
     * @param request HTTP request.
     * @return name of the submitted parameter
     */
    protected String getFullNameForSubmittedControl(HttpServletRequest request) {
        Enumeration<String> paramEnum = request.getParameterNames();
        String value = null;

        // The first parameter name that starts with the prefix is taken, in whatever order the
        // container enumerates names, so the count check in preHandle guards against several
        // matches.
        while (paramEnum.hasMoreElements()) {
            final String paramName = paramEnum.nextElement();
            if (paramName.startsWith(getControlPrefix())) {
                value = paramName;
                break;
            }
        }
        // An image submit sends "name.x" and "name.y"; the two-character suffix is cut so both map
        // to one control name, e.g. "saveNext.x" becomes "saveNext".
        if (value != null && (value.endsWith(".x") || value.endsWith(".y"))) {
            // ImageComponent submit ".x" and ".y" shouldn't be here
            value = value.substring(0, value.length() - 2);
        }
        return value;
    }

    /**
     * Checks, if there is a submit parameter starting with {@code controlPrefix}.
     *
     * @param request HTTP request.
     * @return true or false
     */
    protected boolean containsControlWithPrefix(HttpServletRequest request) {
        return getFullNameForSubmittedControl(request) != null;
    }

    /**
     * Checks, if there are more submit controls with the same name. In the case, there is an invalid numbers, an {@link RuntimeException} is thrown.
     *
     * @param request HTTP request.
     */
    private void checkNumberOfSubmittedControls(HttpServletRequest request) {
        Enumeration<String> paramEnum = request.getParameterNames();
        int imageSubmitsNumber = 0;
        int nonImageSubmitsNumber = 0;
        // Counts matching parameters, splitting image coordinates from plain submits. One image
        // control yields two names (".x" and ".y"), hence the limit of two for images against one
        // for plain controls.
        while (paramEnum.hasMoreElements()) {
            final String paramName = paramEnum.nextElement();
            if (paramName.startsWith(getControlPrefix())) {
                if (paramName.endsWith(".x") || paramName.endsWith(".y")) {
                    imageSubmitsNumber++;
                } else {
                    nonImageSubmitsNumber++;
                }
            }
        }

        if (nonImageSubmitsNumber > 1 || imageSubmitsNumber > 2) {
            throw new RuntimeException("Unable to filter multiple submit request. Found more than one parameter which name starts with '" + getControlPrefix() + "'");
        }
        // Mixing both kinds means two different controls matched the prefix, which cannot be
        // resolved to one.
        if (nonImageSubmitsNumber > 0 && imageSubmitsNumber > 0) {
            throw new RuntimeException("Unable to filter multiple submit request. Found both image submit controls and non-image submit controls with prefix '" + getControlPrefix() + "'");
        }
    }

    /**
     * Executes interceptor and control function specific for this interceptor. Before the executing interceptor is ensured, that all conditions needed
     * for interceptor execution are fulfilled ({@link #isInvoked}, {@link #containsControlWithPrefix}, {@link #checkNumberOfSubmittedControls}).
     *
     * @param request HTTP request.
     * @param response HTTP response.
     * @param handler the chosen handler to execute, for type and/or instance evaluation
     * @return true or false
     */
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // The count check runs only after both the flag and a matching control are present;
        // requests without them pass through untouched and return true so the chain continues.
        if (isInvoked(request, handler) && containsControlWithPrefix(request)) {
            checkNumberOfSubmittedControls(request);
            // The subclass's result decides whether the handler runs; false stops the request
            // here.
            return preprocessRequest(request, response, handler);
        }
        return true;
    }

    /**
     * Executes interceptor's function (execupied at the moment before hadler's execution). Function has to be overridden for needs and function of real interceptor.
     *
     * @param request HTTP request.
     * @param response HTTP response.
     * @param handler for the interceptor to be able to perform the real action in preHandle method
     * @return true or false
     */
    protected abstract boolean preprocessRequest(HttpServletRequest request, HttpServletResponse response, Object handler);
}
