package com.welvinex.awf.security.policy;

/**
 * An application's action permission over dotted document names, as the tests grant it.
 */
public class DocumentPermission extends ActionPermission {

    /**
     * Actions are limited to read and write. Dotted names let "reports.*" cover "reports.y2024".
     */
    public DocumentPermission(String name, String actions) {
        super(new TreeName(name), actions, new String[] {"read", "write"});
    }
}
