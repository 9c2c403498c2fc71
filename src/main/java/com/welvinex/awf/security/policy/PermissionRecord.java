package com.welvinex.awf.security.policy;

import java.io.Serializable;

/**
 * This class encapsulates permission related records.
 */
public class PermissionRecord implements Serializable {

    /**
     * The identity for equals and hashCode. Records without an id are equal only to themselves.
     */
    private Long permissionId;

    private String type;

    private String name;

    private String actions;

    private boolean isGranted;

    private Principal principal;

    private Role role;

    /**
     * Creates a new PermissionRecord
     */

    public PermissionRecord() {
    }

    /**
     * Creates a new PermissionRecord with given parameters
     * 
     * @param permissionId
     * @param type
     * @param principal
     * @param role
     * @param isGranted
     * @param name
     * @param actions
     */
    public PermissionRecord(Long permissionId, String type, Principal principal, Role role, boolean isGranted,
    String name, String actions) {
        this.permissionId = permissionId;
        this.type = type;
        this.principal = principal;
        this.role = role;
        this.isGranted = isGranted;
        this.name = name;
        this.actions = actions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PermissionRecord)) {
            return false;
        }
        PermissionRecord other = (PermissionRecord)o;
        // An unsaved record falls back to identity, so a record's equality and hash change once an
        // id is set. Do not keep it in hash collections across that change.
        if (permissionId == null) {
            return super.equals(o);
        }
        // A saved record is never equal to an unsaved one.
        if (other.getPermissionId() == null) {
            return false;
        }
        return permissionId.equals(other.getPermissionId());
    }

    @Override
    public int hashCode() {
        if (permissionId == null) {
            return super.hashCode();
        }
        return permissionId.hashCode();
    }

    /**
     * getActions
     * 
     * @return actions
     */
    public String getActions() {
        return actions;
    }

    /**
     * getType
     * 
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * isGranted
     * 
     * @return isGranted
     */
    public boolean isGranted() {
        return isGranted;
    }

    /**
     * getName
     * 
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * getPermissionId
     * 
     * @return permissionId
     */
    public Long getPermissionId() {
        return permissionId;
    }

    /**
     * getPermissionRecordId
     * 
     * @return permissionId
     */
    public Long getPermissionRecordId() {
        // Returns the same id as getPermissionId.
        return permissionId;
    }

    /**
     * getPrincipal.
     * 
     * @return principal
     */
    public Principal getPrincipal() {
        return principal;
    }

    /**
     * getRole.
     * 
     * @return role
     */
    public Role getRole() {
        return role;
    }

    /**
     * setActions.
     * 
     * @param actions The actions to set.
     */
    public void setActions(String actions) {
        this.actions = actions;
    }

    /**
     * setGranted.
     * 
     * @param isGranted isGranted.
     */
    public void setGranted(boolean isGranted) {
        this.isGranted = isGranted;
    }

    /**
     * setName.
     * 
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * setPermissionId.
     * 
     * @param permissionId The permissionId to set.
     */
    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    /**
     * setPrincipal.
     * 
     * @param principal The principal to set.
     */
    public void setPrincipal(Principal principal) {
        this.principal = principal;
    }

    /**
     * setRole.
     * 
     * @param role The role to set.
     */
    public void setRole(Role role) {
        this.role = role;
    }

    /**
     * setType.
     * 
     * @param type The type to set.
     */
    public void setType(String type) {
        this.type = type;
    }
}
