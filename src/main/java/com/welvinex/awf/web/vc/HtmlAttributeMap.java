package com.welvinex.awf.web.vc;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.web.util.HtmlUtils;

/**
 * Dynamic HTML attributes of a tag, in the order they were set. The string form is the markup of the attributes, ready
 * to go into a template raw.
 */
public class HtmlAttributeMap extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * @return the attributes as <code> name="value"</code> pairs, each preceded by a space, values HTML-escaped and null
	 *         values skipped; an empty string if there are none
	 */
	@Override
	public String toString() {
		StringBuilder out = new StringBuilder();
		for (Map.Entry<String, Object> entry : entrySet()) {
			// A null value leaves the attribute out entirely rather than writing an empty one.
			// Keys are written unescaped.
			if (entry.getValue() != null) {
				// Example: entries class=a and title=null give ' class="a"'.
				out.append(' ').append(entry.getKey()).append("=\"")
						.append(HtmlUtils.htmlEscape(entry.getValue().toString())).append('"');
			}
		}
		return out.toString();
	}

}
