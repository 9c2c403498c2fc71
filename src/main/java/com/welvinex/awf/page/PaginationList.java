package com.welvinex.awf.page;

import java.util.AbstractList;
import java.io.Serializable;
import java.util.List;

/**
 * The items of one page together with the total number of items of the whole result.
 *
 * @param <T> The type of entry
 */
public class PaginationList<T> extends AbstractList<T> implements Serializable {

    private final List<T> items;

    private final int totalItems;

    /**
     * Initialize the new instance
     *
     * @param items
     *            The items of the page
     * @param totalItems
     *            The number of items of the whole result
     */
    public PaginationList(List<T> items, int totalItems) {
        this.items = items;
        // totalItems is not checked against items; it may exceed size(), which counts only this
        // page.
        this.totalItems = totalItems;
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        // Only this page's items; getTotalItems gives the whole result.
        return items.size();
    }

    /**
     * @return the number of items of the whole result
     */
    public int getTotalItems() {
        return totalItems;
    }
}
