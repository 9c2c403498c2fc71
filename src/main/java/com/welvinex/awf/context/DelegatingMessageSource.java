/*
 * Tries each configured delegate in list order and returns the first message found. The code-based
 * lookups pass delegates a null default and treat a null answer as a miss. The resolvable lookup
 * treats a thrown NoSuchMessageException as a miss. A caller-supplied default is used only after
 * every delegate has missed, and an unset or empty delegate list counts as a miss before any
 * delegate is asked.
 */
package com.welvinex.awf.context;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceResolvable;
import org.springframework.context.NoSuchMessageException;

/**
 * A message source that delegates message resolution to the configured
 * message sources, trying them in order.
 * <p>
 * Each message searched for is wrapped by {@link MessageSourceResolvableWrapper}
 * which does not serve the default message, therefore code
 * defined in the to-be-delegated-to message sources will get
 * resolved accordingly.
 */
public class DelegatingMessageSource implements MessageSource {

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Order matters: for a code defined in several sources, the earlier source wins.
     */
    private List<MessageSource> messageSources;

    public void setMessageSources(final List<MessageSource> messageSources) {
        this.messageSources = messageSources;
    }

    @Override
    public String getMessage(final MessageSourceResolvable resolvable, final Locale locale) throws NoSuchMessageException {
        if (messageSources == null || messageSources.isEmpty()) {
            logger.debug("No message sources.");
            throw new NoSuchMessageException("No message sources.");
        }
        for (MessageSource messageSource : messageSources) {
            try {
                // The wrapper hides the default message, so a delegate throws on a miss instead of
                // returning the default, which would stop the search at the first delegate.
                return messageSource.getMessage(new MessageSourceResolvableWrapper(resolvable), locale);
            } catch (NoSuchMessageException ignored) {
                // try the next message source
            }
        }
        // Example: codes ["a.b"] missing everywhere with default "X" returns "X"; without a
        // default the lookup throws.
        if (resolvable.getDefaultMessage() != null) {
            logger.debug("Message not found. Returning default message.");
            return resolvable.getDefaultMessage();
        }
        logger.debug("Message not found for resolvable '{}'.", resolvable);
        throw new NoSuchMessageException("Message not found for resolvable" + resolvable);
    }

    @Override
    public String getMessage(final String code, final Object[] args, final Locale locale) throws NoSuchMessageException {
        if (messageSources == null || messageSources.isEmpty()) {
            logger.debug("No message sources.");
            throw new NoSuchMessageException("No message sources.");
        }
        for (MessageSource messageSource : messageSources) {
            // A null default asks the delegate to return null on a miss rather than throw, so the
            // loop can continue; a delegate that throws anyway ends the search with that
            // exception.
            String message = messageSource.getMessage(code, args, null, locale);
            if (message != null) {
                return message;
            }
        }
        logger.debug("Message not found for the code '{}'.", code);
        throw new NoSuchMessageException("Message not found for the code " + code);
    }

    @Override
    public String getMessage(final String code, final Object[] args, final String defaultMessage, final Locale locale) {
        if (messageSources == null || messageSources.isEmpty()) {
            logger.debug("No message sources.");
            // With no delegates, this overload returns null instead of throwing.
            return null;
        }
        for (MessageSource messageSource : messageSources) {

            String message = messageSource.getMessage(code, args, null, locale);
            if (message != null) {
                return message;
            }
        }
        logger.debug("Message not found for the code '{}'. Returning default message", code);
        // This is null when the caller passed a null default.
        return defaultMessage;
    }

    /**
     * Forwards codes and arguments unchanged and reports no default message.
     */
    private static class MessageSourceResolvableWrapper implements MessageSourceResolvable {
        private final MessageSourceResolvable messageSourceResolvable;

        public MessageSourceResolvableWrapper(final MessageSourceResolvable messageSourceResolvable) {
            this.messageSourceResolvable = messageSourceResolvable;
        }

        @Override
        public Object[] getArguments() {
            return messageSourceResolvable.getArguments();
        }

        @Override
        public String[] getCodes() {
            return messageSourceResolvable.getCodes();
        }

        @Override
        public String getDefaultMessage() {
            return null;
        }
    }

}
