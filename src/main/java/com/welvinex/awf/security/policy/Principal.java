/*
 * Identifies a principal by a numeric id, which PolicyImpl requires to be non-null.
 */
package com.welvinex.awf.security.policy;

public interface Principal {

    Long getPrincipalId();
}
