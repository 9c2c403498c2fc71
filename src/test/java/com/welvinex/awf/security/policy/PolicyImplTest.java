/*
 * Tests PolicyImpl over the in-memory store: grants and denials are saved as records, and
 * getAccessController rebuilds a controller from the records of one principal or one role. It also
 * checks that failures during the build come out as PolicyException with the cause kept.
 */
package com.welvinex.awf.security.policy;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvinex.awf.security.policy.spring.web.UrlPermission;

import java.util.Set;

import org.junit.jupiter.api.Test;

class PolicyImplTest {

    private final InMemoryPolicyDao dao = new InMemoryPolicyDao();
    private final PolicyImpl policy = new PolicyImpl();

    PolicyImplTest() {
        policy.setPolicyDao(dao);
    }

    @Test
    void accessControllerIsRebuiltFromStoredRecords() throws Exception {
        // Principals and roles are lambdas returning an id or a name, the values the store matches
        // on.
        Principal alice = () -> 1L;
        Principal bob = () -> 2L;
        policy.grantPermissionToPrincipal(alice, new UrlPermission("admin/*"));
        policy.denyPermissionToPrincipal(alice, new UrlPermission("admin/secret"));
        // Actions given as write,read still imply read,write.
        policy.grantPermissionToPrincipal(alice, new DocumentPermission("reports.*", "write,read"));
        policy.grantPermissionToPrincipal(bob, new AllPermission());
        Role editor = () -> "editor";
        // This role record is placed straight into the store without going through the policy.
        dao.records.add(new PermissionRecord(99L, UrlPermission.class.getName(), null, editor, true, "edit/*", null));

        AccessController ac = policy.getAccessController(alice);
        assertTrue(ac.hasPermission(new UrlPermission("admin/users")));
        assertThrows(AccessControlException.class, () -> ac.checkPermission(new UrlPermission("admin/secret")));
        assertTrue(ac.hasPermission(new DocumentPermission("reports.y2024", "read,write")));
        // Alice's controller holds only her own records, not the editor role's.
        assertFalse(ac.hasPermission(new UrlPermission("edit/page")));

        assertTrue(policy.getAccessController(bob).hasPermission(new UrlPermission("any/page")));
        assertTrue(policy.getAccessController(editor).hasPermission(new UrlPermission("edit/page")));
        assertFalse(policy.getAccessController(editor).hasPermission(new UrlPermission("admin/users")));
    }

    @Test
    void failuresSurfaceAsPolicyException() {
        Principal carol = () -> 3L;
        // The record names a class that cannot be loaded, so the PolicyException carries a
        // ClassNotFoundException.
        dao.records.add(new PermissionRecord(1L, "com.example.MissingPermission", carol, null, true, "x", null));
        assertInstanceOf(ClassNotFoundException.class,
                        assertThrows(PolicyException.class, () -> policy.getAccessController(carol)).getCause());

        Principal dave = () -> 4L;
        // UrlPermission cannot be built from this name, and the build failure becomes the cause.
        dao.records.add(new PermissionRecord(2L, UrlPermission.class.getName(), dave, null, true, "no spaces", null));
        assertInstanceOf(PermissionBuildException.class,
                        assertThrows(PolicyException.class, () -> policy.getAccessController(dave)).getCause());

        // An exception from the store itself reaches the caller as a PolicyException.
        policy.setPolicyDao(new InMemoryPolicyDao() {
            @Override
            public Set<PermissionRecord> getPermissionRecords(Principal principal) {
                throw new PolicyException("store unavailable");
            }
        });
        assertThrows(PolicyException.class, () -> policy.getAccessController(carol));
    }
}
