package com.welvinex.awf.security.policy.spring;

import com.welvinex.awf.security.policy.AccessControlException;
import com.welvinex.awf.security.policy.AccessController;
import com.welvinex.awf.security.policy.Permission;
import com.welvinex.awf.security.policy.PermissionBuilder;
import com.welvinex.awf.security.policy.PermissionConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.core.Authentication;
import org.springframework.util.Assert;

/**
 * Base for deciders that build a permission from an object and actions through the configured
 * PermissionConfig and check it against the user's AccessController.
 */
public class AbstractPermissionDecider implements InitializingBean {

    protected final Logger logger = LoggerFactory.getLogger(getClass());
    private PermissionConfig permissionConfig;

    protected PermissionBuilder getPermissionBuilder() {
        return permissionConfig.getPermissionBuilder();
    }

    protected Class<? extends Permission> getPermissionClass(){
        return permissionConfig.getPermissionClass();
    }

    public void setPermissionConfig(PermissionConfig permissionConfig) {
        this.permissionConfig = permissionConfig;
    }

    protected PermissionConfig getPermissionConfig(){
        return permissionConfig;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Fails bean startup when no config is wired, since every helper here dereferences
        // permissionConfig.
        Assert.notNull(permissionConfig, "A Permission Config is mandatory");
    }

    /**
     * Checks the permission built from the object and actions against the
     * AccessController of the authenticated user.
     *
     * @param authentication authentication of the user
     * @param object object the permission is built for
     * @param actions actions the permission is built for
     * @return true if permitted; false otherwise, also when the check fails
     */
    protected boolean isPermitted(Authentication authentication, Object object, String actions) {
        // Throws rather than returning false when the authentication is null or carries no
        // FrameworkUserDetails; only AccessControlException is turned into a denial.
        final FrameworkUserDetails userDetails = SecurityUtils.getUserDetails(authentication);
        final AccessController       accessController = userDetails.getAccessController();
        final Permission requiredPermission = permissionConfig.buildPermission(object, actions);

        try {
            if (!accessController.hasPermission(requiredPermission)) {
                return false;
            }
        } catch (AccessControlException e) {
            return false;
        }
        return true;
    }

}
