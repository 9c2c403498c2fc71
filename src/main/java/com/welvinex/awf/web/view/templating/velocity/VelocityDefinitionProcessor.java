package com.welvinex.awf.web.view.templating.velocity;

import com.welvinex.awf.web.view.templating.AbstractDefinitionProcessor;
import com.welvinex.awf.web.view.templating.Attribute;
import com.welvinex.awf.web.view.templating.Definition;
import com.welvinex.awf.web.view.templating.DefinitionFactory;
import com.welvinex.awf.web.view.templating.ProcessingContext;
import com.welvinex.awf.web.view.templating.ProcessingException;

import jakarta.servlet.ServletContext;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;
import org.apache.velocity.tools.generic.DateTool;
import org.apache.velocity.tools.generic.NumberTool;
import org.apache.velocity.tools.generic.RenderTool;

/**
 * Definition processor for use with Velocity. Only usable in a web environment.
 * <p>
 * Consult the Velocity manual and the Velocity Tools manual for details on configuring Velocity
 * and its view tools.
 * 
 */
public class VelocityDefinitionProcessor extends AbstractDefinitionProcessor {

  /** Where we will ask to find the Templating tool within the context. */
  private String templatingToolAttribute = "templating";

  /** The Class instance for the Templating tool. */
  private final Class<?> templatingToolClass = RenderTool.class;

  /** Optional Map from attribute name to tool Class. */
  private Map<String, Class<?>> toolAttributes;

  /** Attribute name for the locale-aware org.apache.velocity.tools.generic.DateTool. */
  private String dateToolAttribute;

  /** Attribute name for the locale-aware org.apache.velocity.tools.generic.NumberTool. */
  private String numberToolAttribute;

  /** Velocity Engine to use. */
  private VelocityEngine velocityEngine;

  /**
   * Obtain the templating tool attribute name.
   * 
   * @return the templating tool attribute
   */
  protected String getTemplatingToolAttribute() {
    return templatingToolAttribute;
  }

  /**
   * Set the attribute name for the Templating tool within the context chain, e.g. "templating".
   * <p>
   * Only set this if you need to use a different attribute name for the Templating tool.
   * 
   * @param templatingToolAttribute
   *          the new templating tool attribute
   */
  public void setTemplatingToolAttribute(String templatingToolAttribute) {
    this.templatingToolAttribute = templatingToolAttribute;
  }

  /**
   * Set the attribute names and corresponding Class names for additional tools to expose in the
   * context, e.g. "sortTool" to "mylife.SortTool" to expose SortTool's methods as "$sortTool.*"
   * 
   * @param toolAttributes
   *          the tool attributes
   */
  public void setToolAttributes(Properties toolAttributes) {
    // Every call replaces the whole map, so earlier tool definitions are dropped.
    this.toolAttributes = new HashMap<String, Class<?>>(toolAttributes.size());
    for (Enumeration<?> attributeNames = toolAttributes.propertyNames(); attributeNames
        .hasMoreElements();) {
      String attributeName = (String) attributeNames.nextElement();
      String className = toolAttributes.getProperty(attributeName);
      Class<?> toolClass;
      try {
        // The context class loader is used so tool classes visible only to the web application can
        // be found; classes are initialized on load.
        toolClass =
            Class.forName(className, true, Thread.currentThread().getContextClassLoader());
      }
      catch (ClassNotFoundException ex) {
        // A missing class fails configuration at once instead of at render time.
        throw new IllegalArgumentException("Invalid definition for tool '" + attributeName
            + "' - tool class not found: " + ex.getMessage(), ex);
      }
      this.toolAttributes.put(attributeName, toolClass);
    }
  }

  /**
   * Return the map from attribute name to tool Class, if any.
   * 
   * @return the Map for tool attributes
   */
  protected Map<String, Class<?>> getToolAttributeMap() {
    return this.toolAttributes;
  }

  /**
   * Set the attribute name for the {@code org.apache.velocity.tools.generic.DateTool} to be
   * registered as custom Velocity context attribute.
   * 
   * @param dateToolAttribute
   *          the new date tool attribute
   */
  public void setDateToolAttribute(String dateToolAttribute) {
    this.dateToolAttribute = dateToolAttribute;
  }

  /**
   * Set the attribute name for the {@code org.apache.velocity.tools.generic.NumberTool} to be
   * registered as custom Velocity context attribute.
   * 
   * @param numberToolAttribute
   *          the new number tool attribute
   */
  public void setNumberToolAttribute(String numberToolAttribute) {
    this.numberToolAttribute = numberToolAttribute;
  }

  /**
   * Obtain the date tool attribute name.
   * 
   * @return the date tool attribute
   */
  protected String getDateToolAttribute() {
    return this.dateToolAttribute;
  }

  /**
   * Obtain the number tool attribute name.
   * 
   * @return the number tool attribute
   */
  protected String getNumberToolAttribute() {
    return this.numberToolAttribute;
  }

  /**
   * Sets the VelocityEngine to use.
   * <p>
   * This typically is a locally defined VelocityEngine, allowing for more precise control over the
   * Velocity environment.
   * 
   * @param velocityEngine
   *          the new velocity engine
   */
  public void setVelocityEngine(VelocityEngine velocityEngine) {
    this.velocityEngine = velocityEngine;
  }

  /**
   * Return the configured Velocity engine.
   * 
   * @return the velocity engine
   */
  protected VelocityEngine getVelocityEngine() {
    return this.velocityEngine;
  }

  /**
   * Initialize the configuration for this view.
   * 
   * @param servletContext
   *          the servlet context to use
   * @param definitionFactory
   *          the {@code DefinitionFactory} to use
   * @throws Exception
   *           in case of init failure
   */
  @Override
  public void init(ServletContext servletContext, DefinitionFactory definitionFactory)
      throws Exception {
    super.init(servletContext, definitionFactory);

    // The engine is checked at init so a misconfiguration fails at startup rather than on the
    // first render.
    if (getVelocityEngine() == null) {
      throw new ProcessingException("Velocity engine has to be set");
    }
  }

  /**
   * Render the given definition. Creates a Velocity Context based on the model of the current
   * {@link ProcessingContext}, with the {@code attributeMap} and the {@link ProcessingContext}
   * included.
   * <p>
   * The default implementation delegates to {@code doRender}. This can be overridden for custom
   * rendering strategies.
   * 
   * @param definition
   *          the requested definition
   * @param attributeMap
   *          the computed list of attributes for this definition
   * @param processingCtx
   *          the current {@link ProcessingContext}
   * @throws Exception
   *           if rendering failed
   */
  @Override
  protected void renderDefinition(Definition definition, Map<String, Attribute> attributeMap,
      ProcessingContext processingCtx) throws Exception {

    // Expose model objects, helpers, attribute map and ProcessingContext...
    Map<String, Object> model = processingCtx.getModel();
    // Helpers are added to the model first so they become part of the Velocity context built from
    // it.
    exposeHelpers(model, processingCtx);
    Context velocityContext = createVelocityContext(model, processingCtx);
    // These two entries are put after the context is built and before the helper and tool hooks,
    // so a hook or tool attribute with the same key overrides them.
    velocityContext.put("com.welvinex.awf.web.view.templating.TEMPLATING_ATTRIBUTE_MAP", attributeMap);
    velocityContext.put("com.welvinex.awf.web.view.templating.TEMPLATING_PROCESSING_CONTEXT", processingCtx);
    exposeHelpers(velocityContext, processingCtx);
    // Tools come last, so a tool attribute replaces any model entry or helper of the same name.
    exposeToolAttributes(velocityContext, processingCtx);

    // Render the Velocity template.
    doRender(definition, attributeMap, velocityContext, processingCtx);
  }

  /**
   * Expose helper objects in the given model, as separate objects or as a single wrapper object.
   * 
   * The default implementation is empty.
   * 
   * @param model
   *          the model to add to
   * @param processingCtx
   *          the current {@link ProcessingContext}
   * @throws Exception
   *           if helper setup failed
   */
  protected void exposeHelpers(Map<String, Object> model, ProcessingContext processingCtx)
      throws Exception {
  }

  /**
   * Create the VelocityContext instance to use. The default implementation simply creates a standard
   * VelocityContext. Can be overridden to customize the behavior.
   * 
   * @param model
   *          the model to use
   * @param processingCtx
   *          the current {@link ProcessingContext}
   * @return the VelocityContext instance
   * @throws Exception
   *           if creation of the VelocityContext failed
   * @see org.apache.velocity.VelocityContext#VelocityContext(Map)
   */
  protected Context createVelocityContext(Map<String, Object> model, ProcessingContext processingCtx)
      throws Exception {

    return new VelocityContext(model);
  }

  /**
   * Expose helper objects in the given VelocityContext, as separate objects or as a single wrapper
   * object.
   * 
   * The default implementation is empty.
   * 
   * @param velocityContext
   *          the Velocity context to add to
   * @param processingCtx
   *          the current {@link ProcessingContext}
   * @throws Exception
   *           if the exposure failed
   * @see #setToolAttributes
   * @see #setDateToolAttribute
   * @see #setNumberToolAttribute
   */
  protected void exposeHelpers(Context velocityContext, ProcessingContext processingCtx)
      throws Exception {
  }

  /**
   * Expose the Velocity tools in the context.
   * <p>
   * This implementation exposes the Templating tool, the configured tool attributes and the
   * locale-aware DateTool and NumberTool in the supplied Velocity context. If additional tools or
   * attributes are to be exposed, you can override this method.
   * 
   * @param velocityContext
   *          the Velocity context to expose attributes in
   * @param processingCtx
   *          the current {@link ProcessingContext}
   * @throws Exception
   *           if the exposure failed
   */
  protected void exposeToolAttributes(Context velocityContext, ProcessingContext processingCtx)
      throws Exception {

    // Expose Templating tool as Velocity context tool.
    try {
      // A new tool instance is created per render, so tools hold no state across requests; the
      // class needs a public no-argument constructor.
      Object templatingTool = this.templatingToolClass.getConstructor().newInstance();
      initTool(templatingTool, velocityContext);
      velocityContext.put(templatingToolAttribute, templatingTool);
    }
    catch (Exception ex) {
      // Any reflective or init failure is wrapped, so rendering stops before any template output.
      throw new ProcessingException("Could not instantiate Templating tool '"
          + this.templatingToolClass.getName() + "'.", ex);
    }

    // Expose generic attributes.
    if (toolAttributes != null) {
      for (Map.Entry<String, Class<?>> entry : toolAttributes.entrySet()) {
        String attributeName = entry.getKey();
        Class<?> toolClass = entry.getValue();
        try {
          // Configured tools are exposed in map iteration order, which is unspecified.
          Object tool = toolClass.getConstructor().newInstance();
          initTool(tool, velocityContext);
          velocityContext.put(attributeName, tool);
        }
        catch (Exception ex) {
          throw new ProcessingException("Could not instantiate Velocity tool '" + attributeName
              + "': " + ex.getMessage(), ex);
        }
      }
    }

    // Expose locale-aware DateTool and NumberTool.
    if (this.dateToolAttribute != null || this.numberToolAttribute != null) {
      // The locale is read once per render and only when at least one locale-aware tool is
      // configured.
      Locale locale = processingCtx.getLocale();
      if (this.dateToolAttribute != null) {
        velocityContext.put(this.dateToolAttribute, new LocaleAwareDateTool(locale));
      }
      if (this.numberToolAttribute != null) {
        velocityContext.put(this.numberToolAttribute, new LocaleAwareNumberTool(locale));
      }
    }
  }

  /**
   * Invoked for each tool that is about to be exposed to the template as part of the context,
   * allowing to initialize the tool instance.
   * <p>
   * The default implementation checks whether the tool implements the {@link TemplatingTool}
   * interface and if so invokes its {@code init} method. Can be overridden in subclasses.
   * 
   * @param tool
   *          the tool instance about to be exposed
   * @param velocityContext
   *          the Velocity context to expose the tool in
   * @throws Exception
   *           if initialization of the tool failed
   */
  protected void initTool(Object tool, Context velocityContext) throws Exception {
    if (tool instanceof TemplatingTool) {
      ((TemplatingTool) tool).init(velocityContext, this.velocityEngine);
    }
  }

  /**
   * Render the Velocity view to the given response, using the given model for the template.
   * <p>
   * The default implementation retrieves the Velocity template specified by the template path of
   * the Definition instance, and invokes its {@code merge} method.
   * 
   * @param definition
   *          the Definition to render
   * @param attributeMap
   *          the computed list of attributes for this definition
   * @param velocityContext
   *          the Velocity context to be used for rendering
   * @param processingCtx
   *          the current {@link ProcessingContext}
   * @throws Exception
   *           if rendering failed
   */
  protected void doRender(Definition definition, Map<String, Attribute> attributeMap,
      Context velocityContext, ProcessingContext processingCtx) throws Exception {

    // Retrieve and merge Velocity template.
    String template = definition.resolveTemplatePath(processingCtx);
    // The template path is resolved per request, so it may depend on the processing context.
    mergeTemplate(getTemplate(template), velocityContext, processingCtx);
  }

  /**
   * Retrieve the Velocity template to be rendered by this view.
   * <p>
   * By default, the template will be retrieved via
   * {@code velocityEngine.getTemplate}. Can be overridden to customize the behavior.
   * 
   * @param name
   *          name of the template
   * @return the Velocity requested template
   * @throws Exception
   *           if the template wasn't found
   * @see org.apache.velocity.app.VelocityEngine#getTemplate(String)
   */
  protected Template getTemplate(String name) throws Exception {
    return getVelocityEngine().getTemplate(name);
  }

  /**
   * Merge the template with the context.
   * <p>
   * Can be overridden to customize the behavior, for example by customizing the character encoding.
   * 
   * @param template
   *          the Velocity requested template
   * @param velocityContext
   *          the Velocity context to be merged into template
   * @param processingCtx
   *          the current {@link ProcessingContext}
   * @throws Exception
   *           if the merge failed
   */
  protected void mergeTemplate(Template template, Context velocityContext,
      ProcessingContext processingCtx) throws Exception {

    // Output goes to the response writer, so its character encoding applies.
    template.merge(velocityContext, processingCtx.getResponse().getWriter());
  }

  /**
   * Subclass of {@code org.apache.velocity.tools.generic.DateTool} that exposes a specified Locale.
   * 
   */
  private static class LocaleAwareDateTool extends DateTool {

    private final Locale locale;

    private LocaleAwareDateTool(Locale locale) {
      this.locale = locale;
    }

    @Override
    public Locale getLocale() {
      // Returning the fixed locale makes date formatting follow the request locale rather than the
      // tool's own default.
      return this.locale;
    }
  }

  /**
   * Subclass of {@code org.apache.velocity.tools.generic.NumberTool} that exposes a specified
   * Locale.
   * 
   */
  private static class LocaleAwareNumberTool extends NumberTool {

    private final Locale locale;

    private LocaleAwareNumberTool(Locale locale) {
      this.locale = locale;
    }

    @Override
    public Locale getLocale() {
      // Returning the fixed locale makes number formatting follow the request locale rather than
      // the tool's own default.
      return this.locale;
    }
  }

}
