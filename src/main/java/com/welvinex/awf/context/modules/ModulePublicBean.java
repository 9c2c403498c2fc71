package com.welvinex.awf.context.modules;

/**
 * ModulePublicBean is a marker interface indicating the bean is module public and registered in the parent
 * application context.
 *
 * @see com.welvinex.awf.context.modules.ModuleApplicationContext
 */
public interface ModulePublicBean {
}
