package com.welvinex.awf.validation;

import java.util.Map;

/**
 * Interface for custom rule to be integrated with JavaScript.
 */
public interface JavaScriptRule {

    /**
     * Returns the CSS class that marks a field for this rule on the client side; the command
     * object lets the class depend on the form's data.
     */
    String getCssClass(Object command);

    /**
     * Gets the map of configuration parameters that you need to inject to Javascript file.
     *
     * @return map of parameters.
     */
    Map<String, String> getConfigMap();

}
