package com.welvinex.awf.page;

/**
 * Filter interface
 *
 * @see PageFilter
 */
public interface Filter {
    
    /** 
     * Returns {@link PageInfo} object of current instance 
     * @return page info
     */
    PageInfo getPageInfo();
}
