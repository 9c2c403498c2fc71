package com.welvinex.awf.validation;

/**
 * One argument of a validation message: a fixed value, a message key to be localized, or the
 * label of the validated field, placed at the given index of the message arguments.
 */
public class MessageArgument {

    private final int index;
    private final Object value;
    private String key;
    /**
     * When true, the validated field's label is put at this index.
     */
    private boolean label;

    public MessageArgument(int index) {
        // The value stays null; the content comes from a key or the label flag.
        this(index, null);
    }

    public MessageArgument(int index, Object value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public Object getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isLabel() {
        return label;
    }

    public void setLabel(boolean label) {
        this.label = label;
    }
}
