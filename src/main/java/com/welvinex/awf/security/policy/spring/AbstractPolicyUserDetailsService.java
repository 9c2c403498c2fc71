package com.welvinex.awf.security.policy.spring;

import com.welvinex.awf.security.policy.AccessController;
import com.welvinex.awf.security.policy.Policy;
import com.welvinex.awf.security.policy.Principal;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.dao.DataAccessException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.util.Assert;

/**
 * Subclasses supply the user details; this class attaches the policy's AccessController so later
 * permission checks in SecurityUtils can find it.
 */
public abstract class AbstractPolicyUserDetailsService implements UserDetailsService, InitializingBean {

    private Policy policy;

    protected Policy getPolicy() {
        return policy;
    }

    public void setPolicy(Policy policy) {
        this.policy = policy;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Fails bean startup without a policy, since loadUserByUsername dereferences it on every
        // login.
        Assert.notNull(policy, "Policy is required");
    }

    /**
     * Loads user details and sets the accessController for the corresponding
     * principal.
     */
    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException, DataAccessException {
        FrameworkUserDetails userDetails = loadUserDetails(username);
        Principal principal = userDetails.getPrincipal();
        // The controller is resolved once per load and stored on the details, so policy changes
        // reach a user only when the details are loaded again.
        final AccessController accessController = policy.getAccessController(principal);
        userDetails.setAccessController(accessController);
        return userDetails;
    }

    /**
     * Loads the user details. An AccessController for the principal is set
     * on the returned object afterwards.
     *
     * @param username name of the user to load
     * @return FrameworkUserDetails object
     */
    protected abstract FrameworkUserDetails loadUserDetails(String username);

}
