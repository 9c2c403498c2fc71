/*
 * Decides access to a URL by turning the request path into a UrlPermission and checking it through
 * the inherited permission decider. The constructor registers UrlPermissionBuilder for
 * UrlPermission. vote picks out the marker attribute and passes the HTTP request on as the object
 * that the builder casts and turns into the permission name.
 */
package com.welvinex.awf.security.policy.spring.web;

import com.welvinex.awf.security.policy.Permission;
import com.welvinex.awf.security.policy.PermissionBuilder;
import com.welvinex.awf.security.policy.PermissionConfig;
import com.welvinex.awf.security.policy.spring.AbstractPermissionDecider;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Collection;

import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.FilterInvocation;

/**
 * Voter which grants or denies access to the requested url depending on
 * the {@link UrlPermission} built from the request URI (without context path).
 * Only config attributes equal to the process config attribute are voted on,
 * otherwise the voter abstains.
 *
 * @param <S>
 *            FilterInvocation
 */
public class UrlPermissionVoter<S> extends AbstractPermissionDecider implements
		AccessDecisionVoter<S> {

	public static final String DEFAULT_PROCESS_CONFIG_ATTRIBUTE = "URL_PERMISSION";
	/**
	 * Attribute value that marks a URL for this voter. It can be replaced through
	 * setProcessConfigAttribute, and supports compares against it exactly and case-sensitively.
	 */
	private String processConfigAttribute = DEFAULT_PROCESS_CONFIG_ATTRIBUTE;

	public UrlPermissionVoter() {
		super();
		PermissionConfig permissionConfig = new PermissionConfig(
				UrlPermission.class, new UrlPermissionBuilder());
		setPermissionConfig(permissionConfig);
	}

	public void setProcessConfigAttribute(String processConfigAttribute) {
		this.processConfigAttribute = processConfigAttribute;
	}

	public boolean supports(ConfigAttribute attribute) {
		if ((attribute.getAttribute() != null)
				&& attribute.getAttribute().equals(processConfigAttribute)) {
			return true;
		}
		return false;
	}

	public boolean supports(Class clazz) {
		return true;
	}

	public int vote(Authentication authentication, S object,
			Collection<ConfigAttribute> attributes) {
		// Only the first attribute that supports accepts decides the vote, and later ones are not
		// looked at. The object must be a FilterInvocation, or the cast below throws
		// ClassCastException.
		for (ConfigAttribute attribute : attributes) {
			if (supports(attribute)) {
				FilterInvocation filterInvocation = (FilterInvocation) object;
				HttpServletRequest request = filterInvocation.getHttpRequest();
				if (isPermitted(authentication, request, null)) {
					return AccessDecisionVoter.ACCESS_GRANTED;
				} else {
					return AccessDecisionVoter.ACCESS_DENIED;
				}
			}
		}
		return AccessDecisionVoter.ACCESS_ABSTAIN;

	}

	protected static class UrlPermissionBuilder implements PermissionBuilder {

		@Override
		public Permission buildPermission(
				Class<? extends Permission> permissionClass, Object object,
				String actions) {

			HttpServletRequest request = (HttpServletRequest) object;
			String uri = request.getRequestURI();
			String contextPath = request.getContextPath();
			// Drops the context path and the slash after it. For example, URI /app/admin/users
			// with context /app gives admin/users, and with an empty context path only the leading
			// slash goes.
			String path = uri.substring(contextPath.length() + 1);
			return new UrlPermission(path);
		}

	}

}
