package com.welvinex.awf.security.policy.spring;

import com.welvinex.awf.security.policy.AccessController;
import com.welvinex.awf.security.policy.Principal;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * User details that carry the policy's {@link Principal} and the {@link AccessController} built for it. Applications
 * implement it and return it from {@link AbstractPolicyUserDetailsService#loadUserDetails(String)}, which attaches the
 * access controller.
 */
public interface FrameworkUserDetails extends UserDetails {

    /**
     * @return the principal of the security policy that this user stands for
     */
    Principal getPrincipal();

    /**
     * @return the access controller attached when the user was loaded
     */
    AccessController getAccessController();

    /**
     * @param accessController the access controller to attach
     */
    void setAccessController(AccessController accessController);
}
