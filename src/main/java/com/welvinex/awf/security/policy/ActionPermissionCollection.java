package com.welvinex.awf.security.policy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * PermissionCollection for {@link ActionPermission}s.
 */
class ActionPermissionCollection extends AbstractPermissionCollection {

    private static final long serialVersionUID = -4146639973294612126L;

    private final List<Permission> permissions = new ArrayList<>();

    /**
     * Set by the first add. Until then no permission is implied.
     */
    private String permClassName;

    @Override
    public boolean implies(Permission p) {
        if (!(p instanceof ActionPermission)) {
            return false;
        }

        // all permission in this collection are of the same sub-type
        if (!p.getClass().getName().equals(permClassName)) {
            return false;
        }

        // Some of the ActionPermissions in this collection may each imply a subset of the actions in p. Collect them until the set
        // of actions implied == the set of actions in p.

        // if all the bits set for that==1, the actions of p are satisfied
        int desired = ((ActionPermission)p).getMask();

        // the actions which the members of this collection imply
        int effective = 0;
        // the actions which are not yet implied
        int needed = desired;

        for (Permission permission : permissions) {
            ActionPermission x = (ActionPermission)permission;
            // Uses only members that contribute bits still needed and whose name implies p's name.
            // Masks are combined across members, so read from one entry and write from another can
            // together imply "read,write".
            if (((needed & x.getMask()) != 0) && x.impliesIgnoreMask(p)) {
                effective |= x.getMask();
                // Returns as soon as all desired bits are covered. A p with mask 0 is never
                // implied, since no member can pass the needed test.
                if ((effective & desired) == desired) {
                    return true;
                }
                // The desired bits not yet covered. Because of the early return, effective never
                // covers all of desired at this point.
                needed = (desired ^ effective);
            }
        }
        return false;
    }

    @Override
    public void add(Permission p) {
        if (isReadOnly()) {
            throw new IllegalStateException("attempt to add a Permission to a readonly PermissionCollection"); //$NON-NLS-1$
        }

        // The first permission fixes the exact class every later entry must have.
        if (permissions.isEmpty()) {
            if (p instanceof ActionPermission) {
                permClassName = p.getClass().getName();
            } else {
                throw new IllegalArgumentException("invalid permission: " //$NON-NLS-1$
                                + p);
            }
        } else if (!p.getClass().getName().equals(permClassName)) {
            throw new IllegalArgumentException("invalid permission: " //$NON-NLS-1$
                            + p);
        }
        permissions.add(p);
    }

    @Override
    public Iterator<Permission> iterator() {
        return permissions.iterator();
    }

}
