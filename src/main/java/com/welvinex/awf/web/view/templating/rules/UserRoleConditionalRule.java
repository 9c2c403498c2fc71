package com.welvinex.awf.web.view.templating.rules;

import com.welvinex.awf.security.policy.spring.FrameworkUserDetails;
import com.welvinex.awf.security.policy.spring.SecurityUtils;
import com.welvinex.awf.web.view.templating.ConditionalRule;
import com.welvinex.awf.web.view.templating.ProcessingContext;
import com.welvinex.awf.web.view.templating.support.TemplatingUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.security.core.GrantedAuthority;

/**
 * Conditional rule that passes when the logged-in user holds at least one accepted role.
 */
public class UserRoleConditionalRule implements ConditionalRule {

	public static final String DEFAULT_ROLES_PARAMETER = "roles";

	public static final String ROLE_DELIMITERS = ",; \n\t";

	private String rolesParameter = DEFAULT_ROLES_PARAMETER;

	/**
	 * Holds both super-user roles and roles from init; duplicates collapse because this is a set.
	 */
	private final Set<String> acceptedRolesSet = new HashSet<String>();

	public void setRolesParameter(String rolesParameter) {
		this.rolesParameter = rolesParameter;
	}

	protected String getRolesParameter() {
		return rolesParameter;
	}

	/**
	 * Roles added here are accepted alongside the init roles, whichever is called first, since
	 * both only add to the set.
	 */
	public void setSuperUserRoles(String[] roles) {
		Collections.addAll(acceptedRolesSet, roles);
	}
	
	/**
	 * Initializes the rule with the given parameters.
	 * 
	 * @param parameters
	 *            Map of name value parameter pairs passed to the conditional
	 *            rule.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public void init(Map parameters) {
		// Raw map, so a non-String value for the roles key fails here with a ClassCastException.
		String roles = (String) parameters.get(getRolesParameter());
		if (roles == null) {
			throw new IllegalArgumentException("Expected parameter '"
					+ getRolesParameter() + "' to contain allowed roles.");
		}
		roles = roles.trim();
		String[] rolesArray = TemplatingUtils.tokenizeToStringArray(roles,
				ROLE_DELIMITERS);
		// Init adds to the set and never clears it, so calling it twice accumulates roles.
		Collections.addAll(acceptedRolesSet, rolesArray);
	}

	/**
	 * Evaluates whether the logged-in user has one of the accepted roles.
	 * 
	 * @param processingCtx
	 *            The processing context.
	 * @return Returns true if a user is logged in and one of its authorities
	 *         is among the accepted roles. False otherwise.
	 */
	@Override
	public boolean evaluate(ProcessingContext processingCtx) {
		// Anonymous requests never match, even if an accepted role would otherwise apply.
		if (!SecurityUtils.isUserLoggedIn()) {
			return false;
		}
		FrameworkUserDetails userDetails = SecurityUtils.getUserDetails();
		Collection<? extends GrantedAuthority> authorities = userDetails
				.getAuthorities();
		for (GrantedAuthority grantedAuthority : authorities) {
			// Matching is exact and case-sensitive against the authority string.
			if (acceptsRole(grantedAuthority.getAuthority())) {
				return true;
			}
		}
		return false;
	}

	protected boolean acceptsRole(String role) {
		return acceptedRolesSet.contains(role);
	}
}
