package com.welvinex.awf.page;

/**
 * Page filter that also carries the ordering, bound from the request parameters
 * <code>orderBy</code> and <code>ascending</code>.
 */
public class OrderedFilter extends PageFilter {

    /**
     * Null when the request carried no orderBy parameter.
     */
    private String[] orderBy;

    /**
     * Defaults to true, so a request without an ascending parameter orders ascending.
     */
    private boolean ascending = true;

    /**
     * @return the property names to order by, or null
     */
    public String[] getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String[] orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * @return true (the default) for ascending order
     */
    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }
}
