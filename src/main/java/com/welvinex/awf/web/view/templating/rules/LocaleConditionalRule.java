package com.welvinex.awf.web.view.templating.rules;

import com.welvinex.awf.util.LocaleComparator;
import com.welvinex.awf.web.view.templating.ConditionalRule;
import com.welvinex.awf.web.view.templating.ProcessingContext;
import com.welvinex.awf.web.view.templating.support.TemplatingUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Locale;
import java.util.Map;

import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Conditional rule that passes when the request locale is supported by one of the locales listed
 * in the init parameter.
 */
public class LocaleConditionalRule implements ConditionalRule {

	public static final String DEFAULT_LOCALES_PARAMETER = "locales";

	/**
	 * Any mix of comma, semicolon, space, newline or tab separates locales, so "en_US, de" yields
	 * two entries.
	 */
	public static final String LOCALE_DELIMITERS = ",; \n\t";

	private String localesParameter = DEFAULT_LOCALES_PARAMETER;

	private Locale[] acceptedLocales;

	public void setLocalesParameter(String localesParameter) {
		this.localesParameter = localesParameter;
	}

	protected String getLocalesParameter() {
		return localesParameter;
	}

	/**
	 * Initializes the rule with the given parameters.
	 * 
	 * @param parameters
	 *            Map of name value parameter pairs passed to the conditional
	 *            rule.
	 */
	@Override
	public void init(Map<String, String> parameters) {
		// A missing parameter fails at init time rather than leaving the rule with no accepted
		// locales.
		String locales = parameters.get(getLocalesParameter());
		if (locales == null) {
			throw new IllegalArgumentException("Expected parameter '"
					+ getLocalesParameter() + "' to contain allowed locales.");
		}
		locales = locales.trim();
		String[] localesArray = TemplatingUtils.tokenizeToStringArray(locales,
				LOCALE_DELIMITERS);
		// One parsed locale per token, in the order written; evaluate must not run before init or
		// this array is null.
		acceptedLocales = new Locale[localesArray.length];
		for (int i = 0; i < localesArray.length; i++) {
			acceptedLocales[i] = TemplatingUtils
					.parseLocaleString(localesArray[i]);
		}
	}

	/**
	 * Evaluates whether the request supports one of the allowed locales.
	 * 
	 * @param processingCtx
	 *            The processing context.
	 * @return Returns true if the request locale is among the allowed locales.
	 *         False otherwise.
	 */
	@Override
	public boolean evaluate(ProcessingContext processingCtx) {
		HttpServletRequest request = processingCtx.getRequest();
		// The locale comes from Spring's resolver for the request, not directly from the
		// Accept-Language header.
		Locale locale = RequestContextUtils.getLocale(request);
		return LocaleComparator.isSupported(acceptedLocales, locale);
	}
}
