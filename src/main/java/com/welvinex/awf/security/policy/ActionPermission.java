package com.welvinex.awf.security.policy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A {@link Permission} that protects a specific name with a <em>set of actions</em> - like create, read, update or delete. These
 * actions are not mandatory, all actions from {@link #allowedActions} can be omitted. Names in an action permission are optional -
 * depending on the {@link Name} implementation.
 */
public abstract class ActionPermission extends NamePermission {

    private static final long serialVersionUID = -7053800121735597140L;

    private String canonicalActions;


    /**
     * Position in this array is the bit number in the mask, so its order must stay the same across
     * serialization and between instances being compared.
     */
    private final String[] allowedActions;

    /**
     * Transient: it is rebuilt from canonicalActions in readObject.
     */
    private transient int mask;

    /**
     * Create an <code>ActionPermission</code> instance for the specified set of allowed actions.
     *
     * @param name The name for this permission
     * @param actions The set of actions for this permission (comma separated), like "create,read,update,delete"
     * @param allowedActions The set of allowed actions for this permission
     */
    protected ActionPermission(Name name, String actions, String[] allowedActions) {
        super(name);
        this.allowedActions = allowedActions;
        mask = createMask(actions, allowedActions);
    }

    /**
     * Checks whether the passed permission is implied by this permission. The passed permission must be an instance of same
     * ActionPermission type (compared by class name) as this permission. Furthermore, the name of the passed permission must be
     * implied by this permissions name, and the mask of this permission must imply the mask of the passed permission. If all of
     * these conditions are valid, this method returns <code>true</code>.
     *
     * @param permission The permission to check
     * @return If the passed permission is implied by this permission
     * @see Permission#implies(Permission)
     */
    @Override
    public final boolean implies(Permission permission) {
        // The class is compared by name, so permissions loaded by different class loaders can
        // still match.
        if ((permission == null) || !permission.getClass().getName().equals(getClass().getName())) {
            return false;
        }

        ActionPermission that = (ActionPermission)permission;

        // Needs the name implied and every action bit of that permission present here. For
        // example, mask 0b0111 implies 0b0101 but not 0b1001.
        return impliesIgnoreMask(that) && ((mask & that.mask) == that.mask);
    }

    final boolean impliesIgnoreMask(Permission p) {
        return super.implies(p);
    }

    private static int createMask(String actions, String[] allowedActions) {
        int mask = 0;
        // Tokens are split on commas with optional trailing spaces. An empty string gives one
        // empty token, which throws unless "" is an allowed action. Each action's bit is 1 << its
        // index, so at most 32 actions fit.
        String[] tokens = actions.trim().split(",\\s*");

        if (tokens.length < 1) {
            return mask;
        }

        for (String token : tokens) {
            int ofs = indexOf(token, allowedActions);
            if (ofs == -1) {
                throw new IllegalArgumentException("Invalid action: " + token); //$NON-NLS-1$
            }
            mask |= 1 << ofs;
        }
        return mask;
    }

    final int getMask() {
        return mask;
    }

    /**
     * Creates the actions string for this permission based on the specified allowed actions of subclasses. The actions string is
     * the comma separated String of all internally supported actions.
     *
     * @return The actions string for this permission
     */
    private String createActionString() {
        // Walks the bits in allowedActions order, so permissions with equal masks get identical
        // strings, whatever the order of the input.
        int patt = 1;
        boolean addComma = false;
        StringBuilder result = new StringBuilder();
        for (int i = 0, n = allowedActions.length; i < n; i++) {
            if ((mask & patt) != 0) {
                if (addComma) {
                    result.append(",").append(allowedActions[i]);
                } else {
                    result.append(allowedActions[i]);
                }
                addComma = true;
            }
            patt <<= 1;
        }
        return result.toString();
    }

    private static int indexOf(String txt, String[] words) {
        for (int i = 0; i < words.length; i++) {
            if (txt.equals(words[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a comma separated list of all actions this permission represents. The list is guaranteed to only contain allowed
     * actions (specified while creating this permission) and in a standardized order, creating equal strings for instances with
     * same actions.
     *
     * @return The actions for this permission (comma separated)
     */
    public final String getActions() {
        // Cached lazily. writeObject forces it so that the serialized form carries the actions.
        if (canonicalActions == null) {
            canonicalActions = createActionString();
        }
        return canonicalActions;
    }

    /**
     * Returns a new <code>ActionPermissionCollection</code> object instance.
     *
     * @see com.welvinex.awf.security.policy.NamePermission#newPermissionCollection()
     */
    @Override
    public PermissionCollection newPermissionCollection() {
        return new ActionPermissionCollection();
    }

    /**
     * The equality comparison using the name and the mask (= actions).
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        // super.equals already checks that the class names match, which makes the cast safe.
        if (!super.equals(o)) {
            return false;
        }
        ActionPermission that = (ActionPermission)o;
        return mask == that.mask;
    }

    @Override
    public int hashCode() {
        // Precedence gives (classHash + nameHash) ^ mask. It is consistent with equals, which
        // compares name and mask.
        return getClass().getName().hashCode() + getName().hashCode() ^ mask;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        String actions = getActions();
        if (actions == null || actions.isEmpty()) {
            return "(" + getClass().getName() + " " + getNameObject() + ")"; //$NON-NLS-1$
        }
        return "(" + getClass().getName() + " " + getNameObject() + " " + getActions() + ")"; //$NON-NLS-1$
    }

    private void writeObject(ObjectOutputStream s)
                    throws IOException {
        // Fills canonicalActions before the default write, since mask itself is not serialized.
        getActions();
        s.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in)
                    throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Rebuilds the mask from the actions string. An allowedActions array with a changed order
        // or content would change the bits or throw.
        mask = createMask(canonicalActions, allowedActions);
    }
}
