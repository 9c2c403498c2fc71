package com.welvinex.awf.security.policy;

import java.io.Serializable;

/**
 * The name protected by a {@link NamePermission}.
 */
public interface Name extends Serializable {

    /**
     * Returns <code>true</code> if this <code>Name</code> implies the specified <code>Name</code>.<br/>
     * For example, If this <code>Name</code> represents "/foo/*", and the specified <code>Name</code> represents "/foo/bar", then
     * true is returned.<br/>
     * If this <code>Name</code> represents "/foo/bar/-", and the specified <code>Name</code> represents "/foo/bar/baz", then true
     * is returned.
     *
     * @param name the <code>Name</code>.
     * @return <code>true</code> if this <code>Name</code> implies the specified <code>Name</code>.
     */
     boolean implies(Name name);
}
