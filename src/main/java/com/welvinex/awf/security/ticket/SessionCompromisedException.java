/*
 * Spring Security AuthenticationException subtype that adds no state, passing a message and
 * optional cause upward.
 */
package com.welvinex.awf.security.ticket;

import org.springframework.security.core.AuthenticationException;

public class SessionCompromisedException extends AuthenticationException  {

    public SessionCompromisedException(String msg, Throwable t) {
        super(msg, t);
    }

    public SessionCompromisedException(String msg) {
        super(msg);
    }
}
