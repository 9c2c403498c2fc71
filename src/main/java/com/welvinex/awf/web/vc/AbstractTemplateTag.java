package com.welvinex.awf.web.vc;

import com.welvinex.awf.web.vc.templates.TagTemplate;
import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspTagException;
import jakarta.servlet.jsp.PageContext;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * Base page element tag. Children of this tag should provide markup for the regions around the body content and may
 * collect attributes that will be built into UI component markup.
 */
public abstract class AbstractTemplateTag extends AbstractPageElementTag implements VisualComponent {

	/**
	 * Tag constant, representing the parameter name used control the buffering of the output.
	 */
	protected static final String BUFFERED_OUTPUT_PARAM = "buffer";

	/**
	 * Template context, required when processing the template.
	 */
	private TemplateContext templateContext;

	/**
	 * Tag template instance, resolved by the name.
	 */
	private TagTemplate template;

	/**
	 * Output buffer.
	 */
	private StringBuilder outputBuffer;

	/**
	 * Name of the template.
	 */
	private String templateName;

	/**
	 * Tag identifier.
	 */
	private String tagId;

	/**
	 * Set containing all css classes.
	 */
	private Set<String> classNames;

	/**
	 * HTML attributes map.
	 */
	private Map<String, Object> htmlAttributes;

	/**
	 * State of the page element, e.g. enabled, disabled, hidden or removed. A removed element produces no output.
	 * Defaults to enabled.
	 */
	private String state = "enabled";

	/**
	 * Output buffered flag. If true, the output will be buffered.
	 */
	private boolean outputBuffered = false;

	/**
	 * Output allowed flag. If false (meaning: no output allowed), the output will be buffered in the internal buffer.
	 * This feature is useful when the tag body is being processed twice or more.
	 */
	private boolean outputAllowed = true;

	/**
	 * Resets the per-use collections and template state. The state, the output flags and
	 * templateName are not reset here, so on reuse they keep their last values unless set again.
	 */
	@Override
	protected void doInit() {
		super.doInit();

		tagId = null;
		classNames = new LinkedHashSet<String>();
		htmlAttributes = new HtmlAttributeMap();
		outputBuffer = new StringBuilder();

		template = null;
		templateContext = null;
	}

	/**
	 * Creates a new instance of a TagTemplate, associated with this tag. By default, the method will try to resolve the
	 * TagTemplate instance based on the value set to {@link #templateName}.
	 * <p>
	 * The template instance created by this method is then used for rendering the main tag markup.
	 * </p>
	 * 
	 * @see #getTemplateByName(String)
	 * 
	 * @throws JspTagException
	 *             if unable to create a new template instance.
	 */
	protected void createTemplate() throws JspTagException {
		this.template = this.getTemplateByName(this.templateName);
	}

	/**
	 * Initialize template. Executed after the template is created using {@link #createTemplate()}. By default, this
	 * method doesn't do anything.
	 * 
	 * @param tagTemplate
	 */
	protected void initTemplate(TagTemplate tagTemplate) {}

	/**
	 * Creates a new template context, associated with this tag.
	 */
	protected void createTemplateContext() {
		this.templateContext = new TemplateContext(pageContext);
	}

	/**
	 * Initializes the template context linked to this tag.
	 * 
	 * @param context
	 *            template context to be initialized.
	 * 
	 * @throws JspTagException
	 *             if failed.
	 */
	protected void initTemplateContext(TemplateContext context) throws JspTagException {

		context.addAttribute("id", this.getTagId());
		context.addAttribute("class", this.getClassName());
		context.addAttribute("baseUrl", getBaseUrl());
		context.addAttribute("guiRoot", getGuiRootUrl());
		context.addAttribute("imgRoot", getImgRootUrl());
		context.addAttribute("cssRoot", getCssRootUrl());
		context.addAttribute("jsRoot", getJsRootUrl());
		context.addAttribute("dateFormat", getDateFormat());
		context.addAttribute("timeFormat", getTimeFormat());
		context.addAttribute("dateTimeFormat", getDateTimeFormat());

		// add html attributes to the context
		String dynamicAttributes = htmlAttributes.toString();
		context.addRawAttribute("dynaAttrs", dynamicAttributes);
	}

	/**
	 * Update the template context.
	 * 
	 * @param context
	 * @throws JspTagException
	 */
	protected void updateTemplateContext(TemplateContext context) throws JspTagException {}

	/**
	 * Order matters here. The template is created before initTemplate receives it, and the context
	 * is initialised before renderStart, whose fragments read it.
	 */
	@Override
	public int doStartTag() throws JspException {

		// A removed tag creates no template or context and skips its body.
		if (isRemoved()) {
			return SKIP_BODY;
		}

		createTemplate();
		initTemplate(this.template);
		createTemplateContext();
		initTemplateContext(this.templateContext);
		renderStart();

		// EVAL_BODY_BUFFERED requires a BodyContent instance to which the body output is written; it is written out
		// (or to the internal buffer) in doEndTag.
		if (isOutputBuffered() || !isOutputAllowed()) {
			// Buffered body content is written out in doEndTag through write, so it follows the
			// same buffering rules as the fragments.
			return EVAL_BODY_BUFFERED;
		}
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Renders tag contents prior to the body of the tag.
	 * 
	 * @throws JspTagException
	 *             in case anything goes wrong.
	 */
	protected void renderStart() throws JspTagException {}

	@Override
	public int doEndTag() throws JspException {

		if (!isRemoved()) {
			// Runs before the end fragments, so they see values that depend on the evaluated body.
			updateTemplateContext(templateContext);

			// the body was buffered, so write it out now
			if (isOutputBuffered() || !isOutputAllowed()) {
				// When output is not allowed, this goes to the internal buffer, which can be read
				// through getOutput, instead of to the page.
				write(getBodyContentString());
			}

			renderEnd();
		}

		return super.doEndTag();
	}

	/**
	 * Renders the tag body after the contents of the original tag.
	 * 
	 * @throws JspTagException
	 *             in case anything goes wrong.
	 */
	protected void renderEnd() throws JspTagException {}

	/**
	 * Write the content to the page writer.
	 * 
	 * @param content
	 *            The content to write
	 */
	public void write(CharSequence content) {

		// Null, empty and whitespace-only content is dropped entirely.
		if (StringUtils.hasText(content)) {
			try {
				// Content reaches the page writer only when output is allowed and not buffered.
				// Otherwise it accumulates in outputBuffer.
				if (isOutputAllowed() && !isOutputBuffered()) {
					pageContext.getOut().write(content.toString());
				} else {
					this.outputBuffer.append(content);
				}
			} catch (IOException ie) {
				throw new TagException("Unable to write content to writer. Details: " + ie.getMessage(), ie);
			}
		}
	}

	/**
	 * Writes the fragment associated with the given <code>fragmentKey</code> to the output of the tag.
	 * 
	 * @param fragmentKey
	 *            The name of this value
	 */
	public void writeFragment(String fragmentKey) {
		write(getFragment(fragmentKey));
	}

	/**
	 * Get the {@link TagTemplate} instance using the template name provided.
	 * 
	 * @param name
	 *            of the template to look for.
	 */
	protected TagTemplate getTemplateByName(String name) throws JspTagException {
		TagTemplate template = TagUtils.getTemplateFactory(pageContext).getTemplateByName(name);
		if (template == null) {
			throw new TagException("Unable to find TagTemplate instance by name '" + name + "'");
		}
		return template;
	}

	/**
	 * Gets the fragment from the template resolved using the template name given.
	 * 
	 * @param templateName
	 *            The name of the template
	 * @param fragmentKey
	 *            The name of the fragment
	 * @param context
	 *            The template context
	 * @return The fragment string
	 */
	public String getFragment(String templateName, String fragmentKey, TemplateContext context) throws JspException {
		TagTemplate template = getTemplateByName(templateName);
		return template.getFragment(fragmentKey, context);
	}

	/**
	 * Gets the fragment from the template bound to this tag, resolved using the given context.
	 * 
	 * @param fragmentKey
	 *            The name of the fragment
	 * @param context
	 *            The template context
	 * @return The fragment string
	 */
	public String getFragment(final String fragmentKey, final TemplateContext context) {
		return this.template.getFragment(fragmentKey, context);
	}

	/**
	 * Gets the fragment for the template bound to this tag, resolve it using the {@link TemplateContext} instance
	 * linked to this tag.
	 * 
	 * @param fragmentKey
	 *            The name of the fragment
	 * @return The fragment string
	 */
	public String getFragment(final String fragmentKey) {
		// There is no template before doStartTag or for a removed tag, so "" is returned.
		if (this.template == null) {
			System.out.println(fragmentKey);
			return "";
		}
		return getFragment(fragmentKey, getTemplateContext());
	}

	@Override
	public boolean isEnabled() {
		return this.state.equalsIgnoreCase("enabled");
	}

	@Override
	public boolean isRemoved() {
		return this.state.equalsIgnoreCase("removed");
	}

	/**
	 * @return the templateName
	 */
	public String getTemplateName() {
		return this.templateName;
	}

	/**
	 * @param templateName
	 *            the templateName to set
	 */
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	/**
	 * @return the templateContext
	 */
	public TemplateContext getTemplateContext() {
		return this.templateContext;
	}

	/**
	 * @return the template
	 */
	public TagTemplate getTemplate() throws JspTagException {
		if (template == null) {
			throw new JspTagException("Unable to get template. Most likely, the template wasn't created yet.");
		}
		return template;
	}

	@Override
	public Map<String, Object> getDynamicAttributes() {
		return htmlAttributes;
	}

	@Override
	public void addDynamicAttributes(Map<String, Object> newAttributes) {
		htmlAttributes.putAll(newAttributes);
	}

	@Override
	public void addDynamicAttribute(final String name, final Object value) {
		htmlAttributes.put(name, value);

	}

	@Override
	public String getTagId() {
		// The id is generated lazily once and then cached. An id given through setTagId bypasses
		// the uniqueness check.
		if (!StringUtils.hasText(this.tagId)) {
			this.tagId = generateTagId();
		}
		return this.tagId;
	}

	/**
	 * Build the suggested tag id, based on the information at hand.
	 * 
	 * @return suggested tag id.
	 */
	protected String generateTagId() {
		// Precedence is the id attribute, then the key, then the template name.
		String generatedId = null;
		if (StringUtils.hasText(this.id)) {
			generatedId = this.id;
		} else if (StringUtils.hasText(getKey())) {
			generatedId = getKey();
		} else if (StringUtils.hasText(templateName)) {
			generatedId = templateName;
		}
		return TagUtils.getValidXmlId(ensureUniqueIdOnPage(generatedId));
	}

	/**
	 * Check if the suggested id is not already used on the page and try to generate unique one, if so.
	 * 
	 * @param tagIdToCheck
	 * @return the ensured id.
	 */
	protected String ensureUniqueIdOnPage(final String tagIdToCheck) {
		// Suffixes start at 2. For example, with "save" taken the result is "save_2", and then
		// "save_3".
		if (tryId(tagIdToCheck)) {
			return tagIdToCheck;
		}
		int i = 2;
		while (!tryId(tagIdToCheck + "_" + i)) {
			i++;
		}
		return tagIdToCheck + "_" + i;
	}

	/**
	 * Try to reserve the id in the request scope.
	 * 
	 * @param idToCheck
	 * @return true if successful.
	 */
	private boolean tryId(final String idToCheck) {
		// Stores the tag itself under the id in request scope, so ids stay unique across every tag
		// rendered in the same request, including included pages.
		Object existing = pageContext.getAttribute(idToCheck, PageContext.REQUEST_SCOPE);
		if (existing == null) {
			// Id still available in this request.
			pageContext.setAttribute(idToCheck, this, PageContext.REQUEST_SCOPE);
			return true;
		}
		return false;
	}

	@Override
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	@Override
	public String getClassName() {
		// The set removes duplicates and keeps insertion order. For example, "a b" followed by "b
		// c" yields "a b c".
		String className = StringUtils.collectionToDelimitedString(classNames, " ");
		if (className == null) {
			return "";
		}
		return className;
	}

	@Override
	public void setClassName(String classNamesString) {
		addClassName(classNamesString);
	}

	@Override
	public void addClassName(String classNamesString) {
		// Splits on any whitespace, and empty tokens are dropped.
		String[] classNamesArray = StringUtils.tokenizeToStringArray(classNamesString, " \t\n\r");
		classNames.addAll(Arrays.asList(classNamesArray));
	}

	public void setDynamicAttribute(String uri, String name, Object value) throws JspException {
		Assert.hasText(name, "Dynamic attribute name must not be null or empty");
		Assert.notNull(value, "Dynamic attribute value must not be null");
		htmlAttributes.put(name, value);
	}

	/**
	 * @return the outputAllowed
	 */
	public boolean isOutputAllowed() {
		return this.outputAllowed;
	}

	/**
	 * @param outputAllowed
	 *            the outputAllowed to set
	 */
	protected void setOutputAllowed(final boolean outputAllowed) {
		this.outputAllowed = outputAllowed;
	}

	/**
	 * @return the outputBuffered
	 */
	public boolean isOutputBuffered() {
		return this.outputBuffered;
	}

	/**
	 * @param outputBuffered
	 *            the outputBuffered to set
	 */
	protected void setOutputBuffered(final boolean outputBuffered) {
		this.outputBuffered = outputBuffered;
	}

	@Override
	public void setState(String state) {
		this.state = state;
	}

	@Override
	public String getState() {
		return this.state;
	}

	/**
	 * Get the contents of the output buffer.
	 * 
	 * @return the buffered output
	 */
	protected String getOutput() {
		return this.outputBuffer.toString();
	}

}
