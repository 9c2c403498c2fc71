package com.welvinex.awf.web.view.templating;

import com.welvinex.awf.web.view.templating.support.ImplicitObjects;
import com.welvinex.awf.web.view.templating.support.Localizer;
import com.welvinex.awf.web.view.templating.support.TemplatingUtils;

import jakarta.el.ELContext;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class encapsulates all processing context info that is passed from
 * definition to definition.
 * 
 */
public class ProcessingContext extends PageContextImpl {

	private final HttpServletRequest request;

	private final HttpServletResponse response;

	private final ServletContext servletContext;

	private PropertySource propertySource;

	private LocaleResolver localeResolver;

	private DefinitionFactory definitionFactory;

	private DefinitionControllerResolver controllerResolver;

	private Localizer localizer;

	/**
	 * Names pushed by pushReference, outermost first; getFullAttributeName joins them with '.' to
	 * build the attribute prefix.
	 */
	private final List<String> referenceStack = new ArrayList<String>();

	/**
	 * Cached prefix
	 */
	private String attributePrefix = null;

	/**
	 * Templating Model
	 */
	private final Map<String, Object> model = new HashMap<String, Object>();

	private ImplicitObjects implicitObjects = null;

	private ELContext elContext;

	public ProcessingContext(HttpServletRequest request, HttpServletResponse response, ServletContext servletContext) {
		this.request = request;
		this.response = response;
		this.servletContext = servletContext;
	}

	/**
	 * @return the controller registry used in this context hierarchy
	 */
	public DefinitionControllerResolver getControllerResolver() {
		return controllerResolver;
	}

	public Locale getLocale() {
		// Resolved again on every call, so a locale resolver must be set before this or any
		// evaluateString call.
		return this.localeResolver.resolveLocale(request);
	}

	public PropertySource getPropertySource() {
		return propertySource;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	public DefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}
	
	public LocaleResolver getLocaleResolver() {
		return localeResolver;
	}

	public void setLocaleResolver(LocaleResolver localeResolver) {
		this.localeResolver = localeResolver;
	}

	public void setDefinitionFactory(DefinitionFactory definitionFactory) {
		this.definitionFactory = definitionFactory;
	}

	public void setPropertySource(PropertySource propertySource) {
		this.propertySource = propertySource;
	}

	public Localizer getLocalizer() {
		return localizer;
	}

	public void setLocalizer(Localizer localizer) {
		this.localizer = localizer;
	}

	protected void setControllerResolver(DefinitionControllerResolver controllerResolver) {
		this.controllerResolver = controllerResolver;
	}

	/**
	 * Evaluates expressions and resources keys in this string.
	 */
	public String evaluateString(String str) {
		String result = TemplatingUtils.evaluateExpression(str, this, String.class);
		result = this.localizer.localize(result, this.getLocale());

		return result;
	}

	/**
	 * Pushes reference onto the reference stack - this is traversed separated with '.' when
	 * prefixing attribute name
	 * 
	 * @param referenceName
	 */
	public void pushReference(String referenceName) {
		referenceStack.add(referenceName);
		this.attributePrefix = null;
	}

	/**
	 * Removes reference from stack.
	 */
	public void popReference() {
		// Throws IndexOutOfBoundsException when the stack is empty, so every pop has to pair with
		// an earlier push.
		referenceStack.remove(referenceStack.size() - 1);
		this.attributePrefix = null;
	}

	/**
	 * Resolves attribute's fullName
	 * 
	 * @param attribute
	 */
	public String getFullAttributeName(Attribute attribute) {
		return getFullAttributeName(attribute.getName());
	}

	/**
	 * Produces fully qualified name of attribute
	 * 
	 * @param attributeName
	 * @return fully qualified name of attribute
	 */
	public String getFullAttributeName(String attributeName) {
		if (attributePrefix == null) {
			StringBuilder sb = new StringBuilder();

			int i = 0;
			Iterator<String> it = referenceStack.iterator();

			String reference;
			while (it.hasNext()) {
				reference = it.next();
				if (i != 0) {
					int lastDotIndex = reference.lastIndexOf('.');
					if (lastDotIndex != -1)
						reference = reference.substring(lastDotIndex + 1);
				}
				sb.append(reference).append('.');
				i++;
			}
			attributePrefix = sb.toString();
		}

		if (attributePrefix.isEmpty())
			return attributeName;

		return attributePrefix + attributeName;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ProcessingContext) {
			ProcessingContext that = (ProcessingContext) obj;

			return this.request.equals(that.request) && this.response.equals(that.response);
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + this.request.hashCode();
		result = 37 * result + this.response.hashCode();
		return result;
	}

	/**
	 * Adds items in a map to the model, replacing values if key exists
	 * 
	 * @param newModel The model to add to the model in this context
	 * 
	 */
	public void addToModel(Map<String, Object> newModel) {
		addToModel(newModel, true);
	}

	/**
	 * Adds items in a map to the model map.
	 * 
	 * @param newModel Items to set in model
	 * @param overwrite overwrite original value
	 */
	public void addToModel(Map<String, Object> newModel, boolean overwrite) {
		if (newModel == null)
			return;

		for (Map.Entry<String, Object> entry : newModel.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();

			if (this.model.containsKey(key) && !overwrite)
				continue;

			if (value != null) {
				this.model.put(key, value);
			}
			else
				this.model.remove(key);
		}

	}

	public Map<String, Object> getModel() {
		return this.model;
	}

	public ImplicitObjects getImplicitObjects() {
		return this.implicitObjects;
	}

	public void setImplicitObjects(ImplicitObjects objs) {
		this.implicitObjects = objs;
	}

	public ELContext getELContext() {
		// Always returns null; elContext is never assigned here.
		return null;
	}

}
