/*
 * Decides, per request, whether the theme resolved for the current request is among a configured
 * set of names. init reads the list from the parameter map under a configurable key and splits it
 * once into acceptedThemes. evaluate then checks each request's theme against that stored array,
 * so init must run before evaluate.
 */
package com.welvinex.awf.web.view.templating.rules;

import com.welvinex.awf.util.ThemeUtils;
import com.welvinex.awf.web.view.templating.ConditionalRule;
import com.welvinex.awf.web.view.templating.ProcessingContext;
import com.welvinex.awf.web.view.templating.support.TemplatingUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;

import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Evaluates to true if theme accessed in current request is one of the themes listed in the specified parameter.
 * 
 */
public class ThemeConditionalRule implements ConditionalRule {

	public static final String DEFAULT_THEMES_PARAMETER = "themes";
	
	public static final String THEME_DELIMITERS = ",; \n\t";
	
	private String themesParameter = DEFAULT_THEMES_PARAMETER;
	
	private String[] acceptedThemes;
	
	
	/**
	 * Takes effect only if called before init, which looks up the map under whatever key is set at
	 * that moment.
	 */
	public void setThemesParameter(String themesParameter) {
		this.themesParameter = themesParameter;
	}
	
	protected String getThemesParameter() {
		return themesParameter;
	}
	
	@Override
	public void init(Map<String, String> parameters) {
		String themes = parameters.get(getThemesParameter());
		// A missing key stops configuration here, so acceptedThemes is never left unset by a
		// completed init.
		if (themes == null) {
			throw new IllegalArgumentException("Expected parameter '" + getThemesParameter() + "' to contain allowed themes.");
		}
		themes = themes.trim();
		this.acceptedThemes = TemplatingUtils.tokenizeToStringArray(themes, THEME_DELIMITERS);
	}
	
	@Override
	public boolean evaluate(ProcessingContext processingCtx) {
		HttpServletRequest request = processingCtx.getRequest();
		// Uses the theme Spring resolved for this request.
		String theme = RequestContextUtils.getTheme(request).getName();
		return ThemeUtils.isSupported(theme, acceptedThemes);
	}

}
