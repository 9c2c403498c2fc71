/*
 * Builds AccessControllers from permission records loaded through the PolicyDao, and saves new
 * records for principals. A lookup loads the records and turns each one into a Permission by
 * loading its type through the thread's context class loader and passing name and actions to the
 * PermissionBuilder. It then sorts the results into granted and denied Permissions. Saving goes
 * the other way: the record gets the permission's class name, plus its name and actions where its
 * type exposes them. setPolicyDao must be called before any lookup or save, because dao starts as
 * null.
 */
package com.welvinex.awf.security.policy;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This ancillary base class helps to set up policies.
 *
 */
public class PolicyImpl implements Policy {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private PolicyDao dao;
    private PermissionBuilder permissionBuilder;

    public PolicyImpl() {
        // The default builder stays in place unless setPermissionBuilder replaces it.
        permissionBuilder = new DefaultPermissionBuilder();
    }

    public void setPolicyDao(PolicyDao dao) {
        this.dao = dao;
    }

    public void setPermissionBuilder(PermissionBuilder permissionBuilder) {
        this.permissionBuilder = permissionBuilder;
    }

    protected PolicyDao getPolicyDao() {
        return dao;
    }

    protected PermissionBuilder getPermissionBuilder() {
        return permissionBuilder;
    }

    @Override
    public AccessController getAccessController(Principal principal) {
        Set<PermissionRecord> permissionRecords = dao.getPermissionRecords(principal);
        return createAccessController(permissionRecords);
    }

    @Override
    public AccessController getAccessController(Role role) {
        Set<PermissionRecord> permissionRecords = dao.getPermissionRecords(role);
        return createAccessController(permissionRecords);
    }

    protected AccessController createAccessController(Set<PermissionRecord> permissionRecords) {
        PermissionCollection granted = new Permissions();
        PermissionCollection denied = new Permissions();
        // An empty record set gives a controller whose granted and denied collections are both
        // empty.
        for (PermissionRecord record : permissionRecords) {
            Permission p;
            try {
                p = toPermission(record);
            } catch (Exception e) {
                // One record that can't be turned into a Permission aborts the whole build instead
                // of being skipped.
                throw new PolicyException(e);
            }

            // Each record lands in exactly one collection, chosen by its granted flag.
            if (record.isGranted()) {
                granted.add(p);
            } else {
                denied.add(p);
            }
        }
        return new AccessControllerImpl(granted, denied);
    }

    @Override
    public void grantPermissionToPrincipal(Principal principal, Permission permission) {
        addPermissionToPrincipal(principal, permission, true);
    }

    @Override
    public void denyPermissionToPrincipal(Principal principal, Permission permission) {
        addPermissionToPrincipal(principal, permission, false);
    }

    @Override
    public void addPermissionToPrincipal(Principal principal, Permission permission, boolean grant) {
        if ((principal == null) || (permission == null)) {
            throw new IllegalArgumentException("Principal and permission are both mandatory parameters!");
        }
        if (principal.getPrincipalId() == null) {
            throw new IllegalArgumentException("The Principal must have a defined principalId!");
        }

        // Role is passed as null, so the record is tied to the principal alone.
        PermissionRecord record = toPermissionRecord(permission, grant, principal, null);

        dao.insertPermissionRecord(record);
    }

    /**
     * The record's type must be a fully qualified class name that the context class loader can
     * find, or ClassNotFoundException is thrown.
     */
    protected Permission toPermission(PermissionRecord r) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Permission> clazz = (Class<? extends Permission>) Thread.currentThread()
            .getContextClassLoader().loadClass(r.getType());
        return permissionBuilder.buildPermission(clazz, r.getName(), r.getActions());
    }

    protected PermissionRecord toPermissionRecord(Permission p, boolean grant, Principal principal, Role role) {
        PermissionRecord r = new PermissionRecord();
        // Exactly one of principal and role may be set; both or neither throws
        // IllegalArgumentException.
        if (principal != null) {
            r.setPrincipal(principal);
            if (role != null) {
                throw new IllegalArgumentException("Both principal and role cannot be specified, one of them must be null!");
            }
        } else if (role != null) {
            r.setRole(role);
        } else {
            throw new IllegalArgumentException("The principal or the role must be not null!");
        }
        r.setType(p.getClass().getName());
        // For permissions that are not NamePermission or ActionPermission, name and actions stay
        // unset on the record.
        if (p instanceof NamePermission) {
            r.setName(((NamePermission)p).getName());
        }
        if (p instanceof ActionPermission) {
            r.setActions(((ActionPermission)p).getActions());
        }
        r.setGranted(grant);
        return r;
    }
}
