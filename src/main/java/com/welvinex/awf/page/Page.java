package com.welvinex.awf.page;

import java.util.List;

/**
 * The basic interface for pageable content. A page allows for information about an area of a larger data collection to be returned
 * in a single unit.
 *
 * <p>
 * The idea of a "page" is to provide information about a subset of data that would otherwise be too cumbersome to return all at
 * once. For the purposes of this interface, there are two terms to be familiar with
 * </p>
 *
 * <ul>
 * <li>A <em>page size</em> - the maximum number of items to include in the page.</li>
 * <li>A <em>page number</em> - the number of the page being viewed. For example, {@code page 3} refers to the third page of the
 * full data collection</li>
 * </ul>
 *
 * <p>
 * Implementations of this interface must be immutable. There will be no "setter" methods on a page
 * </p>
 *
 * @param <T> The type of entry in the page
 */
public interface Page<T> extends Iterable<T> {
    
    /**
     * Indicates if this page is the first page
     *
     * @return <b>true</b> if this is the first page
     */
    boolean isFirstPage();

    /**
     * Indicates if this page is the last page
     *
     * @return <b>true</b> if this is the last page
     */
    boolean isLastPage();

    /**
     * Indicates if there is another page after this one
     *
     * @return <b>true</b> if there is a next page
     */
    boolean hasNextPage();

    /**
     * Indicates if there are pages before this one
     *
     * @return <b>true</b> if there is a page before this one
     */
    boolean hasPreviousPage();

    /**
     * Get a list of the items for this page
     *
     * @return A <b>List</b> of the items in this specific page
     */
    List<T> getItems();

    /**
     * Gets the <em>number of the current page</em>
     *
     * @return The number of the current page
     */
    int getPageNumber();

    /**
     * Gets the <em>page size</em>. This is the maximum number of items in a single page.
     *
     * @return The page size
     */
    int getPageSize();

    /**
     * Gets the <em>number of the first page</em>
     *
     * @return The first page number
     */
    int getFirstPageNumber();

    /**
     * Gets the <em>number of the last page</em>
     *
     * @return The last page number
     */
    int getLastPageNumber();

    /**
     * Gets the <em>index of the first item in this page</em>.
     *
     * @return The index of the first element in the page
     */
    int getFirstItemNumber();

    /**
     * Gets the <em>index of the last item in this page</em>.
     *
     * @return The index of the last element in the page
     */
    int getLastItemNumber();

    /**
     * Gets the <em>total number of items available over all pages</em>.
     *
     * @return The total number of items included in the full collection
     */
    int getTotalItems();
}
