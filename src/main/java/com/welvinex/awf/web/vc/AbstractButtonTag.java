package com.welvinex.awf.web.vc;

import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.jsp.JspTagException;

import org.springframework.util.StringUtils;

/**
 * Abstract button tag. Responsible for rendering basic button states. Children should implement their own rendering
 * functionality (pre and post content processing).
 */
public abstract class AbstractButtonTag extends AbstractTemplateTag implements InteractionVisualComponent {

	/**
	 * Label for the button.
	 */
	private String label = "";

	/**
	 * Tooltip for the button.
	 */
	private String tooltip = "";

	/**
	 * Tooltip shown when button is disabled.
	 */
	private String tooltipDisabled = "";

	/**
	 * Runs from doStartTag, before the body is evaluated. The disabled tooltip replaces the normal
	 * one only when it resolves to non-blank text. A disabled button with no tooltip of its own
	 * keeps the normal tooltip.
	 */
	@Override
	protected void initTemplateContext(TemplateContext context) throws JspTagException {
		super.initTemplateContext(context);

		// add tag-specific attributes to the context
		String key = getKey();
		context.addAttribute("label", getTextOrMessage(getLabel(), key));
		String currentTooltip = getTextOrMessage(getTooltip(), key + ".tooltip");
		if (isDisabled()) {
			String tooltipDisabledText = getTextOrMessage(getTooltipDisabled(), key + ".tooltipDisabled");
			if (StringUtils.hasText(tooltipDisabledText)) {
				currentTooltip = tooltipDisabledText;
			}
		}
		context.addAttribute("tooltip", currentTooltip);
	}

	/**
	 * Runs from doEndTag after the body has been evaluated, so the body text is available here but
	 * not in initTemplateContext. The label added here replaces the one set at start, so the end
	 * fragments see it.
	 */
	@Override
	protected void updateTemplateContext(TemplateContext context) throws JspTagException {
		// fall back to the body content as the label if no label text or message is available
		String currentLabel = getTextOrMessage(getLabel(), getKey());
		// If the label attribute and the key message are both blank, the evaluated body is used as
		// the label. For example, a body of "Save" with no label or key gives the label "Save".
		if (!StringUtils.hasText(currentLabel) && getBodyContent() != null) {
			currentLabel = getBodyContent().getString();
		}
		if (!StringUtils.hasText(currentLabel)) {
			context.addAttribute("label", currentLabel);
		}
		context.addAttribute("label", currentLabel);
	}

	@Override
	protected void renderEnd() throws JspTagException {
		// Hidden is checked first, so it wins over the other states. A state outside hidden,
		// enabled and disabled writes nothing here. A removed tag never reaches this point because
		// doEndTag skips renderEnd.
		if (isHidden()) {
			write(getFragment("hidden"));
		} else if (isEnabled()) {
			write(getFragment("enabled"));
		} else if (isDisabled()) {
			write(getFragment("disabled"));
		}
	}

	/**
	 * @return the label
	 */
	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the tooltip
	 */
	public String getTooltip() {
		return tooltip;
	}

	/**
	 * @param tooltip
	 *            the tooltip to set
	 */
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	/**
	 * @return Tooltip for disabled state.
	 */
	public String getTooltipDisabled() {
		return tooltipDisabled;
	}

	/**
	 * Set the tooltip for disabled state.
	 * 
	 * @param tooltip
	 *            the tooltip shown when the button is disabled
	 */
	public void setTooltipDisabled(String tooltip) {
		this.tooltipDisabled = tooltip;
	}

	@Override
	public boolean isDisabled() {
		// Compared ignoring case, like isHidden and isEnabled, so "Disabled" is disabled too.
		return "disabled".equalsIgnoreCase(getState());
	}

	@Override
	public boolean isHidden() {
		return getState().equalsIgnoreCase("hidden");
	}

}
