/*
 * Treats a bean as module-public only when its class is BeanValidator or a subclass; the inner
 * validators and rule definitions are not.
 */
package com.welvinex.awf.validation.spring;

import com.welvinex.awf.context.modules.AbstractClassBasedBeanExporter;

/**
 * Exports only <code>BeanValidator</code> beans.
 */
public class ValidatorBeanExporter extends AbstractClassBasedBeanExporter {

    /**
     * @see AbstractClassBasedBeanExporter#isModulePublic(Class)
     */
    protected boolean isModulePublic(Class<?> beanClass) {
        return BeanValidator.class.isAssignableFrom(beanClass);
    }
}
