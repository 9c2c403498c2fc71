/*
 * Parses a message template with ${key} placeholders once into literal segments and keys, then
 * fills it from a parameter map on each format call. formatMessage interleaves segment i with the
 * value for key i and appends any trailing literal.
 */
package com.welvinex.awf.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public class DynamicParametersProcessor {

    private static final String PREFIX = "${";
    private static final String SUFFIX = "}";
    private static final String DEFAULT_REPLACEMENT = "";

    private final List<String> dynamicParameters;
    private final Map<String, Object> dynamicParametersHash;
    private final List<String> staticSegments;
    private String originalMessage = "";

    public DynamicParametersProcessor(String message) {
        Assert.notNull(message, "'message' must not be null");

        this.dynamicParameters = new ArrayList<>();
        this.dynamicParametersHash = new HashMap<>();
        this.staticSegments = new ArrayList<>();

        // A blank or whitespace-only message is not parsed, so originalMessage stays "" and
        // formatMessage returns "".
        if (StringUtils.hasText(message))
            processMessage(message);
    }

    private void processMessage(String message) {
        originalMessage = message;
        String currentString = message;
        int startIndex = currentString.indexOf(PREFIX);
        // The closing brace is searched for from the opening one. Text with no "}" after the last
        // "${" ends the loop and stays literal; for example, "a ${b" yields no keys.
        int endIndex = currentString.indexOf(SUFFIX, startIndex);
        while (startIndex != -1 && endIndex != -1) {
            String segment = currentString.substring(0, startIndex);
            String key = currentString.substring(startIndex + PREFIX.length(), endIndex);
            // A blank key such as "${}" is kept as a parameter without a value, so it formats to
            // the empty string and segments stay paired with parameters.
            dynamicParameters.add(key);
            if (StringUtils.hasText(key)) {
                dynamicParametersHash.put(key, Boolean.TRUE);
            }
            // Example: "Hi ${name}!" gives segments ["Hi ", "!"] and keys ["name"]; a leading
            // placeholder adds an empty segment first.
            staticSegments.add(segment);
            currentString = currentString.substring(endIndex + 1);
            startIndex = currentString.indexOf(PREFIX);
            endIndex = currentString.indexOf(SUFFIX, startIndex);
        }
        if (!currentString.isEmpty())
            staticSegments.add(currentString);
    }

    public String formatMessage(Map<String, String> parameters) {
        // Without placeholders, the stored text is returned and parameters is not read.
        if (dynamicParameters.isEmpty())
            return originalMessage;

        StringBuilder sb = new StringBuilder();
        int i;
        for (i = 0; i < dynamicParameters.size(); i++) {
            String key = dynamicParameters.get(i);
            String segment = staticSegments.get(i);
            Object value = parameters.get(key);
            // Missing keys render as empty, so an empty map formats "Hi ${name}!" as "Hi !".
            if (value == null)
                value = DEFAULT_REPLACEMENT;
            sb.append(segment).append(value);
        }
        // After the loop, i equals the key count, which indexes the trailing literal if one was
        // kept.
        if (staticSegments.size() > dynamicParameters.size())
            sb.append(staticSegments.get(i));

        return sb.toString();
    }

}
