package com.welvinex.awf.web.view.templating;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets templating parameter to certain scope
 * 
 * 
 */
public class SetParameter implements AttributeContainer {

	/** Name of the request scope. */
	public static final String REQUEST_SCOPE_NAME = "request";
	
	/** Name of the model scope. */
	public static final String MODEL_SCOPE_NAME = "model";

	/** Name of the session scope. */
	public static final String SESSION_SCOPE_NAME = "session";

	/** Name of the application scope. */
	public static final String APPLICATION_SCOPE_NAME = "application";

	/** Indicates that parameter should be set in request */
	public static final int REQUEST_SCOPE = 0;
	
	/** Indicates the Referenced value will be stored in the model */
	public static final int MODEL_SCOPE = 1;

	/** Indicates that parameter should be set in session */
	public static final int SESSION_SCOPE = 2;

	/** Indicates that parameter should be set in application */
	public static final int APPLICATION_SCOPE = 3;

	/** Indicates that parameter should be set always. */
	public static final String OVERWRITE_TRUE = "true";

	/** Indicates that parameter should not be overwritten. */
	public static final String OVERWRITE_FALSE = "false";

	private String name;

	private String value;

	/**
	 * Holds one of the *_SCOPE constants; exposeParameter rejects any other value when it runs.
	 */
	private int parameterScope = REQUEST_SCOPE;

	private boolean overwriteFlag = true;

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Accepts only the exact lowercase names "request", "model", "session" and "application"; any
	 * other value, including null, throws.
	 */
	public void setScope(String scope) {
		if (REQUEST_SCOPE_NAME.equals(scope)) {
			this.parameterScope = REQUEST_SCOPE;
		}
		else if (SESSION_SCOPE_NAME.equals(scope)) {
			this.parameterScope = SESSION_SCOPE;
		}
		else if (MODEL_SCOPE_NAME.equals(scope)) {
			this.parameterScope = MODEL_SCOPE;
		}
		else if (APPLICATION_SCOPE_NAME.equals(scope)) {
			this.parameterScope = APPLICATION_SCOPE;
		}
		else {
			throw new IllegalArgumentException("Unsupported parameterScope name '" + scope + "'.");
		}
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getParameterScope() {
		return parameterScope;
	}

	public void setParameterScope(int scope) {
		this.parameterScope = scope;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Sets overwriteFlag option.
	 * 
	 * @param overwriteStr overwriteFlag option
	 */
	public void setOverwrite(String overwriteStr) {
		if (OVERWRITE_TRUE.equals(overwriteStr)) {
			this.overwriteFlag = true;
		}
		else if (OVERWRITE_FALSE.equals(overwriteStr)) {
			this.overwriteFlag = false;
		}
		else {
			throw new IllegalArgumentException("Unsupported overwriteFlag option '" + overwriteStr + "'.");
		}
	}

	public boolean isOverwriteFlag() {
		return overwriteFlag;
	}

	public void setOverwriteFlag(boolean overwriteFlag) {
		this.overwriteFlag = overwriteFlag;
	}

	/**
	 * Fails when the name is missing or empty. Nothing is exposed as attributes, so an empty map
	 * is returned every time.
	 */
	public Map<String, Attribute> processAttributes(ProcessingContext processingCtx) {
		if (this.name == null || this.name.isEmpty()) {
			throw new ProcessingException("Parameter name not set. Value: " + this.value);
		}

		exposeParameter(processingCtx);

		return new HashMap<String, Attribute>();
	}

	/**
	 * Sets parameter to proper scope
	 * 
	 * @param processingCtx
	 */
	protected void exposeParameter(ProcessingContext processingCtx) {
		// With overwrite off, the request, session and application scopes write only when no
		// attribute of that name exists. The model scope defers to addToModel, where a null value
		// removes the key.
		switch (parameterScope) {
			case REQUEST_SCOPE: {
				HttpServletRequest request = processingCtx.getRequest();

				Object param = request.getAttribute(this.name);
				if (this.overwriteFlag || param == null) {
					request.setAttribute(this.name, this.value);
				}
				break;
			}

			case MODEL_SCOPE: {
				Map<String, Object> model = new HashMap<String, Object>();
				model.put(this.name, this.value);
				processingCtx.addToModel(model, this.overwriteFlag);
				break;
			}

			case SESSION_SCOPE: {
				// getSession() creates a session if none exists yet.
				HttpSession session = processingCtx.getRequest().getSession();

				Object param = session.getAttribute(this.name);
				if (this.overwriteFlag || param == null) {
					session.setAttribute(this.name, this.value);
				}
				break;
			}
			case APPLICATION_SCOPE: {
				ServletContext servletContext = processingCtx.getServletContext();

				Object param = servletContext.getAttribute(this.name);
				if (this.overwriteFlag || param == null) {
					servletContext.setAttribute(this.name, this.value);
				}
				break;
			}
			default:
				throw new IllegalArgumentException("Unsupported parameterScope " + this.parameterScope);
		}
	}

	@Override
	public String toString() {
		return "SetParameter(name=" + name + ", value=" + value + ")";
	}
}
