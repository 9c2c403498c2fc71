package com.welvinex.awf.web.mvc.bind;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.bind.ServletRequestDataBinder;

/**
 * Spring MVC data binder for form binding. Provides empty collection binding if parameter is missing due to empty collection.
 * Otherwise Spring uses null values which may trigger NPE exceptions.
 */
public class FormDataBinder extends ServletRequestDataBinder {

	/**
	 * Empty-value factories keyed by field type; these are used only when no factory is registered
	 * by field name.
	 */
	private final Map<Class<?>, EmptyValueFactory> emptyValues = new HashMap<Class<?>, EmptyValueFactory>();
	private final Map<String, EmptyValueFactory> emptyFieldValues = new HashMap<String, EmptyValueFactory>();
	private final HttpServletRequest request;
	private final ServletContext servletContext;

	/**
	 * Constructor accepting API specific fields.
	 * @param request Spring MVC HttpServletRequest.
	 * @param servletContext ServletContext.
	 * @param target Bean which is being bound.
	 * @param objectName Name of the bean.
	 */
	public FormDataBinder(final HttpServletRequest request, final ServletContext servletContext, final Object target,
			final String objectName) {
		super(target, objectName);
		this.request = request;
		this.servletContext = servletContext;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	/**
	 * The key is the property path as given at registration time, for example "roles".
	 */
	public void addEmptyValue(final EmptyValueFactory emptyValueFactory, final String field) {
		// Add alternative empty value binding method. Binder will be used for null value
		// binding even if property is missing due to an empty collection.
		this.emptyFieldValues.put(field, emptyValueFactory);
	}

	public void addEmptyValue(final EmptyValueFactory emptyValueFactory, final Class<?> fieldType) {
		// Add alternative empty value binding method. Binder will be used for null value
		// binding even if property is missing due to an empty collection.
		this.emptyValues.put(fieldType, emptyValueFactory);
	}

	/**
	 * Called by Spring when a field marker is present but the parameter is missing, such as an
	 * unchecked multi-select. The name map is checked first, then the type map, then Spring's
	 * default.
	 */
	protected Object getEmptyValue(final String field, final Class fieldType) {
		// Factories registered by field name take precedence over those registered by field type.
		EmptyValueFactory emptyValueFactory = emptyFieldValues.get(field);
		if (emptyValueFactory != null) {
			return emptyValueFactory.createEmptyObject(fieldType);
		}
		emptyValueFactory = emptyValues.get(fieldType);
		if (emptyValueFactory != null) {
			return emptyValueFactory.createEmptyObject(fieldType);
		}

		return super.getEmptyValue(field, fieldType);
	}
}
