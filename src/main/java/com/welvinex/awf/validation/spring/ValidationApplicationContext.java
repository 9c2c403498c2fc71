/*
 * Module application context whose default bean exporter is ValidatorBeanExporter, so by default
 * only beans assignable to BeanValidator count as module-public.
 */
package com.welvinex.awf.validation.spring;

import com.welvinex.awf.context.modules.ModuleApplicationContext;

import org.springframework.beans.BeansException;

/**
 * Initialize application context using <code>ValidatorBeanExporter</code>.
 */
public class ValidationApplicationContext extends ModuleApplicationContext {

    public ValidationApplicationContext(String[] configLocations) throws BeansException {
        super(configLocations);
        setDefaultModuleBeanExporter(new ValidatorBeanExporter());
    }


}
