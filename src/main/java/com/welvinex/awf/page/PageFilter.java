package com.welvinex.awf.page;

import java.io.Serializable;

/**
 * Page as Filter object
 */
public class PageFilter implements Filter, Serializable {
    
    /**
     * Stays null when the no-argument constructor is used and no setter is called. It is mutable,
     * unlike the pages.
     */
    private PageInfo pageInfo;

    /**
     * Initialize the new instance
     */
    public PageFilter() {
        super();
    }

    /**
     * Initialize the new instance
     *
     * @param pageInfo
     *            The {@link PageInfo} to use
     */
    public PageFilter(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * Initialize the new instance
     *
     * @param pageNumber
     *            The page number to use
     * @param pageSize
     *            The page size to use
     */
    public PageFilter(int pageNumber, int pageSize) {
        // Any range rules on page number and size are left to PageInfo; this class does not check
        // them.
        this.pageInfo = new PageInfo(pageNumber, pageSize);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * @param pageInfo
     *            the page info to set
     */
    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

}
