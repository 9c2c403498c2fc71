package com.welvinex.awf.test;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInvocation;

/**
 * Stupid class to mock method invocation involved
 * (for example in advices). Method invoked is arbitrarily set in constructor
 * and arguments also.
 * Invocation count returns how many times proceed was called (once in general)
 * and invoked tells if it was called at all.
 * Last value in return object is presented as a result.
 * 
 * 
 */
public class MockMethodInvocation implements MethodInvocation {

	  /**
	   * Method and arguments stay null when the no-arg constructor is used.
	   */
	  private Method method;
	  private Object[] arguments;
	  private Object returnObject = null;
	  /**
	   * Volatile makes the count visible across threads, but the increment in proceed is not
	   * atomic, so concurrent calls can lose counts.
	   */
	  private volatile int invocationCount = 0;

	  public MockMethodInvocation(Method method, Object[] arguments) {
	    this.method = method;
	    this.arguments = arguments;
	  }

	  public MockMethodInvocation() {}

	  /*
	   * @see org.aopalliance.intercept.Invocation#getArguments()
	   */
	  public Object[] getArguments() {
	    return arguments;
	  }

	  /*
	   * @see org.aopalliance.intercept.MethodInvocation#getMethod()
	   */
	  public Method getMethod() {
	    return method;
	  }

	  /*
	   * @see org.aopalliance.intercept.Joinpoint#getStaticPart()
	   */
	  public AccessibleObject getStaticPart() {
	    throw new UnsupportedOperationException("mock method not implemented");
	  }

	  /*
	   * @see org.aopalliance.intercept.Joinpoint#getThis()
	   */
	  public Object getThis() {
	    throw new UnsupportedOperationException("mock method not implemented");
	  }

	  /**
	   * Sets what every later proceed call returns; the last value set wins.
	   */
	  public void setReturnObject(Object returnObject) {
	    this.returnObject = returnObject;
	  }

	  public int getInvocationCount() {
	    return invocationCount;
	  }

	  public boolean isInvoked() {
	    return invocationCount > 0;
	  }


	/*
	 * @see org.aopalliance.intercept.Joinpoint#proceed()
	 */
	public Object proceed() throws Throwable {
		// Counts every call and never invokes the real method; it returns returnObject, which is
		// null unless set.
		invocationCount++;
        return returnObject;
	}


}
