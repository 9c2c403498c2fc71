package com.welvinex.awf.page;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Standard implementation of the {@link Page} interface. This implementation will delegate all calls through to a backing list.
 *
 * <p><strong> This implementation is immutable </strong></p>
 *
 * @param <T> The type of entry in the page
 */
public class ListPage<T> implements Page<T>, Serializable {
    
    private final List<T> items;
    
    private final int pageSize;
    
    private int pageNumber;
    

    /**
     * Initialize the new instance
     *
     * @param items
     *            The items to include in the page
     */
    public ListPage(List<T> items) {
        // Puts every item on a single page 1. An empty list gives page size 0, so
        // getLastPageNumber then divides 0.0 by 0 and the int cast of NaN yields 0.
        this(items, 1, items.size());
    }

    /**
     * Initialize the new instance
     *
     * @param items
     *            The items to include in the page
     * @param pageNumber
     *            The page number to use
     * @param pageSize
     *            The number of items to include in this page
     */
    public ListPage(List<T> items, int pageNumber, int pageSize) {
        if (pageNumber < 1) {
            throw new IllegalArgumentException(
                            "Page number has to be greater than or equal to 1. Current page number is " //$NON-NLS-1$
                                            + pageNumber);
        }
        this.items = items;
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
        // handle pageNumber == Integer.MAX_VALUE
        // Integer.MAX_VALUE = 2147483647 (2^31-1)
        // This is the largest possible positive number
        if (Integer.MAX_VALUE == this.pageNumber) {
            // Page number Integer.MAX_VALUE means the last page: 25 or 30 items with page size 10
            // give page 3; no items stay on page 1.
            this.pageNumber = Math.max(1, (items.size() + this.pageSize - 1) / this.pageSize);
        }

    }

    @Override
    public boolean isFirstPage() {
        return this.getPageNumber() == 1;
    }

    @Override
    public boolean isLastPage() {
        return this.getPageNumber() >= this.getLastPageNumber();
    }

    @Override
    public boolean hasNextPage() {
        return this.getLastItemNumber() < this.getTotalItems();
    }

    @Override
    public boolean hasPreviousPage() {
        return this.getPageNumber() > 1;
    }

    @Override
    public List<T> getItems() {
        // Both bounds are clamped to the total, so a page past the end returns an empty sublist
        // instead of throwing. For example, page 4 of 25 items with size 10 gives from = 25 and to
        // = 25.
        int start = (getPageNumber() - 1) * getPageSize();
        int from = Math.min(start, getTotalItems());
        int to = Math.min(start + getPageSize(), getTotalItems());
        // subList is a view, so later changes to the backing list show through it.
        return items.subList(from, to);
    }

    @Override
    public int getPageNumber() {
        return this.pageNumber;
    }

    @Override
    public int getPageSize() {
        return this.pageSize;
    }

    @Override
    public int getFirstPageNumber() {
        return 1;
    }

    /**
     * Rounds up: 25 items with page size 10 gives ceil(2.5) = 3 pages.
     */
    @Override
    public int getLastPageNumber() {
        final double totalItems = Integer.valueOf(this.getTotalItems()).doubleValue();
        return (Double.valueOf(Math.ceil(totalItems / this.getPageSize()))).intValue();
    }

    @Override
    public int getFirstItemNumber() {
        // One-based item number: page 3 with size 10 starts at item 21.
        return ((this.getPageNumber() - 1) * this.getPageSize()) + 1;
    }

    @Override
    public int getLastItemNumber() {
        // Capped at the total, so the last partial page of 25 items with size 10 ends at 25, not
        // 30.
        final int fullPage = this.getFirstItemNumber() + this.getPageSize() - 1;
        return Math.min(this.getTotalItems(), fullPage);
    }

    @Override
    public int getTotalItems() {
        return items.size();
    }

    @Override
    public Iterator<T> iterator() {
        return getItems().iterator();
    }

    @Override
    public String toString() {
        return "ListPage(pageSize=" + this.getPageSize() + ", pageNumber=" + this.getPageNumber() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        + ", items=" + this.getTotalItems() + ")"; //$NON-NLS-1$ //$NON-NLS-2$

    }
}
