package com.welvinex.awf.context.modules;

/**
 * Default bean exporter that strictly checks presence of the {@link ModulePublicBean} interface or the {@link ModulePublic}
 * annotation.
 *
 * @see com.welvinex.awf.context.modules.ModuleApplicationContext
 */
public class DefaultModuleBeanExporter extends AbstractClassBasedBeanExporter {

    /**
     * A bean is module public if its class implements {@link ModulePublicBean} or carries {@link ModulePublic}.
     */
    @Override
    protected boolean isModulePublic(Class<?> beanClass) {

        // Both checks see superclasses: isAssignableFrom covers inherited interfaces, and
        // getAnnotation finds ModulePublic on a superclass because the annotation is @Inherited.
        return ModulePublicBean.class.isAssignableFrom(beanClass) ||
                beanClass.getAnnotation(ModulePublic.class) != null;
    }
}
