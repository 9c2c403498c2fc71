package com.welvinex.awf.page;

import java.io.Serializable;

/**
 * The page a caller asks for: its one-based number and its size. A size of 0 means the lister's
 * default size.
 */
public class PageInfo implements Serializable {

    /**
     * Defaults to 1 so a request without pageNumber gets the first page.
     */
    private int pageNumber = 1;

    private int pageSize;

    /**
     * Initialize the new instance for page 1 with the default size; the fields bind from a request.
     */
    public PageInfo() {
        super();
    }

    /**
     * Initialize the new instance
     *
     * @param pageNumber
     *            The one-based page number
     * @param pageSize
     *            The page size, 0 for the lister's default
     */
    public PageInfo(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * @return the zero-based index of the first item of the page
     */
    public int getFirstIndex() {
        // For example, page 3 with size 20 starts at index 40. With size 0 this is 0 for every
        // page, so the default size must be applied first.
        return (pageNumber - 1) * pageSize;
    }

    @Override
    public String toString() {
        return "PageInfo(pageNumber=" + pageNumber + ", pageSize=" + pageSize + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
