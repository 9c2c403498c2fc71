/*
 * Supplies options from a map, each entry's key becoming the option value and its value the label,
 * in the map's iteration order.
 */
package com.welvinex.awf.web.vc.form.select;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.util.ObjectUtils;

public class MapOptionsTag extends OptionsTag {
    
    private Map<Object, Object> map;
    
    @Override
    protected List<OptionItem> getItems() {
        if (map == null) {
            return new ArrayList<OptionItem>();
        } else {
            List<OptionItem> list = new LinkedList<OptionItem>();
            for (Map.Entry<Object, Object> entry : map.entrySet()) {
                // Spring's nullSafeToString turns a null key or value into the text "null".
                list.add(new OptionItem(ObjectUtils.nullSafeToString(entry.getKey()), 
                        ObjectUtils.nullSafeToString(entry.getValue())));
            }
            return list;
        }
    }

    public void setMap(Map<Object, Object> map) {
        this.map = map;
    }
}
