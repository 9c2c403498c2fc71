package com.welvinex.awf.web;

/**
 * Interface used by Param tag to set parameters for particular tags (nested within this tag).
 */
public interface ParametrizableTag {

	/**
	 * Add a parameter to the tag.
	 * @param name Parameter name.
	 * @param value Parameter value.
	 */
	void addParameter(String name, Object value);
}
