package com.welvinex.awf.web.vc.form.select;

/**
 * One option of a select: the submitted value, the label shown (text or a message key) and its selected and enabled
 * flags.
 */
public class OptionItem {

    private final String value;

    private final String label;

    /**
     * Options start unselected and enabled; only these two flags change after construction.
     */
    private boolean selected;

    private boolean enabled = true;

    /**
     * The value and label are fixed once the option is created.
     */
    public OptionItem(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return the label, either the text shown or a message key resolving to it
     */
    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * @return true unless the option was disabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
