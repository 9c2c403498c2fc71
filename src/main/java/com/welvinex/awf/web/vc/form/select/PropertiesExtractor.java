package com.welvinex.awf.web.vc.form.select;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.Assert;

public class PropertiesExtractor {

    private final String idProperty;
    
    private final String labelProperty;
    
    /**
     * Constructor for extracting props by the name
     */
	public PropertiesExtractor(final String idProperty, final String labelProperty) {
		// Both property names must have text, or construction fails.
		Assert.hasText(labelProperty, "label property name must not be null or empty");
		Assert.hasText(idProperty, "id property name must not be null or empty");
		this.idProperty = idProperty;
		this.labelProperty = labelProperty;
	}

    /**
     * Extracts properties named idProperty and labelProperty into OptionItem. 
     * Null input will result in null output as well.
     */
    public OptionItem extract(Object object) {
    	OptionItem item = null;
        // A null element gives a null item, which is still added to the list.
        if (object != null) {
            BeanWrapper wrapper = new BeanWrapperImpl(object);
            // String.valueOf turns a null property into the text "null".
            String id = String.valueOf(wrapper.getPropertyValue(idProperty));
            String label = String.valueOf(wrapper.getPropertyValue(labelProperty));
            item = new OptionItem(id, label);
        }
        return item;
    }
}
