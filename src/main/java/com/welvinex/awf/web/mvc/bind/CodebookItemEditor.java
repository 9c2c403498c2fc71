package com.welvinex.awf.web.mvc.bind;

import com.welvinex.awf.codebook.db.CodebookEntity;
import com.welvinex.awf.codebook.db.CodebookService;

import java.beans.PropertyEditorSupport;

import org.springframework.util.StringUtils;

/**
 * Binds a codebook value from its code. Properties codebooks hold plain strings and bind the text
 * itself; database codebooks load the entity by code through the {@link CodebookService}.
 */
public class CodebookItemEditor extends PropertyEditorSupport {

	private final Class<?> codebookClass;
	/**
	 * Null until setCodebookService is called.
	 */
	private CodebookService codebookService;

	/**
	 * Constructor accepting the codebook class.
	 *
	 * @param codebookClass Type the codebook's codes map to, String or a CodebookEntity subclass.
	 */
	public CodebookItemEditor(final Class<?> codebookClass) {
		this.codebookClass = codebookClass;
	}

	public Class<?> getCodebookClass() {
		return codebookClass;
	}

	/**
	 * Without a service the text is bound as it is.
	 */
	public void setCodebookService(final CodebookService codebookService) {
		this.codebookService = codebookService;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setAsText(final String text) throws IllegalArgumentException {
		// Null, empty or whitespace-only text binds as null.
		if (!StringUtils.hasText(text)) {
			setValue(null);
		} else if (codebookService == null) {
			setValue(text);
		} else {
			setValue(codebookService.getValueByCode((Class<? extends CodebookEntity>) codebookClass, text));
		}
	}

	@Override
	public String getAsText() {
		final Object value = getValue();
		if (value == null) {
			// Null writes as empty text, which setAsText binds back to null.
			return "";
		} else if (value instanceof CodebookEntity) {
			// Entities write their code, so the text binds back to the same entity through
			// setAsText.
			return ((CodebookEntity) value).getCode();
		} else {
			// Plain strings from a properties codebook are written as they are.
			return value.toString();
		}
	}
}
