package com.welvinex.awf.page;

import java.util.List;

/**
 * Implementation of the {@link Page} interface where some entries may be lazy loaded (or incompletely loaded). This implementation
 * will delegate all calls through to a backing list, with the exception of {@link #getItems()}, which will return an instance of
 * {@link PaginationList} to lazy-load the elements of the result.
 *
 * <p><strong>
 * This implementation is immutable (except for the behavior of the backing {@link PaginationList} instances)
 * </strong></p>
 *
 * @param <T> The type of entry in the page
 */
public class LazyLoadedPage<T> extends ListPage<T> {
    
    /**
     * Kept as its own field so getItems and getTotalItems reach the PaginationList type without a
     * cast; the superclass holds the same instance only as a plain List.
     */
    private final PaginationList<T> pageItems;

    /**
     * Initialize the new instance
     *
     * @param items
     *            The paginationlist backing this page
     * @param pageNumber
     *            The page number to use
     * @param pageSize
     *            The number of items to include in this page
     */
    public LazyLoadedPage(PaginationList<T> items, int pageNumber, int pageSize) {
        super(items, pageNumber, pageSize);
        this.pageItems = items;
    }

    /**
     * Returns the whole backing list, not a sublist, so the items shown are whatever the
     * PaginationList yields for this page.
     */
    @Override
    public List<T> getItems() {
        return pageItems;
    }

    /**
     * The total comes from the PaginationList, which may count more entries than it has loaded.
     */
    @Override
    public int getTotalItems() {
        return pageItems.getTotalItems();
    }

    @Override
    public String toString() {
        return "LazyLoadedPage(pageSize=" + getPageSize() + ", pageNumber=" + getPageNumber() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        + ", items=" + getTotalItems() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
