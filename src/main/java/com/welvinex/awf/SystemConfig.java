/*
 * Wraps a Properties object of system parameters and reads values from it as optional strings,
 * required strings, optional integers or required integers. A required value that is absent, or an
 * integer value that does not parse, raises SystemException. setSystemParameters must be called
 * before any getter, since every read goes through the held Properties.
 */
package com.welvinex.awf;

import java.util.Properties;

public class SystemConfig {

  public static final String DEFAULT_PAGE_SIZE = "awf.default.page.size";
  public static final String MAX_BULK_UPDATE_SIZE = "awf.max.bulk.update.size";

  private Properties systemParameters;

  public void setSystemParameters(Properties systemParameters) {
    this.systemParameters = systemParameters;
  }

  public boolean hasParameter(String name) {
    return systemParameters.containsKey(name);
  }

  public String getParameter(String name) {
    return systemParameters.getProperty(name);
  }

  public String getRequiredParameter(String name) {
    String param = getParameter(name);
    if (param == null) {
      throw new SystemException("Missing required system parameter '" + name + "'.");
    }

    return param;
  }

  /**
   * Returns null when the parameter is absent; a present value such as "25" gives 25, while "abc"
   * raises SystemException wrapping the parse error.
   */
  public Integer getIntParameter(String name) {
    String param = getParameter(name);
    if (param == null) {
      return null;
    }
    try {
      return Integer.parseInt(param);
    } catch (NumberFormatException e) {
      throw new SystemException("Expected integer system parameter. The value of '" + name + "' parameter  was '" + param + "'.", e);
    }
  }

  public Integer getRequiredIntParameter(String name) {
    Integer param = getIntParameter(name);
    if (param == null) {
      throw new SystemException("Missing required system parameter '" + name + "'.");
    }
    return param;
  }
}
