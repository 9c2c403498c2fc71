/*
 * Supplies options from the codebook named by the codebook attribute, each item's id becoming the
 * option value and its label the option text, in the order the codebook returns them.
 */
package com.welvinex.awf.web.vc.form.select;

import com.welvinex.awf.codebook.Codebook;
import com.welvinex.awf.codebook.CodebookItem;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.springframework.context.i18n.LocaleContextHolder;

public class CodebookOptionsTag extends OptionsTag {

	private String codebook;
	
    public void setCodebook(String codebook) {
        this.codebook = codebook;
    }

    @Override
	protected List<OptionItem> getItems() {
		LinkedList<OptionItem> list = new LinkedList<OptionItem>();

		Codebook foundCodebook = getCodebookByName(codebook);
		// The locale comes from Spring's LocaleContextHolder for the current thread, so labels
		// follow the request's locale.
		Locale locale = LocaleContextHolder.getLocale();
		Collection<CodebookItem> codebookItems = foundCodebook.getItems(locale);

		for (CodebookItem codebookItem : codebookItems) {
			list.add(new OptionItem(codebookItem.getId(), codebookItem.getLabel()));
		}

		return list;
	}
	
}
