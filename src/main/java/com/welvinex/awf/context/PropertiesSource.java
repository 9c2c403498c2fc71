/*
 * Supplies the merged message properties for a bundle basename and locale.
 */
package com.welvinex.awf.context;

import java.util.Locale;
import java.util.Properties;

public interface PropertiesSource {

    Properties getBasenameProperties(String basename, Locale locale);

}
