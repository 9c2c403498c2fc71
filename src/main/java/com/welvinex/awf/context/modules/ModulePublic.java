package com.welvinex.awf.context.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ModulePublic indicates how to identify module public bean classes.
 *
 * @see AbstractClassBasedBeanExporter
 * @see com.welvinex.awf.context.modules.ModuleApplicationContext
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface ModulePublic {
}
