package com.welvinex.awf.messages;

/**
 * Represents the level of a {@link Message}
 *
 */
public enum MessageLevel {
    /**
     * To be used for debug messages.
     */
    DEBUG,

    /**
     * To be used to indicate info messages.
     */
    INFO,

    /**
     * To be used to indicate success messages.
     */
    SUCCESS,

    /**
     * To be used to indicate warning messages.
     */
    WARN,

    /**
     * To be used to indicate error messages.
     */
    ERROR,

    /**
     * The enum order runs from the least to the most severe level; ordinal comparisons depend on
     * it.
     */
    ;

}
