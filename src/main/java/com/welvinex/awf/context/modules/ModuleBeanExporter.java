package com.welvinex.awf.context.modules;

import org.springframework.context.support.AbstractApplicationContext;

/**
 * Implementations are applied to an initialized {@link ModuleApplicationContext} and export module-public beans
 * to the parent context.
 *
 * @see com.welvinex.awf.context.modules.ModuleApplicationContext
 * @see #exportModuleBeans(org.springframework.context.support.AbstractApplicationContext)
 */
public interface ModuleBeanExporter {

    /**
     * Export module public beans from an initialized application context.
     */
    void exportModuleBeans(AbstractApplicationContext applicationContext);
}
