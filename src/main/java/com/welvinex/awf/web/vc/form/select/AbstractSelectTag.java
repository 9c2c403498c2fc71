/*
 * Base for select-like fields: nested options tags add OptionItems here while the body runs, and
 * renderEnd writes them. renderStart turns off body output and picks a start fragment, disabled
 * before read-only, with none when hidden. renderEnd writes the buffered output, sets each
 * option's selected flag, then writes one fragment per option and a matching end fragment. When
 * there are no options it writes a "noOptions" fragment instead.
 */
package com.welvinex.awf.web.vc.form.select;

import com.welvinex.awf.web.vc.SelectionComponent;
import com.welvinex.awf.web.vc.TagException;
import com.welvinex.awf.web.vc.TagUtils;
import com.welvinex.awf.web.vc.form.AbstractFieldTag;
import com.welvinex.awf.web.vc.form.BindingHelper;
import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.jsp.JspTagException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.web.servlet.support.BindStatus;
import org.springframework.web.servlet.tags.form.PublicSelectedValueComparator;

public abstract class AbstractSelectTag extends AbstractFieldTag implements
		SelectionComponent {

	/**
	 * fragment tags
	 */
	public static final String START_DISABLED_FRAGMENT = "startDisabled";

	public static final String END_DISABLED_FRAGMENT = "endDisabled";

	public static final String START_READ_ONLY_FRAGMENT = "startReadOnly";

	public static final String END_READ_ONLY_FRAGMENT = "endReadOnly";

	public static final String ITEM_DISABLED_SELECTED_FRAGMENT = "itemDisabledSelected";
	
	public static final String ITEM_DISABLED_FRAGMENT = "itemDisabled";
	
	public static final String ITEM_READ_ONLY_FRAGMENT = "itemReadOnly";
	
	public static final String OPTION_GROUP_START_FRAGMENT = "optionGroupStart";
	
	public static final String OPTION_GROUP_END_FRAGMENT = "optionGroupEnd";
	
	
	/**
	 * param names
	 */
	public static final String NO_OPTIONS_TEXT_PARAM = "noOptionsText";

	private List<OptionItem> items;
	
	/**
	 * Maps each group name to its options and is set by each nested options tag in turn, so the
	 * last one wins; null or empty means the options are written ungrouped.
	 */
	private Map<String, List<OptionItem>> groups;

	@Override
	protected void doInit() {
		super.doInit();
		items = new LinkedList<OptionItem>();
	}

	@Override
	protected void renderStart() {
		setOutputAllowed(false);
		if (isDisabled()) {
			writeFragment(START_DISABLED_FRAGMENT);
		} else if (isReadOnly()) {
			writeFragment(START_READ_ONLY_FRAGMENT);
		} else if(!isHidden()){
		    writeFragment("start");			
	    }
	}

	@Override
	protected void renderEnd() throws JspTagException {
		setOutputAllowed(true);
		// The message key is the tag key, or commandName.path when none is set, plus ".noOptions":
		// command "user" and path "role" give "user.role.noOptions". A hidden select with no
		// options skips this and writes only its body and the "hidden" fragment.
		if (!hasOptions() && !isHidden()) {
			String key = getKey();
			if(key == null){
				key = getCommandName() + "." + getPath();
			}
			String msg = getMessage(key + ".noOptions");
			getTemplateContext().addAttribute(NO_OPTIONS_TEXT_PARAM, msg);
			writeFragment("noOptions");
		} else {
			write(getOutput());
			initOptions();
			renderOptions();
			if(isHidden()){
				writeFragment("hidden");
			} else if (isDisabled()) {
				writeFragment(END_DISABLED_FRAGMENT);
			} else if (isReadOnly()) {
				writeFragment(END_READ_ONLY_FRAGMENT);
			} else {
				writeFragment("end");
			}
		}
	}

	@Override
	public boolean isSelected(OptionItem item) {
		boolean result;
		try {
			// Bound fields take their selection from the Spring bind status, and others keep the
			// item's own flag. The checked exception is rethrown as TagException because this
			// method declares none.
			if (isBound()) {
				result = isBoundAsSelected(item);
			} else {
				result = item.isSelected();
			}
		} catch (JspTagException ex) {
			throw new TagException(
					"Unable to detect, if binding is set or not. Details: "
							+ ex.getMessage(), ex);
		}
		return result;
	}

	protected boolean isBoundAsSelected(OptionItem item) throws JspTagException{
		boolean result = false;
		if (isBound()) {
			BindStatus bindStatus = BindingHelper.getBindStatus(getPath(),
					getCommandName(), pageContext);
			result = PublicSelectedValueComparator.isSelected(bindStatus,
					item.getValue());
		}
		return result;
	}

	/**
	 * Every flag is set here before rendering reads it; several items may end up selected, unlike
	 * in SelectTag.
	 */
	protected void initOptions() throws JspTagException {
		if (hasOptions()) {
			for (OptionItem item : getOptions()) {
				item.setSelected(isSelected(item));
			}
		}
	}

	protected void renderOptions() throws JspTagException {
		TemplateContext ctx = getTemplateContext();
		if (hasOptions()) {
			// With groups, only items listed in some group are written, each group framed by its
			// start and end fragments and its label stored in optionGroupLabel; items then serves
			// only the hasOptions check.
			if(groups != null && !groups.isEmpty()){
                for(Map.Entry<String, List<OptionItem>> e : groups.entrySet()){
                    ctx.addAttribute("optionGroupLabel", e.getKey());
                    writeFragment(OPTION_GROUP_START_FRAGMENT);
                    for(OptionItem item : e.getValue()){
                        // The context is shared, so each item's attributes are set just before its
                        // fragment, overwriting those of the previous item.
                        initOptionTemplateContext(ctx, item);
                        renderOption(item);
                    }
                    writeFragment(OPTION_GROUP_END_FRAGMENT);
                }
            }else{
                for (OptionItem item : items) {
                    initOptionTemplateContext(ctx, item);
                    renderOption(item);
                }
            }
		}
	}

	@Override
	public boolean hasOptions() {
		return (items != null) && !items.isEmpty();
	}

	public void addOption(OptionItem i) {
		items.add(i);
	}

	public void setGroups(Map<String, List<OptionItem>> groups) {
		this.groups = groups;
	}

	@Override
	public List<OptionItem> getOptions() {
		return items;
	}

	protected void initOptionTemplateContext(TemplateContext ctx, OptionItem item) {
		ctx.addAttribute("optionValue", item.getValue());
		ctx.addAttribute("optionText", getMessageOrText(item.getLabel(), item.getLabel()));
		// Tag id "country" and value "CZ" give "country_CZ", which is then made unique on the page
		// and turned into a valid XML id.
		String itemId = TagUtils.getValidXmlId(ensureUniqueIdOnPage(getTagId() + "_" + item.getValue()));
		ctx.addAttribute("optionId", itemId);
	}

	protected void renderOption(OptionItem item) throws JspTagException {
		if (isEnabled()) {
			if (item.isSelected() && item.isEnabled()) {
				writeFragment("itemSelected");
			} else if (item.isSelected()) {
				writeFragment(ITEM_DISABLED_SELECTED_FRAGMENT);
			} else if (item.isEnabled()) {
				writeFragment("item");
			} else {
				writeFragment(ITEM_DISABLED_FRAGMENT);
			}
		} else if (isDisabled()) {
			// For each selected item, a disabled select also adds a hidden field with the field's
			// name and value to the enclosing form, since disabled controls are not submitted.
			if (item.isSelected()) {
				writeFragment(ITEM_DISABLED_SELECTED_FRAGMENT);
				getFormTag().addHiddenField(getName(), getValueHtml());
			} else {
				writeFragment(ITEM_DISABLED_FRAGMENT);
			}
		} else if (isReadOnly()) {
			// A read-only select writes only its selected items; the rest produce no output.
			if (item.isSelected()) {
				writeFragment(ITEM_READ_ONLY_FRAGMENT);
			}
		}
	}

}
