package com.welvinex.awf.context.modules;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.util.ClassUtils;

/**
 * Abstract bean exporter that loads the bean's class and lets subclasses decide based on that class.
 *
 * @see com.welvinex.awf.context.modules.ModuleApplicationContext
 */
public abstract class AbstractClassBasedBeanExporter extends AbstractModuleBeanExporter {

    /**
     * Loads the class of the bean definition and delegates to {@link #isModulePublic(Class)}. Beans whose class
     * cannot be loaded are not exported.
     */
    @Override
    protected boolean isModulePublic(
        final AbstractApplicationContext applicationContext,
        final String beanName,
        final BeanDefinition beanDefinition) {

        // A definition without a class name (for example one built by a factory method) yields
        // null here; ClassUtils.forName then fails with IllegalArgumentException, and the bean is
        // skipped.
        final String beanClassName = beanDefinition.getBeanClassName();

        // Load class.
        Class<?> beanClass;

        try {
            // Uses the default class loader, not the bean factory's, so a class visible only to a
            // module-specific loader is not exported.
            beanClass = ClassUtils.forName(beanClassName, ClassUtils.getDefaultClassLoader());

        } catch (final ClassNotFoundException | IllegalArgumentException ex) {
            logger.debug("Error loading class {}. Skipping bean '{}'", beanClassName, beanName);

            // A missing class is treated as not public, so one unloadable definition never aborts
            // the whole export pass.
            return false;
        }

        return isModulePublic(beanClass);
    }

    /**
     * Return 'true' when the bean is to be exported.
     */
    protected abstract boolean isModulePublic(Class<?> beanClass);
}
