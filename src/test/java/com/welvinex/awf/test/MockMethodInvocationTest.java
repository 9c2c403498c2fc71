/*
 * Drives a MethodInterceptor with MockMethodInvocation, which carries a Method and its arguments,
 * returns a preset object from proceed(), and records whether and how often it was invoked.
 */
package com.welvinex.awf.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.junit.jupiter.api.Test;

class MockMethodInvocationTest {

    @Test
    void drivesAMethodInterceptor() throws Throwable {
        // String.concat only supplies a real Method; no target string is given, and the result
        // comes from setReturnObject.
        Method method = String.class.getMethod("concat", String.class);
        MethodInterceptor interceptor = invocation ->
            invocation.getMethod().getName() + "(" + invocation.getArguments()[0] + ")=" + invocation.proceed();
        MockMethodInvocation invocation = new MockMethodInvocation(method, new Object[] {"b"});
        invocation.setReturnObject("ab");
        assertFalse(invocation.isInvoked());

        assertEquals("concat(b)=ab", interceptor.invoke(invocation));
        assertTrue(invocation.isInvoked());
        // A single proceed() gives a count of 1.
        assertEquals(1, invocation.getInvocationCount());
    }
}
