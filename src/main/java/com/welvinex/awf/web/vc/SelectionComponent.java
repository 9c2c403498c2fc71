package com.welvinex.awf.web.vc;

import com.welvinex.awf.web.vc.form.select.OptionItem;

import java.util.List;

/**
 * Interface to be implemented by custom/web components supporting selection.
 */
public interface SelectionComponent {

    /**
     * Checks if a given option is selected.
     * @param option Option to be checked.
     * @return True if selected, false otherwise.
     */
    boolean isSelected(OptionItem option);

    /**
     * Checks if this component has any options set.
     * @return True if yes, false otherwise.
     */
    boolean hasOptions();

    /**
     * Returns options specified for this component.
     * @return Options.
     */
    List<OptionItem> getOptions();

}
