/*
 * Drives the rendering of a named definition. init stores the servlet context and definition
 * factory and builds a Localizer from the property source, which must already be set through
 * setPropertySource. Each process call then copies this processor's collaborators into the
 * per-request processing context, looks up the definition through the factory, collects its merged
 * attribute map and passes both to the subclass's renderDefinition. init must run before process,
 * because process uses the factory and localizer that init assigns.
 */
package com.welvinex.awf.web.view.templating;

import com.welvinex.awf.web.view.templating.support.Localizer;

import jakarta.servlet.ServletContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDefinitionProcessor implements DefinitionProcessor {
   protected final Logger logger = LoggerFactory.getLogger(getClass());
   private ServletContext servletContext;
   private PropertySource propertySource;
   /**
    * Defaults: the locale resolver returns the host's default locale, and the controller resolver
    * instantiates controllers by class name. Either can be replaced through its setter.
    */
   private LocaleResolver localeResolver = new HostLocaleResolver();
   private DefinitionFactory definitionFactory;
   private DefinitionControllerResolver controllerResolver = new ClassnameControllerResolver();
   private Localizer localizer;

   @Override
   public void init(ServletContext servletCtx, DefinitionFactory defFactory) throws Exception {
      this.servletContext = servletCtx;
      this.definitionFactory = defFactory;

      // The check runs after the context and factory are stored, so a failing init still leaves
      // those two assigned.
      if (propertySource == null) {
         throw new IllegalArgumentException("PropertySource is required.");
      }
      this.localizer = new Localizer(propertySource);
   }
   
   @Override
   public void process(String name, ProcessingContext processingCtx) throws Exception {
      Map<String,Attribute> attributeMap;
      
      logger.info("Processing definition name '{}'.", name);
      // Must run before the lookup, because attribute processing reads the definition factory and
      // controller resolver back from the context, not from this processor.
      configureProcessingContext(processingCtx);

      Definition definition = findDefinition(name, processingCtx);
      attributeMap = definition.processAttributes(processingCtx);
      
      // The map dump is built only when debug logging is on, since it walks every entry. Each
      // entry is written as key="value" followed by a comma, including after the last one.
      if (logger.isDebugEnabled()) {
         StringBuilder buf = new StringBuilder("Attribute map for definition '" +
                                               name + "': ");
         for(Map.Entry<String,Attribute> entry : attributeMap.entrySet()) {
            buf.append(entry.getKey()).append("=\"");
            buf.append(entry.getValue().getValue());
            buf.append("\", ");
         }
         logger.debug(buf.toString());
      }
      
      renderDefinition(definition, attributeMap, processingCtx);
   }

   /**
    * attributeMap is the fully merged result of the definition's parent, its declared attributes
    * and its nested containers.
    */
   protected abstract void renderDefinition(
      Definition definition, Map<String,Attribute> attributeMap,
      ProcessingContext processingCtx) throws Exception;

   /**
    * Subclasses that override this should keep these calls, because definitions and containers
    * read the factory and controller resolver from the context.
    */
   protected void configureProcessingContext(ProcessingContext processingCtx) {
      processingCtx.setDefinitionFactory(definitionFactory);
      processingCtx.setLocaleResolver(localeResolver);
      processingCtx.setPropertySource(propertySource);
      processingCtx.setControllerResolver(controllerResolver);
      processingCtx.setLocalizer(localizer);
   }
   
   /**
    * Turns a null result from the factory into DefinitionNotFoundException, so renderDefinition
    * never receives a null definition.
    */
   protected Definition findDefinition(String name,
                                       ProcessingContext processingCtx) {
      Definition definition = definitionFactory.getDefinition(name, processingCtx);
      if (definition == null) {
         throw new DefinitionNotFoundException("Unable to find definition '" + name +
                                                 "' to render.");
      }
      return definition;
   }

   public void setControllerResolver(DefinitionControllerResolver controllerResolver) {
      this.controllerResolver = controllerResolver;
   }

   public void setDefinitionFactory(DefinitionFactory definitionFactory) {
      this.definitionFactory = definitionFactory;
   }

   public void setLocaleResolver(LocaleResolver localeResolver) {
      this.localeResolver = localeResolver;
   }

   public void setPropertySource(PropertySource propertySource) {
      this.propertySource = propertySource;
   }

   public DefinitionControllerResolver getControllerResolver() {
      return controllerResolver;
   }

   public DefinitionFactory getDefinitionFactory() {
      return definitionFactory;
   }

   public LocaleResolver getLocaleResolver() {
      return localeResolver;
   }

   public PropertySource getPropertySource() {
      return propertySource;
   }

   public ServletContext getServletContext() {
      return servletContext;
   }

   public Localizer getLocalizer() {
      return localizer;
   }
}
