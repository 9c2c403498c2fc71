package com.welvinex.awf.web.vc;

import jakarta.servlet.jsp.JspTagException;
import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.tagext.BodyContent;
import jakarta.servlet.jsp.tagext.BodyTagSupport;
import jakarta.servlet.jsp.tagext.Tag;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * <p>
 * Abstract tag used for PAGE UI elements. Contains a set of page context and other helper methods for rendering,
 * rebuilding, avoiding duplication, referencing, etc. Any page element should be inherited from this class.
 * </p>
 */
public abstract class AbstractPageElementTag extends BodyTagSupport {

	/**
	 * Local instance of a Logger.
	 */
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Tag constant, representing the parameter name used to locate the PageTag in the page structure.
	 */
	protected static final String PAGE_TAG_PARAM = "pageTag";

	/**
	 * Tag constant, representing the parameter name used to retrieve the baseUrl attribute.
	 */
	protected static final String BASE_URL_PARAM = "baseUrl";

	/**
	 * Tag constant, representing the parameter name used to retrieve the guiRootUrl attribute.
	 */
	protected static final String GUI_ROOT_PARAM = "guiRoot";

	/**
	 * Tag constant, representing the parameter name used to retrieve the imgRootUrl attribute.
	 */
	protected static final String IMG_ROOT_PARAM = "imgRoot";

	/**
	 * Tag constant, representing the parameter name used to retrieve the cssRootUrl attribute.
	 */
	protected static final String CSS_ROOT_PARAM = "cssRoot";

	/**
	 * Tag constant, representing the parameter name used to retrieve the jsRootUrl attribute.
	 */
	protected static final String JS_ROOT_PARAM = "jsRoot";

	/**
	 * Tag constant, representing the parameter name used to retrieve the date format pattern.
	 */
	protected static final String DATE_FORMAT_PARAM = "dateFormat";

	/**
	 * Constant, representing the parameter name used to retrieve the time format pattern.
	 */
	protected static final String TIME_FORMAT_PARAM = "timeFormat";

	/**
	 * Constant, representing the parameter name used to retrieve the datetime format pattern.
	 */
	protected static final String DATETIME_FORMAT_PARAM = "dateTimeFormat";

	/**
	 * Message resource bundle key, pointing to the element text.
	 */
	private String key;

	/**
	 * Executes basic initialization prior to {@link #setPageContext(PageContext)}. Child classes should override it to
	 * initialize whatever fields of their own up there.
	 */
	protected void doInit() {}

	/**
	 * doInit runs before the new context is attached. JSP containers may reuse tag instances, so
	 * per-use fields are reset here before each use.
	 */
	@Override
	public void setPageContext(final PageContext pageContext) {
		doInit();
		super.setPageContext(pageContext);
	}

	/**
	 * Locates and returns the parent page element tag.
	 * 
	 * @return the parent PageElementTag instance
	 * @throws JspTagException
	 *             if not found
	 */
	protected AbstractPageElementTag findParentTag() throws JspTagException {
		return findParentTag(null);
	}

	/**
	 * Locates and returns the parent page element tag.
	 * 
	 * @param parentTagClass
	 *            class of the ancestor to look for, or null for the direct parent
	 * @return the parent PageElementTag instance
	 * @throws JspTagException
	 *             if not found
	 */
	protected AbstractPageElementTag findParentTag(Class<? extends AbstractPageElementTag> parentTagClass) throws JspTagException {
		// A null class means only the direct parent is accepted, and anything else throws. With a
		// class, findAncestorWithClass walks up the tree and returns null when nothing matches,
		// without throwing.
		if (parentTagClass == null) {
			Tag parentTag = getParent();
			if (parentTag instanceof AbstractPageElementTag) {
				return ((AbstractPageElementTag) parentTag);
			}
			throw new TagException("Parent tag is not a page element tag. But it is " + parentTag);
		}
		return (AbstractPageElementTag) findAncestorWithClass(this, parentTagClass);
	}

	/**
	 * Locates the enclosing PageTag, falling back to the one stored in the page context.
	 * 
	 * @return the PageTag instance
	 * @throws JspTagException
	 *             if no PageTag is found
	 */
	protected PageTag getPageTag() throws JspTagException {
		// The nearest enclosing PageTag takes precedence over one stored under "pageTag" in any
		// scope.
		PageTag pageTag = (PageTag) findAncestorWithClass(this, PageTag.class);
		if (pageTag == null) {
			pageTag = (PageTag) pageContext.findAttribute(PAGE_TAG_PARAM);
		}
		if (pageTag == null) {
			throw new JspTagException("PageTag not found. Incorrect page structure?");
		}
		return pageTag;
	}

	/**
	 * Get the content of the body of the page element.
	 * 
	 * @return the body content, or an empty string if there is none
	 */
	public String getBodyContentString() {
		BodyContent content = getBodyContent();
		if (content == null) {
			return "";
		}
		return content.getString();
	}

	/**
	 * @return the baseUrl
	 */
	public String getBaseUrl() throws JspTagException {
		// All the getters below follow one pattern. The PageTag value comes first. If it is null,
		// the attribute of the same name is found across page, request, session and application
		// scope and converted with toString. If both are null, the getter throws. For example, a
		// PageTag baseUrl of null and a request attribute "baseUrl" of "/app" give "/app".
		String baseUrl = getPageTag().getBaseUrl();
		if (baseUrl == null) {
			baseUrl = Objects.toString(pageContext.findAttribute(BASE_URL_PARAM), null);
		}
		if (baseUrl == null) {
			throw new JspTagException("BaseUrl not found.");
		}
		return baseUrl;
	}

	/**
	 * @return the guiRootUrl
	 */
	public String getGuiRootUrl() throws JspTagException {
		String guiRootUrl = getPageTag().getGuiRootUrl();
		if (guiRootUrl == null) {
			guiRootUrl = Objects.toString(pageContext.findAttribute(GUI_ROOT_PARAM), null);
		}
		if (guiRootUrl == null) {
			throw new JspTagException("GuiRootUrl not found.");
		}
		return guiRootUrl;
	}

	/**
	 * @return the imgRootUrl
	 */
	public String getImgRootUrl() throws JspTagException {
		String imgRootUrl = getPageTag().getImgRootUrl();
		if (imgRootUrl == null) {
			imgRootUrl = Objects.toString(pageContext.findAttribute(IMG_ROOT_PARAM), null);
		}
		if (imgRootUrl == null) {
			throw new JspTagException("ImgRootUrl not found.");
		}
		return imgRootUrl;
	}

	/**
	 * @return the cssRootUrl
	 */
	protected String getCssRootUrl() throws JspTagException {
		String cssRootUrl = getPageTag().getCssRootUrl();
		if (cssRootUrl == null) {
			cssRootUrl = Objects.toString(pageContext.findAttribute(CSS_ROOT_PARAM), null);
		}
		if (cssRootUrl == null) {
			throw new JspTagException("CssRootUrl not found.");
		}
		return cssRootUrl;
	}

	/**
	 * @return the jsRootUrl
	 */
	protected String getJsRootUrl() throws JspTagException {
		String jsRootUrl = getPageTag().getJsRootUrl();
		if (jsRootUrl == null) {
			jsRootUrl = Objects.toString(pageContext.findAttribute(JS_ROOT_PARAM), null);
		}
		if (jsRootUrl == null) {
			throw new JspTagException("JsRootUrl not found.");
		}
		return jsRootUrl;
	}

	/**
	 * @return the date format pattern
	 */
	protected String getDateFormat() throws JspTagException {
		String dateFormat = getPageTag().getDateFormat();
		if (dateFormat == null) {
			dateFormat = Objects.toString(pageContext.findAttribute(DATE_FORMAT_PARAM), null);
		}
		if (dateFormat == null) {
			throw new JspTagException("Date format string not found.");
		}
		return dateFormat;
	}

	/**
	 * @return the time format pattern
	 */
	protected String getTimeFormat() throws JspTagException {
		String timeFormat = getPageTag().getTimeFormat();
		if (timeFormat == null) {
			timeFormat = Objects.toString(pageContext.findAttribute(TIME_FORMAT_PARAM), null);
		}
		if (timeFormat == null) {
			throw new JspTagException("Time format string not found.");
		}
		return timeFormat;
	}

	/**
	 * @return the datetime format pattern
	 */
	protected String getDateTimeFormat() throws JspTagException {
		String dateTimeFormat = getPageTag().getDateTimeFormat();
		if (dateTimeFormat == null) {
			dateTimeFormat = Objects.toString(pageContext.findAttribute(DATETIME_FORMAT_PARAM), null);
		}
		if (dateTimeFormat == null) {
			throw new JspTagException("DateTime format string not found.");
		}
		return dateTimeFormat;
	}

	/**
	 * Resolve a message for the given key and arguments.
	 * 
	 * @param key
	 * @param args
	 * @return the resolved message
	 */
	protected String getMessage(String key, Object... args) {
		return TagUtils.getMessage(pageContext, key, args);
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return this.key;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Get localized value using the key and fall back to the given text if no localized value is found. Returns an
	 * empty string if the key is null.
	 * 
	 * @param key
	 * @param text
	 * @param messageArgs
	 * @return
	 */
	protected String getMessageOrText(String key, String text, Object... messageArgs) {
		// A null key returns "" even when text is given. The text is used only when the key does
		// not resolve.
		if (key != null) {
			String message = TagUtils.findLocalizedMessage(pageContext, key, messageArgs);
			if (message != null) {
				return message;
			}
			if (text != null) {
				return text;
			}
		}
		return "";
	}

	/**
	 * Return the given text if it has content, otherwise the localized message for the key, or an empty string.
	 * 
	 * @param text
	 * @param key
	 * @param messageArgs
	 * @return
	 */
	protected String getTextOrMessage(String text, String key, Object... messageArgs) {
		// Whitespace-only text counts as missing and falls through to the key.
		if (StringUtils.hasText(text)) {
			return text;
		}
		if (key != null) {
			String message = TagUtils.findLocalizedMessage(pageContext, key, messageArgs);
			if (message != null) {
				return message;
			}
		}
		return "";
	}

	/**
	 * Get localized value using primary key (most likely the key attribute of the <code>BodyTagSupport</code>
	 * ancestor). If the primary key is null, the second key is used instead.
	 * 
	 * @param key1
	 * @param key2
	 * @param messageArgs
	 * @return
	 */
	protected String getLocalized(String key1, String key2, Object... messageArgs) {
		// The chosen key also serves as its own fallback text, so an unresolved key "btn.save" is
		// rendered literally as "btn.save".
		if (key1 == null) {
			return this.getMessageOrText(key2, key2, messageArgs);
		}
		return this.getMessageOrText(key1, key1, messageArgs);
	}

	/**
	 * Check if the text provided has content or the key resolves to a localized message.
	 * 
	 * @param text
	 * @param key
	 * @return
	 */
	protected boolean hasTextOrMessage(String text, String key) {
		if (StringUtils.hasText(text)) {
			return true;
		}

		if (key != null) {
			// Looked up without message arguments.
			String message = TagUtils.findLocalizedMessage(pageContext, key);
			return message != null;
		}
		return false;
	}

}
