package com.welvinex.awf.messages;

import java.io.Serializable;

/**
 * A message for the user: a message key, its arguments and a level. The expiration count tells
 * for how many more requests the message is kept; it starts at 1, so a message added before a
 * redirect is shown after it.
 */
public class Message implements Serializable {

    private final String key;

    private final Object[] params;

    private MessageLevel level;

    /**
     * Starts at 1 so a message added before a redirect is kept for one more request.
     */
    private int expirationCount = 1;

    public Message(String key, MessageLevel level, Object... params) {
        this.key = key;
        this.level = level;
        // The argument array is kept as passed, not copied.
        this.params = params;
    }

    public Message(String key, Object... params) {
        // Level stays null, so every isError, isWarning, isInfo and isSuccess returns false until
        // setLevel is called.
        this(key, null, params);
    }

    public String getKey() {
        return key;
    }

    public Object[] getParams() {
        return params;
    }

    public MessageLevel getLevel() {
        return level;
    }

    public void setLevel(MessageLevel level) {
        this.level = level;
    }

    public int getExpirationCount() {
        return expirationCount;
    }

    public void setExpirationCount(int expirationCount) {
        this.expirationCount = expirationCount;
    }

    public boolean isError() {
        return level == MessageLevel.ERROR;
    }

    public boolean isWarning() {
        return level == MessageLevel.WARN;
    }

    public boolean isInfo() {
        return level == MessageLevel.INFO;
    }

    public boolean isSuccess() {
        return level == MessageLevel.SUCCESS;
    }

    @Override
    public String toString() {
        return "Message(" + level + ", " + key + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
