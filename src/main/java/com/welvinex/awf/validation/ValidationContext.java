package com.welvinex.awf.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

/**
 * Mutable state for one validation run: a stack of objects being visited, a matching stack of
 * nested paths, and the errors collected so far. Each push must be paired with a pop in the same
 * order.
 */
public class ValidationContext {

    private final Stack<Object> stack = new Stack<>();

    private final MessageResources messageResources;
    private final Locale locale;
    private final Object validatedObject;

    private String labelBase;

    private final List<ValidationError> errors = new ArrayList<>();

    public static final String NESTED_PATH_SEPARATOR = ".";
    private String nestedPath = "";
    private final Stack<String> nestedPathStack = new Stack<>();

    private final Map<String, Object> attributes = new HashMap<>();


    public ValidationContext(Object toValidate, MessageResources messageResources, Locale locale) {
        // The root object is the bottom of the stack, so get() returns it before any rule has
        // pushed a property.
        stack.push(toValidate);
        this.validatedObject = toValidate;
        this.messageResources = messageResources;
        this.locale = locale;
    }

    public Object getValidatedObject() {
        return validatedObject;
    }

    public Object get() {
        // Throws EmptyStackException if pops have outnumbered pushes, since the root itself can
        // then be popped.
        return stack.peek();
    }

    /**
     * Searches the stack for the desired object. First element from top is 0, second is 1, etc.
     */
    public Object get(int level) {
        // Level 0 is the top. With [root, address] on the stack, get(1) returns root; a level at
        // or beyond the stack size throws.
        return stack.get(stack.size() - level - 1);
    }

    public void push(Object fieldObject) {
        stack.push(fieldObject);
    }

    public Object pop() {
        return stack.pop();
    }

    public Locale getLocale() {
        return locale;
    }

    public MessageResources getMessageResources() {
        return messageResources;
    }

    /**
     * Sets the current nested path, overriding the previous one.
     * Resets the internal nested path stack.
     * @param nestedPath the nested path (may be <code>null</code> or empty)
     * @see #pushNestedPath(String)
     * @see #popNestedPath()
     */
    public void setNestedPath(String nestedPath) {
        doSetNestedPath(nestedPath);
        // Earlier pushes can no longer be popped after a reset, so calling this while rules are
        // running breaks their pop calls.
        this.nestedPathStack.clear();
    }

    /**
     * Return the current nested path.
     * <p>Returns the empty String if not within a nested path.
     * Else, returns nested path with concatenated '.', e.g. "order.billingAddress.".
     */
    public String getNestedPath() {
        return getNestedPath(true);
    }


    /**
     * Return the current nested path.
     *
     * @param concatReady if false, the dot will be removed from the path. This means the path
     * is suitable for passing as a property collection, i.e. it is a path explicitly in the nesting tree,
     * which may or may not refer to a collection.
     * <p>Returns the empty String if not within a nested path. Else:
     * "order.billingAddress." for a concatReady path, "order.billingAddress" otherwise.
     */
    public String getNestedPath(boolean concatReady) {
        if (concatReady || nestedPath.isEmpty()) {
            return nestedPath;
        }
        // Removes only the trailing separator, for example "order.billingAddress." becomes
        // "order.billingAddress".
        return nestedPath.substring(0, nestedPath.length() - 1);
    }

    /**
     * Push the given sub path onto the nested path stack.
     * @see #getNestedPath
     * @see #popNestedPath()
     */
    public void pushNestedPath(String subPath) {
        // Saves the full path so that popNestedPath restores it exactly; pushing "city" after
        // "address." gives "address.city.".
        this.nestedPathStack.push(getNestedPath());
        doSetNestedPath(getNestedPath() + subPath);
    }

    /**
     * Pop the former nested path from the nested path stack.
     * @throws IllegalStateException if there is no former nested path on the stack
     * @see #pushNestedPath(String)
     */
    public void popNestedPath() {
        try {
            String formerNestedPath = this.nestedPathStack.pop();
            doSetNestedPath(formerNestedPath);
        }
        catch (EmptyStackException ex) {
            throw new IllegalStateException("Cannot pop nested path: no nested path on stack");
        }
    }

    /**
     * Sets the current nested path, overriding the previous one.
     * Necessary to be able to reflect the same setting in subclasses.
     * @param newNestedPath the nested path (may be <code>null</code> or empty)
     */
    protected void doSetNestedPath(String newNestedPath) {
        // Normalises null to "" and appends the separator to non-empty paths, so the stored path
        // is always either empty or ends with ".".
        String path = newNestedPath;
        if (path == null) {
            path = "";
        }
        if (!path.isEmpty() && !path.endsWith(NESTED_PATH_SEPARATOR)) {
            path += NESTED_PATH_SEPARATOR;
        }
        this.nestedPath = path;
    }


    public void error(ValidationRule rule, ErrorMessage errorMessage) {
        // The error is filed under the current path without its trailing dot, which is the form
        // getFieldErrors expects as input.
        String fieldProperty = getNestedPath(false);
        ValidationError error = new ValidationError(fieldProperty, rule, errorMessage);
        this.errors.add(error);
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public int getErrorCount() {
        return errors.size();
    }

    public List<ValidationError> getAllErrors() {
        // A read-only view that still shows errors added later.
        return Collections.unmodifiableList(errors);
    }

    public List<ValidationError> getFieldErrors(String fieldProperty) {
        List<ValidationError> result = new ArrayList<>();
        for (ValidationError error : errors) {
            if (isMatchingError(fieldProperty, error)) {
                result.add(error);
            }
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Matches only the exact path; errors of nested properties are not included. A null
     * fieldProperty throws.
     */
    private boolean isMatchingError(String fieldProperty, ValidationError error) {
        return fieldProperty.equals(error.getFieldProperty());
    }

    /**
     * Gets the localized message for the given key
     *
     * @param key the key for the message
     * @param args arguments to be fillled in for argument placeholders in the message
     * @return localized message
     */
    public String localizeMessage(String key, Object[] args) {
        // Uses the context's locale; arguments may be null.
        return messageResources.getMessage(key, args, locale);
    }


    public Object getAttribute(String name) {
        return this.attributes.get(name);
    }
    public void setAttribute(String name, Object value) {
        this.attributes.put(name, value);
    }

    public String getLabelBase() {
        return labelBase;
    }

    /**
     * Sets the base of the label used when constructing default labels for arguments used in error messages.
     * Note that if a validation rule has a label set, it will override what is set in the context.
     * This is only used when labels are automatically derived based on location in validated object graph.
     *
     * @param labelBase label base to set
     */
    public void setLabelBase(String labelBase) {
        this.labelBase = labelBase;
    }
}
