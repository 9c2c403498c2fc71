package com.welvinex.awf.security.policy;

/**
 * Exception to be thrown at the detection of access control violations.
 * <p>
 * Access control exceptions must specify the permission that was violated and a flag indicating if it was definitely denied or
 * just not granted
 * </p>
 *
 * @see AccessController#checkPermission(Permission)
 * @see AccessController#hasPermission(Permission)
 * @see Permission
 * @see PermissionCollection
 */
public class AccessControlException extends com.welvinex.awf.security.SecurityException {

    /**
     * The permission that was checked, so handlers can tell which access failed.
     */
    private final Permission perm;

    /**
     * True means a denied permission matched. False means only that no granted permission matched.
     */
    private final boolean wasDenied;


    /**
     * Constructs an <code>AccessControlException</code> object.
     *
     * @param perm
     *            the <code>Permission</code> instance containing more information
     * @param wasDenied
     *            if the permission was explicitly denied
     * @see Permission
     */
    public AccessControlException(Permission perm, boolean wasDenied) {
        super();
        this.perm = perm;
        this.wasDenied = wasDenied;
    }


    /**
     * Returns the associated Permission object.
     *
     * @return The permission object.
     */
    public Permission getPermission() {
        return perm;
    }


    /**
     * Returns the value of the <code>wasDenied</code> flag 
     * @return <code>true</code> if permission was denied, otherwise <code>false</code>
     */
    public boolean wasDenied() {
        return wasDenied;
    }

}
