package com.welvinex.awf.page;

import java.util.List;

/**
 * A page over the items a lister returned. A null {@link PageInfo} means an unpaged query: page 1
 * holding all items.
 *
 * @param <T> The type of entry in the page
 */
public class PageImpl<T> extends LazyLoadedPage<T> {

    /**
     * Initialize the new instance
     *
     * @param items
     *            The items of the page, normally the lister's {@link PaginationList}
     * @param pageInfo
     *            The page that was asked for, or null
     */
    public PageImpl(List<T> items, PageInfo pageInfo) {
        // Without a PageInfo the page size is the item count, so everything fits on page 1. For
        // example, 25 items give page 1 with size 25.
        super(toPaginationList(items), pageInfo == null ? 1 : pageInfo.getPageNumber(),
                        pageInfo == null ? items.size() : pageInfo.getPageSize());
    }

    private static <T> PaginationList<T> toPaginationList(List<T> items) {
        if (items instanceof PaginationList<?>) {
            return (PaginationList<T>) items;
        }
        // A plain list becomes its own total, so the page reports these items as the whole result.
        return new PaginationList<T>(items, items.size());
    }
}
