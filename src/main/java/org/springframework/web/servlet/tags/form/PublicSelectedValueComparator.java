package org.springframework.web.servlet.tags.form;

import org.springframework.web.servlet.support.BindStatus;

/**
 * Public access to Spring's package-private {@link SelectedValueComparator}, so that select tags outside this package
 * decide the selected options the way Spring's form tags do.
 */
public final class PublicSelectedValueComparator {

    /**
     * Static access only.
     */
    private PublicSelectedValueComparator() {}

    /**
     * @param bindStatus
     *            binding of the field
     * @param candidateValue
     *            value of an option
     * @return true if the bound value (or one of the bound values of a collection, array or map) matches the option
     * @see SelectedValueComparator#isSelected(BindStatus, Object)
     */
    public static boolean isSelected(BindStatus bindStatus, Object candidateValue) {
        // Declared in Spring's own package, which is the only way this call can reach the
        // package-private comparator.
        return SelectedValueComparator.isSelected(bindStatus, candidateValue);
    }
}
