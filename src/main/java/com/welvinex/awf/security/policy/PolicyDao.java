/*
 * Declares storing one permission record and loading the records tied to a principal or to a role,
 * each able to fail with PolicyException.
 */
package com.welvinex.awf.security.policy;

import java.util.Set;

/**
 * Data Access Object for policies and roles.
 *
 */
public interface PolicyDao {

    void insertPermissionRecord(PermissionRecord permissionRecord) throws PolicyException;

    Set<PermissionRecord> getPermissionRecords(Principal principal) throws PolicyException;

    Set<PermissionRecord> getPermissionRecords(Role role) throws PolicyException;
}
