package com.welvinex.awf;

/**
 * A business-rule failure meant for the user: it carries the message key and the arguments of the
 * text to show.
 */
public class LogicException extends RuntimeException {

    private final String key;

    private final Object[] params;

    public LogicException(String key, Object... params) {
        // The key doubles as the exception message, so logs and stack traces show the key, not the
        // localized text.
        super(key);
        this.key = key;
        // The array is kept as passed, not copied, so later changes by the caller show in the
        // message.
        this.params = params;
    }

    /**
     * @return the message key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the arguments of the message
     */
    public Object[] getParams() {
        return params;
    }
}
