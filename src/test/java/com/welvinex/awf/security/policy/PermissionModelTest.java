/*
 * Checks the permission model from name matching upward. It covers TreeName with dotted atoms and
 * a trailing * wildcard, VectorName with a colon-separated second part, and a Permissions
 * collection that implies by class, name and actions. It also covers AccessControllerImpl, which
 * weighs a denied set against a granted set, shows that AllPermission covers every class, and
 * checks that a controller keeps both sets through Java serialization.
 */
package com.welvinex.awf.security.policy;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvinex.awf.security.policy.spring.web.UrlPermission;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class PermissionModelTest {

    @Test
    void wildcardNamesImplyNarrowerNames() {
        TreeName ab = new TreeName("a.b");
        // The wildcard covers names below a at any depth but not a itself; a plain name implies
        // only an equal name, and * alone covers everything.
        assertTrue(new TreeName("a.*").implies(ab));
        assertTrue(new TreeName("a.*").implies(new TreeName("a.b.*")));
        assertFalse(new TreeName("a.*").implies(new TreeName("a")));
        assertFalse(ab.implies(new TreeName("a.*")));
        assertTrue(new TreeName("*").implies(ab));
        assertTrue(ab.implies(new TreeName("a.b")));
        assertFalse(ab.implies(new TreeName("a.c")));

        // The first part matches as a tree name and the part after the colon must be equal; a
        // pattern without that part implies any second part, while a name lacking it is not
        // implied by one that has it.
        VectorName v = new VectorName("a.*:x");
        assertTrue(v.implies(new VectorName("a.b:x")));
        assertFalse(v.implies(new VectorName("a.b:y")));
        assertFalse(v.implies(new VectorName("a.b")));
        assertTrue(new VectorName("a.*").implies(new VectorName("a.b:y")));
    }

    @Test
    void namesEndWithTheirTrailingAtoms() {
        // Matching is by whole trailing atoms, with * counted as an atom, so a.b.* ends with b.*
        // but not with b.
        assertTrue(new TreeName("a.b").endsWith(new TreeName("b")));
        assertTrue(new TreeName("a.b.*").endsWith(new TreeName("b.*")));
        assertFalse(new TreeName("a.b.*").endsWith(new TreeName("b")));
        assertFalse(new TreeName("a.b").endsWith(new TreeName("a")));
    }

    @Test
    void permissionsImplyByClassNameAndActions() {
        Permissions p = new Permissions();
        p.add(new UrlPermission("admin/*"));
        p.add(new DocumentPermission("reports.*", "read"));
        p.add(new DocumentPermission("reports.y2024", "write"));

        assertTrue(p.implies(new UrlPermission("admin/users")));
        assertFalse(p.implies(new UrlPermission("public")));
        assertFalse(p.implies(new DocumentPermission("admin.users", "read")));
        // read from one entry and write from another together imply both
        assertTrue(p.implies(new DocumentPermission("reports.y2024", "read,write")));
        assertTrue(p.implies(new DocumentPermission("reports.y2023", "read")));
        // Write is granted only on reports.y2024, so reports.y2023 gets read alone.
        assertFalse(p.implies(new DocumentPermission("reports.y2023", "read,write")));
    }

    @Test
    void accessControllerLetsADenialWinOverAGrant() throws Exception {
        Permissions granted = new Permissions();
        granted.add(new UrlPermission("admin/*"));
        Permissions denied = new Permissions();
        denied.add(new UrlPermission("admin/secret"));
        AccessController ac = new AccessControllerImpl(granted, denied);

        ac.checkPermission(new UrlPermission("admin/users"));
        assertTrue(ac.hasPermission(new UrlPermission("admin/users")));
        // A permission that is simply not granted makes hasPermission return false, while an
        // explicit denial makes it throw.
        assertFalse(ac.hasPermission(new UrlPermission("public")));
        // wasDenied tells a refusal from the denied set, true here, apart from a missing grant,
        // false below.
        assertTrue(assertThrows(AccessControlException.class,
                        () -> ac.checkPermission(new UrlPermission("admin/secret"))).wasDenied());
        assertThrows(AccessControlException.class, () -> ac.hasPermission(new UrlPermission("admin/secret")));
        assertFalse(assertThrows(AccessControlException.class,
                        () -> ac.checkPermission(new UrlPermission("public"))).wasDenied());
        // Once the granted collection has been passed to the controller, it accepts no more
        // entries.
        assertThrows(IllegalStateException.class, () -> granted.add(new UrlPermission("public")));
    }

    @Test
    void allPermissionGrantsOrDeniesEverything() throws Exception {
        Permissions all = new Permissions();
        all.add(new AllPermission());
        AccessController grantsAll = new AccessControllerImpl(all, new Permissions());
        assertTrue(grantsAll.hasPermission(new UrlPermission("any/page")));
        assertTrue(grantsAll.hasPermission(new DocumentPermission("reports.y2024", "read,write")));

        Permissions granted = new Permissions();
        granted.add(new UrlPermission("*"));
        Permissions none = new Permissions();
        none.add(new AllPermission());
        // AllPermission in the denied set refuses even what * grants.
        AccessController deniesAll = new AccessControllerImpl(granted, none);
        assertThrows(AccessControlException.class, () -> deniesAll.checkPermission(new UrlPermission("any")));
    }

    @Test
    void accessControllerSurvivesSerialization() throws Exception {
        Permissions granted = new Permissions();
        granted.add(new DocumentPermission("reports.*", "read,write"));
        granted.add(new UrlPermission("admin/*"));
        Permissions denied = new Permissions();
        denied.add(new AllPermission());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Both controllers go into one stream and are read back in the same order.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new AccessControllerImpl(granted, new Permissions()));
            out.writeObject(new AccessControllerImpl(new Permissions(), denied));
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            AccessController copy = (AccessController) in.readObject();
            assertTrue(copy.hasPermission(new DocumentPermission("reports.y2024", "write")));
            assertTrue(copy.hasPermission(new UrlPermission("admin/users")));
            assertFalse(copy.hasPermission(new UrlPermission("public")));
            AccessController denying = (AccessController) in.readObject();
            assertThrows(AccessControlException.class, () -> denying.hasPermission(new UrlPermission("public")));
        }
    }
}
