/*
 * Keeps permission records in a set and answers each lookup by filtering that set.
 */
package com.welvinex.awf.security.policy;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The application's side of the policy: permission records kept in memory.
 */
public class InMemoryPolicyDao implements PolicyDao {

    final Set<PermissionRecord> records = new HashSet<>();

    @Override
    public void insertPermissionRecord(PermissionRecord permissionRecord) {
        // Ids follow the insertion count, 1 for the first record and 2 for the second; records the
        // tests add straight to the set keep their own ids.
        permissionRecord.setPermissionId((long) records.size() + 1);
        records.add(permissionRecord);
    }

    @Override
    public Set<PermissionRecord> getPermissionRecords(Principal principal) {
        // Role records have no principal and are skipped; principals match by id, so separate
        // instances with the same id match.
        return records.stream().filter(r -> r.getPrincipal() != null
                        && r.getPrincipal().getPrincipalId().equals(principal.getPrincipalId())).collect(Collectors.toSet());
    }

    @Override
    public Set<PermissionRecord> getPermissionRecords(Role role) {
        return records.stream().filter(r -> r.getRole() != null && r.getRole().getName().equals(role.getName()))
                        .collect(Collectors.toSet());
    }
}
