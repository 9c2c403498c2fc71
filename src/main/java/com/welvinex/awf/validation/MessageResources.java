package com.welvinex.awf.validation;

import java.util.Locale;

/**
 * Service for getting messages from configured message sources.
 */
public interface MessageResources {

    /**
     * Gets a localized message from the messagebundles.
     *
     * @param messageKey    the key used to fetch the message
     * @param messageArgs   array of arguments that will be filled in for params within
     * the message (params look like {0}, {1,date}, {2,time} and so on)
     * @param locale        the locale for which the caller wants a message
     *
     * @return  the localized message for the key
     */
    String getMessage(String messageKey, Object[] messageArgs, Locale locale);
}
