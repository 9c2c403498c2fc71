package com.welvinex.awf.messages;

import com.welvinex.awf.LogicException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a MessageContext, which is a container for {@link Message} objects.
 *
 */
public class MessageContext implements Serializable {

    /**
     * Messages are kept in the order they were added; the level getters filter this list on each
     * call.
     */
    private final List<Message> messages = new ArrayList<>();

    /*
     * ****************************************
     * methods returning the messages
     * ****************************************
     */

    /**
     * Returns all error messages.
     *
     * @return the list of all errors
     */
    public List<Message> getErrors() {
        return getMessages(MessageLevel.ERROR);
    }

    /**
     * Returns all warning messages.
     *
     * @return the list of all warnings
     */
    public List<Message> getWarnings() {
        return getMessages(MessageLevel.WARN);
    }

    /**
     * Returns all success messages.
     *
     * @return the list of all succes messages
     */
    public List<Message> getSuccesses() {
        return getMessages(MessageLevel.SUCCESS);
    }

    /**
     * Returns all info messages.
     *
     * @return the list of all info messages
     */
    public List<Message> getInfos() {
        return getMessages(MessageLevel.INFO);
    }

    /**
     * Returns the messages of a specific type.
     *
     * @param level the MessageLevel type to filter
     * @return the list of messages with the given MessageLevel type
     */
    public List<Message> getMessages(MessageLevel level) {
        // Always returns a new list, never null, so changing the result does not change this
        // context.
        List<Message> result = new ArrayList<>();
        for (Message msg : messages) {
            if (msg.getLevel() == level) {
                result.add(msg);
            }
        }
        return result;
    }

    /**
     * Returns all messages, regardless of their level.
     *
     * @return a List of all messages
     */
    public List<Message> getAllMessages() {
        // A copy, so callers can remove messages while iterating over it.
        return new ArrayList<>(messages);
    }

    /**
     * Removes the given Message from the list.
     *
     * @param message the Message to remove
     */
    public void removeMessage(Message message) {
        // Removes only the first matching entry, as List.remove does.
        messages.remove(message);
    }

    /*
     * ****************************************
     * Error message methods
     * ****************************************
     */

    /**
     * Adds a <code>Message</code> object with a <code>MessageLevel.ERROR</code> str.
     *
     * @param error the error <code>Message</code> object to be added
     */
    public void addError(Message error) {
        // The level of the given object is overwritten, so the caller's Message is changed.
        error.setLevel(MessageLevel.ERROR);
        addMessage(error);
    }

    /**
     * Creates and adds a <code>Message</code> object with a <code>MessageLevel.ERROR</code> str.
     *
     * @param key the key for the error message in the resource bundle
     * @param params any arguments for the message itself, using {n} parameters
     */
    public void addError(String key, Object... params) {
        Message msg = new Message(key, MessageLevel.ERROR, params);
        addMessage(msg);
    }

    /**
     * Creates and adds a <code>Message</code> object with a <code>MessageLevel.ERROR</code> str from
     * a given <code>LogicException</code>.
     *
     * @param exception the <code>LogicException</code> object, which holds the key and the message
     */
    public void addError(LogicException exception) {
        Message error = new Message(exception.getKey(), MessageLevel.ERROR, exception.getParams());
        addMessage(error);
    }

    /*
     * ****************************************
     * Warning message methods
     * ****************************************
     */

    /**
     * Adds a <code>Message</code> object with a <code>MessageLevel.WARN</code> str.
     *
     * @param warning the warning <code>Message</code> object to be added
     */
    public void addWarning(Message warning) {
        warning.setLevel(MessageLevel.WARN);
        addMessage(warning);
    }

    /**
     * Creates and adds a <code>Message</code> object with a <code>MessageLevel.WARN</code> str.
     *
     * @param key the key for the warning message in the resource bundle
     * @param params any arguments for the message itself, using {n} parameters
     */
    public void addWarning(String key, Object... params) {
        Message msg = new Message(key, MessageLevel.WARN, params);
        addMessage(msg);
    }

    /**
     * Creates and adds a <code>Message</code> object with a <code>MessageLevel.WARN</code> str from
     * a given <code>LogicException</code>.
     *
     * @param exception the <code>LogicException</code> object, which holds the key and the message
     */
    public void addWarning(LogicException exception) {
        Message warn = new Message(exception.getKey(), MessageLevel.WARN, exception.getParams());
        addMessage(warn);
    }

    /*
     * ****************************************
     * Success message methods
     * ****************************************
     */

    /**
     * Adds a <code>Message</code> object with a <code>MessageLevel.SUCCESS</code> str.
     *
     * @param success the success <code>Message</code> object to be added
     */
    public void addSuccess(Message success) {
        success.setLevel(MessageLevel.SUCCESS);
        addMessage(success);
    }

    /**
     * Adds a <code>Message</code> object with a <code>MessageLevel.INFO</code> str.
     *
     * @param info the info <code>Message</code> object to be added
     */
    public void addInfo(Message info) {
        info.setLevel(MessageLevel.INFO);
        addMessage(info);
    }

    /**
     * Creates and adds a <code>Message</code> object with a <code>MessageLevel.SUCCESS</code> str.
     *
     * @param key the key for the success message in the resource bundle
     * @param params any arguments for the message itself, using {n} parameters
     */
    public void addSuccess(String key, Object... params) {
        Message msg = new Message(key, MessageLevel.SUCCESS, params);
        addMessage(msg);
    }

    /**
     * Creates and adds a <code>Message</code> object with a <code>MessageLevel.INFO</code> str.
     *
     * @param key the key for the INFO message in the resource bundle
     * @param params any arguments for the message itself, using {n} parameters
     */
    public void addInfo(String key, Object... params) {
        Message msg = new Message(key, MessageLevel.INFO, params);
        addMessage(msg);
    }

    /*
     * ****************************************
     * General message methods
     * ****************************************
     */

    /**
     * Adds the given Message to the List.
     *
     * @param message the Message
     */
    public void addMessage(Message message) {
        messages.add(message);
    }

    /**
     * Adds the given Message list as errors.
     *
     * @param errors the List of error Message objects to be added
     */
    public void addErrors(List<Message> errors) {
        // Each message's level is changed in place before it is added, and the caller's objects
        // are kept, not copied.
        for (Message message : errors) {
            message.setLevel(MessageLevel.ERROR);
        }
        addAllMessages(errors);
    }

    /**
     * Adds the given Message list as warnings.
     *
     * @param warnings the List of warnings Message objects to be added
     */
    public void addWarnings(List<Message> warnings) {
        for (Message message : warnings) {
            message.setLevel(MessageLevel.WARN);
        }
        addAllMessages(warnings);
    }

    /**
     * Adds the given Message list as success messages.
     *
     * @param successes the List of success Message objects to be added
     */
    public void addSuccesses(List<Message> successes) {
        for (Message message : successes) {
            message.setLevel(MessageLevel.SUCCESS);
        }
        addAllMessages(successes);
    }

    /**
     * Adds the given Message list as info messages.
     *
     * @param infos the List of info Message objects to be added
     */
    public void addInfos(List<Message> infos) {
        for (Message message : infos) {
            message.setLevel(MessageLevel.INFO);
        }
        addAllMessages(infos);
    }

    /**
     * Adds all Message objects from the given List.
     *
     * @param addedMessages the List of Message objects to be added
     */
    public void addAllMessages(List<Message> addedMessages) {
        messages.addAll(addedMessages);
    }

    /*
     * ****************************************
     * checking the presence of messages, etc
     * ****************************************
     */

    /**
     * Returns a boolean value, indicating the presence of error type messages.
     *
     * @return true if there are errors, otherwise false
     */
    public boolean hasErrors() {
        // Builds a filtered list just to test it; the other has methods work the same way.
        return !getErrors().isEmpty();
    }

    /**
     * Returns a boolean value, indicating the presence of warning type messages.
     *
     * @return true if there are warnings, otherwise false
     */
    public boolean hasWarnings() {
        return !getWarnings().isEmpty();
    }

    /**
     * Returns a boolean value, indicating the presence of success type messages.
     *
     * @return true if there are success messages, otherwise false
     */
    public boolean hasSuccesses() {
        return !getSuccesses().isEmpty();
    }

    /**
     * Returns a boolean value, indicating the presence of info type messages.
     *
     * @return true if there are info messages, otherwise false
     */
    public boolean hasInfos() {
        return !getInfos().isEmpty();
    }

    /**
     * Returns a boolean value, indicating the presence of warning or error type messages in the
     * current context.
     *
     * @return true if there are warnings or errors, otherwise false
     */
    public boolean hasWarningsOrErrors() {
        return hasErrors() || hasWarnings();
    }

    /**
     * Returns a boolean value, indicating the presence of any type messages in the currents
     * context.
     *
     * @return true if there are any messages, otherwise false
     */
    public boolean hasMessages() {
        return !messages.isEmpty();
    }

}
