/*
 * Identifies a role by name, for looking up a role's access controller.
 */
package com.welvinex.awf.security.policy;

public interface Role {

    String getName();
}
