package com.welvinex.awf.context.modules;

import jakarta.servlet.ServletContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.web.context.ServletContextAware;
import org.springframework.web.context.support.ServletContextResource;
import org.springframework.web.context.support.ServletContextResourcePatternResolver;

/**
 * ModuleApplicationContext will <b>export</b> bean object to its parent application context for
 * module public beans (you can think of them of visible, public beans that can be used by the parent application
 * context or other module contexts.
 * <br><br>
 * If a bean is considered module public the bean's object is registered in the parent context.
 * <br><br>
 * By default only two mechanisms to identify beans as module-public are supported:
 * <ul><li>implement/extend {@link com.welvinex.awf.context.modules.ModulePublicBean}</li>
 * <li>mark it with the {@link com.welvinex.awf.context.modules.ModulePublic} annotation</li></ul>
 *
 * @see com.welvinex.awf.context.modules.ModulePublic
 * @see com.welvinex.awf.context.modules.ModulePublicBean
 * @see org.springframework.context.support.ClassPathXmlApplicationContext
 */
public class ModuleApplicationContext extends ClassPathXmlApplicationContext
    implements ApplicationContextAware, ServletContextAware {

    //~ Instance fields ========================================================

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private ModuleBeanExporter defaultModuleBeanExporter;
    private boolean exportModuleBeans;
    private boolean useDefaultExporter;
    private ServletContext servletContext;


    //~ Constructors ===========================================================

    /**
     * Construct a new ModuleApplicationContext, providing default values for some properties.
     */
    public ModuleApplicationContext(String[] configLocations) throws BeansException {
        // refresh=false so the context is not started in the constructor; setters such as the
        // parent and servlet context must be applied first, and refresh happens in
        // afterPropertiesSet.
        super(configLocations, false);

        this.defaultModuleBeanExporter = new DefaultModuleBeanExporter();
        this.exportModuleBeans = true;
        this.useDefaultExporter = true;
    }

    //~ Methods ================================================================

    @Override
    public void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }


    /**
     * Set a default bean exporter that is used regardless whether there are other bean exporter available or not.
     */
    public void setDefaultModuleBeanExporter(ModuleBeanExporter defaultModuleBeanExporter) {
        this.defaultModuleBeanExporter = defaultModuleBeanExporter;
    }

    /**
     * Enable or disable exporting of module beans.
     *
     * @see #setUseDefaultExporter(boolean)
     */
    public void setExportModuleBeans(boolean exportModuleBeans) {
        this.exportModuleBeans = exportModuleBeans;
    }

    /**
     * Enable or disable default bean exporter.
     *
     * @see #setDefaultModuleBeanExporter
     */
    public void setUseDefaultExporter(boolean useDefaultExporter) {
        this.useDefaultExporter = useDefaultExporter;
    }


    /**
     * Use the given application context as the parent of this module context.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Injecting the context that declares this bean makes it the parent, which is where
        // exported beans are registered.
        super.setParent(applicationContext);
    }


    public void afterPropertiesSet() {
        refresh();
    }


    @Override
    protected Resource getResourceByPath(String path) {
        // Without a servlet context, paths resolve through the class path as in the superclass.
        if (servletContext != null) {
            return new ServletContextResource(servletContext, path);

        } else {
            return super.getResourceByPath(path);
        }
    }

    /**
     * Wildcard locations go through the servlet context as well; this resolver falls back to
     * normal behaviour when the servlet context is unavailable.
     */
    @Override
    protected ResourcePatternResolver getResourcePatternResolver() {
        // Use special ResourcePatternResolver in order to force usage of
        // ServletContextResource - leading to ServletContext usage - by wildcards.
        return new ServletContextResourcePatternResolver(this);
    }


    @Override
    protected void finishRefresh() {

        // Runs after all singletons are instantiated but before the refresh event is published, so
        // listeners of that event already see exported beans in the parent.
        doExportModuleBeans();

        super.finishRefresh();
    }

    /**
     * Method exporting module beans from the just initialized child context into the parent context.
     */
    protected void doExportModuleBeans() {
        if (exportModuleBeans) {

            final ListableBeanFactory beanFactory = getBeanFactory();

            // includeNonSingletons=true, allowEagerInit=false: exporters declared in the module
            // itself are found without forcing initialization of factory beans only to determine
            // their type.
            final Map<String, ModuleBeanExporter> beanMap =
                beanFactory.getBeansOfType(ModuleBeanExporter.class, true, false);

            for (ModuleBeanExporter moduleBeanExporter : beanMap.values()) {
                moduleBeanExporter.exportModuleBeans(this);
            }

            // The default exporter runs after the module's own exporters; a bean matched by both
            // is registered twice, the second time over the first.
            if (useDefaultExporter) {
                defaultModuleBeanExporter.exportModuleBeans(this);
            }
        }
    }


    @Override
    public String[] getConfigLocations() {
        return super.getConfigLocations();
    }

}
