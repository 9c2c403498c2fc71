package com.welvinex.awf.context.modules;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.util.Assert;

/**
 * For {@link com.welvinex.awf.context.modules.ModuleApplicationContext}'s support of module-public beans the
 * bean's property values and references need to be resolved within the child context. After all is resolved in the
 * child context, the module public bean is registered in the parent context.
 * <br><br>
 * This class serves as a base class for several implementations of bean exporter marker specifications.
 *
 * @see com.welvinex.awf.context.modules.ModuleApplicationContext
 */
public abstract class AbstractModuleBeanExporter implements ModuleBeanExporter {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Return 'true' if the bean is module public. In case the bean is module public, this bean will be available
     * for the parent context of the context currently being initialized.
     */
    protected abstract boolean isModulePublic(
        AbstractApplicationContext applicationContext,
        String beanName,
        BeanDefinition beanDefinition);

    protected void postProcessBean(
        final AbstractApplicationContext applicationContext,
        final String beanName,
        final BeanDefinition beanDefinition) {

        // The check runs on the definition before getBean, so non-public lazy or prototype beans
        // are never instantiated by the export.
        if (isModulePublic(applicationContext, beanName, beanDefinition)) {
            // Resolving the instance in the child context means its properties and references are
            // wired there before the parent sees it.
            final Object bean = applicationContext.getBean(beanName);

            logger.info("Exporting module public bean: {}", beanName);

            final DefaultListableBeanFactory targetFactory =
                getTargetBeanFactory(applicationContext, beanName, beanDefinition);

            // An object the parent already holds under this name, exported by an earlier refresh
            // of the module, is replaced. Only the object is registered, no definition, so the
            // parent cannot recreate it.
            if (targetFactory.containsSingleton(beanName)) {
                targetFactory.destroySingleton(beanName);
            }
            targetFactory.registerSingleton(beanName, bean);
        }
    }

    /**
     * Retrieve the bean factory into which the bean that shall be exported is registered.
     *
     * @return Bean factory.
     */
    protected DefaultListableBeanFactory getTargetBeanFactory(
        AbstractApplicationContext applicationContext,
        String beanName,
        BeanDefinition beanDefinition) {

        // We return the parent context of the context that is currently processed.
        AbstractApplicationContext parentContext = (AbstractApplicationContext) applicationContext.getParent();

        // A module context without a parent has nowhere to export to; this fails with
        // IllegalArgumentException instead of a NullPointerException on the next line.
        Assert.notNull(parentContext, "Application context has to have a parent.");

        // The casts assume the parent is an AbstractApplicationContext backed by a
        // DefaultListableBeanFactory; any other parent type throws ClassCastException.
        return (DefaultListableBeanFactory) parentContext.getBeanFactory();
    }

    /**
     * Callback used to export module beans implemented based on marker specifications.
     *
     * @see org.springframework.beans.factory.config.BeanPostProcessor
     */
    @Override
    public void exportModuleBeans(AbstractApplicationContext applicationContext) {

        final ConfigurableListableBeanFactory beanFactory = applicationContext.getBeanFactory();

        final String[] beanNames = beanFactory.getBeanDefinitionNames();

        for (String beanName : beanNames) {
            BeanDefinition beanDefinition = beanFactory.getBeanDefinition(beanName);

            // Abstract definitions are templates only and cannot be instantiated by getBean, so
            // they are skipped.
            if (!beanDefinition.isAbstract()) {
                postProcessBean(applicationContext, beanName, beanDefinition);
            }
        }
    }
}
