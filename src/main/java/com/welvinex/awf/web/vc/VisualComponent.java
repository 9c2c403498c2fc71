package com.welvinex.awf.web.vc;

import jakarta.servlet.jsp.tagext.DynamicAttributes;

import java.util.Map;

/**
 * Holds all constants relevant to particular tags used for various visual components (VCs).
 */
public interface VisualComponent extends DynamicAttributes {

    /**
     * Parameter name for tag ID.
     */
    String TAG_ID_PARAM = "id";

    /**
     * Parameter name for class of the component.
     */
    String CLASS_NAME_PARAM = "class";

    /**
     * Parameter name used to specify dynamic attributes of a tag.
     */
    String DYNAMIC_ATTRIBUTES_PARAM = "dynaAttrs";

    /**
     * Parameter used to specify title of the component.
     */
    String TITLE_PARAM = "title";
    /**
     * Parameter used to specify text of the component.
     */
    String TEXT_PARAM = "text";

    /**
     * Parameter used to specify URL.
     */
    String HREF_PARAM = "href";
    /** Parameter used to specify source of e.g. an image. */
    String SRC_PARAM = "src";

    /** Parameter used to specify an image. */
    String IMAGE_PARAM = "image";
    /** Parameter used to specify an icon. */
    String ICON_PARAM = "icon";

    /**
     * Parameter used to specify tooltip of the component.
     */
    String TOOLTIP_PARAM = "tooltip";

    /**
     * Form action and submission method parameters.
     */
    String ACTION_PARAM = "action";
    String METHOD_PARAM = "method";

    /**
     * NAME_PARAM and NAME_TEXT_PARAM share the value "name", so both refer to the same template
     * attribute.
     */
    String NAME_PARAM = "name";
    /**
     * Same key as NAME_PARAM; setting either overwrites the other.
     */
    String NAME_TEXT_PARAM = "name";

    /**
     * Name of a value attribute. This is most often linked to component values.
     */
    String VALUE_PARAM = "value";
    /** Value of a text attribute. This is most often linked to component values. */
    String VALUE_TEXT_PARAM = "value";

    /**
     * Parameter carrying the ID of the field a component belongs to.
     */
    String FIELD_ID_TEXT_PARAM = "fieldId";

    /**
     * Label associated with a particular component, such as an input field.
     */
    String LABEL_PARAM = "label";

    /**
     * Text of a label associated with a particular component, such as an input field.
     */
    String LABEL_TEXT_PARAM = "labelText";

    /**
     * Plain text variant of the label info, as opposed to the HTML variant below.
     */
    String LABEL_INFO_TEXT_PARAM = "labelInfoText";
    /** String with label info HTML code. */
    String LABEL_INFO_HTML_PARAM = "labelInfoHtml";

    /**
     * Parameter used to specify error message of the component.
     */
    String ERROR_TEXT_PARAM = "errorText";
    /** HTML to be used as error message. */
    String ERROR_HTML_PARAM = "errorHtml";

    /**
     * Parameter used to specify help string of the component.
     */
    String HELP_TEXT_PARAM = "helpText";
    /** String with help HTML code. */
    String HELP_HTML_PARAM = "helpHtml";

    /** HTML code providing more info about a field. */
    String FIELD_INFO_HTML_PARAM = "fieldInfoHtml";
    /** Text providing more info about a field. */
    String FIELD_INFO_TEXT_PARAM = "fieldInfoText";

    /**
     * Parameter carrying client-side validation rules as JSON.
     */
    String VALIDATION_JSON_PARAM = "validationJSON";

    /**
     * Parameter used to specify additional style names (CSS classes) to be
     * applied to certain parts of a tag. Separate multiple style names with spaces.
     */
    String VALIDATION_CLASS_NAMES_PARAM = "validationClassNames";

    /**
     * Parameter used to show whether a tag - with particular value attribute - should be selected.
     */
    String IS_CHECKED_PARAM = "checked";

    /**
     * Parameter used to show whether a tag - with particular value attribute - is selected.
     */
    String CHECKED_ATTRIBUTE_PARAM = "checkedAttribute";

    /**
     * Option value - part of select tag option.
     * Note that this is actually sent in the request (submit form) as opposed to optionText.
     */
    String OPTION_VALUE_PARAM = "optionValue";
    /** Option text - part of select tag option that is displayed to humans. */
    String OPTION_TEXT_PARAM = "optionText";
    /** Option ID used as e.g. HTML id. */
    String OPTION_ID_PARAM = "optionId";

    /**
     * Label of an option group within a select.
     */
    String OPTION_GROUP_LABEL = "optionGroupLabel";

    /**
     * Name of the hidden field rendered by the hidden field fragment.
     */
    String HIDDEN_FIELD_NAME_PARAM = "hiddenFieldName";

    /**
     * Value of the hidden field rendered by the hidden field fragment.
     */
    String HIDDEN_FIELD_VALUE_PARAM = "hiddenFieldValue";

    /**
     * Parameter name for the maximum length; MAX_LENGTH below holds the default of 1000.
     */
    String MAX_LENGTH_PARAM = "maxLength";
    Integer MAX_LENGTH = 1000;

    /**
     * Fragment to be rendered at the beginning of the tag rendering.
     */
    String START_FRAGMENT = "start";

    /**
     * Fragment to be rendered at the end of the tag rendering.
     */
    String END_FRAGMENT = "end";

    /**
     * Fragment to be rendered at the beginning of the HTML <em>head</em>
     * section of a Web page.
     */
    String HEAD_START_FRAGMENT = "headStart";

    /**
     * Fragment to be rendered at the end of the HTML <em>head</em>
     * section of a Web page.
     */
    String HEAD_END_FRAGMENT = "headEnd";

    /**
     * Fragment to be rendered at the beginning of the HTML <em>body</em>
     * section of a Web page.
     */
    String BODY_START_FRAGMENT = "bodyStart";

    /**
     * Fragment to be rendered at the end of the HTML <em>body</em>
     * section of a Web page.
     */
    String BODY_END_FRAGMENT = "bodyEnd";

    /**
     * Header fragment of a Web page.
     */
    String HEADER_FRAGMENT = "header";

    /**
     * Header fragment of a Web page when this header is considered to be active.
     */
    String HEADER_ACTIVE_FRAGMENT = "headerActive";

    /**
     * Fragment to be rendered at the beginning of the header.
     */
    String HEADER_START_FRAGMENT = "headerStart";

    /**
     * Fragment to be rendered at the end of the header.
     */
    String HEADER_END_FRAGMENT = "headerEnd";

    /**
     * Fragment containing icon of the header.
     */
    String HEADER_ICON_FRAGMENT = "headerIcon";

    /**
     * Footer fragment of a Web page.
     */
    String FOOTER_FRAGMENT = "footer";

    /**
     * Fragment to be rendered at the beginning of the footer.
     */
    String FOOTER_START_FRAGMENT = "footerStart";

    /**
     * Fragment to be rendered at the end of the footer.
     */
    String FOOTER_END_FRAGMENT = "footerEnd";

    /**
     * Error fragment.
     */
    String ERROR_FRAGMENT = "error";
    /** Warning fragment. */
    String WARNING_FRAGMENT = "warning";
    /** Info fragment. */
    String INFO_FRAGMENT = "info";
    /** Generic success fragment. */
    String SUCCESS_FRAGMENT = "success";

    /**
     * Fragment rendered if widget is enabled.
     */
    String ENABLED_FRAGMENT = "enabled";

    /**
     * Fragment rendered if widget is disabled.
     */
    String DISABLED_FRAGMENT = "disabled";

    /**
     * Fragment rendered at the beginning of a disabled tag.
     */
    String START_DISABLED_FRAGMENT = "startDisabled";
    /**
     * Fragment rendered at the end of a disabled tag.
     */
    String END_DISABLED_FRAGMENT = "endDisabled";

    /**
     * Fragment used when widget is in read-only state.
     */
    String READ_ONLY_FRAGMENT = "readOnly";

    /**
     * Fragment used when widget is hidden.
     */
    String HIDDEN_FRAGMENT = "hidden";

    /**
     * Fragment for help.
     */
    String HELP_FRAGMENT = "help";

    /**
     * Fragment for label info, filled from the label info text or HTML parameters.
     */
    String LABEL_INFO_FRAGMENT = "labelInfo";

    /**
     * Fragment for field info.
     */
    String FIELD_INFO_FRAGMENT = "fieldInfo";

    /**
     * Fragment rendered when component has no options to be displayed.
     */
    String NO_OPTIONS_FRAGMENT = "noOptions";

    /**
     * Fragment used to render a generic option item, e.g. within a select tag building block.
     */
    String ITEM_FRAGMENT = "item";
    /** Fragment used to render a selected generic option item, e.g. within a select tag building block. */
    String ITEM_SELECTED_FRAGMENT = "itemSelected";

    /**
     * Fragment used to render a hidden field when a particular feature is needed.
     */
    String HIDDEN_FIELD_FRAGMENT = "hiddenField";

    /**
     * Fragment used to render an image.
     */
    String IMAGE_FRAGMENT = "image";

    /**
     * Fragment used to render image and tip with short description.
     */
    String IMAGE_TEXT_FRAGMENT = "imageText";

    /** Output result signalling component has not been affected/transformed on its way to output. */
    String OUTPUT_STATE_ENABLED = "enabled";
    /** Output result signalling component has been removed from final output. */
    String OUTPUT_STATE_REMOVED = "removed";
    /** Output result signalling component's state in output is disabled. */
    String OUTPUT_STATE_DISABLED = "disabled";
    /** Output result signalling component's state in output is read-only. */
    String OUTPUT_STATE_READ_ONLY = "readOnly";
    /** Output result signalling component's state in output is hidden. */
    String OUTPUT_STATE_HIDDEN = "hidden";

    /**
     * Checks if this component is marked as enabled.
     * @return True if enabled, false otherwise.
     */
    boolean isEnabled();

    /**
     * Checks if this component is marked as removed.
     * @return True if removed, false otherwise.
     */
    boolean isRemoved();

    /**
     * Returns all dynamic attributes to be rendered.
     * @return Dynamic attributes.
     */
    Map<String, Object> getDynamicAttributes();

    /**
     * Adds dynamic attributes to be rendered.
     * @param dynaAttrs Attributes to be added.
     */
    void addDynamicAttributes(Map<String, Object> dynaAttrs);

    /**
     * Adds a dynamic attribute to be rendered.
     * @param name Name of the attribute.
     * @param value Value of the attribute.
     */
    void addDynamicAttribute(String name, Object value);

    /**
     * Returns tag ID as specified in HTML/XHTML documents.
     * @return Tag ID.
     */
    String getTagId();

    /**
     * Sets the HTML/XHTML tag ID returned by getTagId.
     */
    void setTagId(String tagId);

    /**
     * CSS class of the component, rendered under the "class" parameter.
     */
    String getClassName();

    void setClassName(String className);

    /**
     * Adds to the existing CSS classes rather than replacing them as setClassName does.
     */
    void addClassName(String className);

    /**
     * Expected to be one of the OUTPUT_STATE_ values.
     */
    void setState(String state);

    String getState();

}
