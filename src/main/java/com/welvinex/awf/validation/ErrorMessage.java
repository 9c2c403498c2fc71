/*
 * Holds a message key and its arguments until a MessageResources and Locale are available, then
 * resolves the localized text on each call to getMessage.
 */
package com.welvinex.awf.validation;

import java.util.Locale;

public class ErrorMessage {

    private final String messageKey;
    private final Object[] arguments;

    public ErrorMessage(String messageKey, Object[] arguments) {
        this.messageKey = messageKey;
        this.arguments = arguments;
    }

    public Object[] getArguments() {
        return arguments;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public String getMessage(MessageResources messageResources, Locale locale) {
        return messageResources.getMessage(messageKey, arguments, locale);
    }

}
