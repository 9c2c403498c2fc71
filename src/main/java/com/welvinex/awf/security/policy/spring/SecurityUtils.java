package com.welvinex.awf.security.policy.spring;

import com.welvinex.awf.security.policy.AccessControlException;
import com.welvinex.awf.security.policy.AccessController;
import com.welvinex.awf.security.policy.Permission;
import com.welvinex.awf.security.policy.Principal;

import java.util.Collection;

import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Static helpers over the thread-bound SecurityContext; every lookup reads the context of the
 * calling thread.
 */
public final class SecurityUtils {

    private SecurityUtils() {
    }

    /**
     * Gets authentication token from SecurityContext
     *
     * @return Authentication object
     */
    public static Authentication getAuthentication() {
        SecurityContext ctx = SecurityContextHolder.getContext();
        return ctx.getAuthentication();
    }

    /**
     * Gets authentication token from SecurityContext. If no token is available throws MissingAuthenticationException.
     *
     * @return Authentication object
     */
    public static Authentication getRequiredAuthentication() {
        final Authentication authentication = getAuthentication();
        if (authentication == null) {
            // Turns a missing token into a specific exception instead of a later
            // NullPointerException.
            throw new MissingAuthenticationException("Required authentication not set in security context");
        }
        return authentication;
    }

    /**
     * Returns true if user is non-anonymous and logged in
     *
     * @return true: user is logged in; false: otherwise
     */
    public static boolean isUserLoggedIn() {
        Authentication authentication = getAuthentication();
        // An anonymous token counts as present but not logged in.
        return authentication != null && !(authentication instanceof AnonymousAuthenticationToken);
    }

    /**
     * Gets FrameworkUserDetails from Authentication token obtained from
     * SecurityContext
     *
     * @return FrameworkUserDetails object
     */
    public static FrameworkUserDetails getUserDetails() {
        Authentication authentication = getRequiredAuthentication();
        return getUserDetails(authentication);
    }

    /**
     * Gets FrameworkUserDetails if provided in Authentication.Principal or
     * Authentication.Details and throws exception if not available
     *
     * @param authentication Authentication object
     * @return FrameworkUserDetails
     * @throws IllegalStateException if no UserDetails are set
     */
    public static FrameworkUserDetails getUserDetails(Authentication authentication) {
        // Guards the explicit-argument overload; the no-argument overload already throws
        // MissingAuthenticationException before reaching here.
        if (authentication == null) {
            throw new IllegalArgumentException("Authentication is null, cannot resolve user.");
        }
        // The principal is preferred; details are used only when the principal is not a
        // FrameworkUserDetails.
        if (authentication.getPrincipal() instanceof FrameworkUserDetails) {
            return (FrameworkUserDetails) authentication.getPrincipal();
        }
        if (authentication.getDetails() instanceof FrameworkUserDetails) {
            return (FrameworkUserDetails) authentication.getDetails();
        }

        throw new IllegalStateException("User details not set in authentication object!");
    }

    /**
     * Returns user's security Principal
     *
     * @return Principal
     */
    public static Principal getPrincipal() {
        // Throws when no authentication or no FrameworkUserDetails is available, rather than
        // returning null.
        return getUserDetails().getPrincipal();
    }

    /**
     * Returns AccessController attached to current user's security context
     *
     * @return AccessController
     */
    public static AccessController getAccessController() {
        return getUserDetails().getAccessController();
    }

    /**
     * Evaluates if user's security context has an authority equal to "role"
     *
     * @param role Role being evaluated
     * @return true: security context has an authority equal to "role"; false: otherwise
     */
    public static boolean isUserInRole(String role) {
        // A null role never matches, and no authentication means no roles.
        if (role == null) {
            return false;
        }
        final Authentication authentication = getAuthentication();
        if (authentication == null) {
            return false;
        }

        final Collection<? extends GrantedAuthority> authorities;
        // Anonymous tokens carry no FrameworkUserDetails, so their own authorities are used; for
        // any other token the details must be present or this throws.
        if (authentication instanceof AnonymousAuthenticationToken) {
            authorities = authentication.getAuthorities();
        } else {
            final FrameworkUserDetails userDetails = getUserDetails(authentication);
            authorities = userDetails.getAuthorities();
        }
        for (GrantedAuthority grantedAuthority : authorities) {
            // Exact, case-sensitive match on the authority string.
            if (role.equals(grantedAuthority.getAuthority())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the AccessController attached to the current user's security context
     * to verify if the user is permitted the requested permission.
     *
     * @param permission Permission object to test
     * @return true if user has the permission; false otherwise.
     */
    public static boolean hasPermission(Permission permission) {
        // A failing check counts as a denial; a missing authentication or user details still
        // throws.
        try {
            return getAccessController().hasPermission(permission);
        } catch (AccessControlException e) {
            return false;
        }
    }
}
