/*
 * Supplies the read-only flag, bulk adding and string form shared by permission collections,
 * leaving add, implies and iterator to subclasses. addAll feeds each entry of the source through
 * the subclass's own add, so whatever type and read-only checks that add makes apply to every
 * entry; once set, the flag has no way back to false.
 */
package com.welvinex.awf.security.policy;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Base class for permission collections, handling the read-only flag, bulk adding and the string form.
 */
public abstract class AbstractPermissionCollection implements Serializable, PermissionCollection {

    private static final long serialVersionUID = 4409749216355129108L;
    
    private boolean readOnly;

    @Override
    public void addAll(PermissionCollection col) {
        for (Permission permission : col) {
            add(permission);
        }
    }

    @Override
    public void setReadOnly() {
        readOnly = true;
    }

    @Override
    public final boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public String toString() {
        Iterator<Permission> it = iterator();
        StringBuilder sb = new StringBuilder();
        // Output begins with Object's default form, then lists each permission on its own line
        // indented by one space, closing with ")".
        sb.append(super.toString()).append(" (\n");
        while (it.hasNext()) {
            sb.append(" ");
            sb.append(it.next().toString());
            sb.append("\n");
        }
        sb.append(")\n");
        return sb.toString();
    }
}
