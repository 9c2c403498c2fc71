package com.welvinex.awf.web.vc.templates;

import java.util.Map;
import java.util.Objects;

import org.apache.commons.text.StringSubstitutor;

/**
 * A named set of HTML fragments with <code>${name}</code> placeholders, filled from a {@link TemplateContext} when a
 * fragment is asked for.
 */
public class TagTemplate {

	/**
	 * Fragments by fragment key.
	 */
	private final Map<String, String> fragments;

	/**
	 * The map is kept as given, not copied.
	 */
	public TagTemplate(Map<String, String> fragments) {
		this.fragments = fragments;
	}

	/**
	 * Renders a fragment against the context as it is now. A fragment the template lacks and a placeholder with no
	 * value render as empty; values are not searched for placeholders again.
	 * 
	 * @param fragmentKey
	 *            name of the fragment
	 * @param ctx
	 *            values for the placeholders
	 * @return the rendered markup
	 */
	public String getFragment(String fragmentKey, TemplateContext ctx) {
		String fragment = fragments.get(fragmentKey);
		if (fragment == null) {
			return "";
		}
		// Values are looked up in the context at render time. A missing value renders as ""
		// instead of leaving ${name} in the output.
		StringSubstitutor substitutor = new StringSubstitutor(key -> Objects.toString(ctx.getAttribute(key), ""));
		// Turns off defaults, so ${a:-b} is looked up under the whole name "a:-b" and b is never
		// used as a fallback.
		substitutor.setValueDelimiterMatcher(null);
		// A value containing ${...} is written literally instead of being substituted again.
		substitutor.setDisableSubstitutionInValues(true);
		return substitutor.replace(fragment);
	}

}
