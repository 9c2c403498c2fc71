/*
 * Declares how to get an AccessController for a principal or a role, and how to record a granted
 * or denied permission for a principal.
 */
package com.welvinex.awf.security.policy;

public interface Policy {

    AccessController getAccessController(Principal principal);

    AccessController getAccessController(Role role);

    void addPermissionToPrincipal(Principal principal, Permission permission, boolean grant);

    void grantPermissionToPrincipal(Principal principal, Permission permission);

    void denyPermissionToPrincipal(Principal principal, Permission permission);

}
