/*
 * Supplies options built from a collection or array of beans, reading value and label from the
 * properties named by idProperty and labelProperty. It can also group them by a map from each
 * group name to the option values that belong to it. OptionsTag passes that grouping on to the
 * enclosing select.
 */
package com.welvinex.awf.web.vc.form.select;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionOptionsTag extends OptionsTag {

    private Object items;

    private String labelProperty;
    
    private String idProperty;
    
    private Map<String, Set<String>> groups;
    
    @Override
    protected List<OptionItem> getItems() {
        // Null items give no options, arrays are viewed as a list of Object elements, and any
        // other type fails with IllegalArgumentException.
        if (items == null) {
            return new LinkedList<OptionItem>();
        } else if (items instanceof Collection) {
            return processCollection((Collection<?>)items);
        } else if (items.getClass().isArray()) {
            return processCollection(Arrays.asList((Object[])items));
        } else {
            throw new IllegalArgumentException("Items must be either Collection or array.");
        }
    }
    
    @Override
    protected Map<String, List<OptionItem>> getGroups(List<OptionItem> optionItem){
    	// Groups keep the map's order and each receives every item whose value is in its set.
    	// Groups A={1,2} and B={3} with item values 1, 3 and 4 give A=[1] and B=[3], and item 4
    	// lands in no group. A null set gives an empty group.
    	if(groups != null && !groups.isEmpty()){
    		final Map<String, List<OptionItem>> map = new LinkedHashMap<String, List<OptionItem>>();
    		for(Map.Entry<String, Set<String>> e : groups.entrySet()){
    			map.put(e.getKey(), new ArrayList<OptionItem>(e.getValue() == null ? 0 : e.getValue().size()));
    		}
			for (OptionItem item : optionItem) {
				for(Map.Entry<String, Set<String>> groupEntry : groups.entrySet()){
					final String groupName = groupEntry.getKey();
					final Set<String> itemNames = groupEntry.getValue();
					if (itemNames != null && itemNames.contains(item.getValue())) {
						map.get(groupName).add(item);
					}
				}
			}
			return map;
    	}
    	return Collections.emptyMap();
    }

    private List<OptionItem> processCollection(Collection<?> collection) {
        final List<OptionItem> list = new LinkedList<OptionItem>();
        // Both property names must have text even for an empty collection, because the extractor
        // checks them when it is built; null elements become null items.
        final PropertiesExtractor extractor = new PropertiesExtractor(idProperty, labelProperty);
        for (Object object : collection) {
            list.add(extractor.extract(object));
        }
        return list;
    }
    
    public void setItems(Object items) {
        this.items = items;
    }

    public void setLabelProperty(String labelProperty) {
        this.labelProperty = labelProperty;
    }
    
    public void setIdProperty(String idProperty){
    	this.idProperty = idProperty;
    }
    
	public void setGroups(Map<String, Set<String>> groups) {
		this.groups = groups;
	}
}
