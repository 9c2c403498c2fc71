package com.welvinex.awf.orm.hibernate;

import com.welvinex.awf.page.PageFilter;
import com.welvinex.awf.page.PageInfo;
import com.welvinex.awf.page.PaginationList;

import jakarta.persistence.Query;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;

/**
 * Pages queries either in the database, when scrolling is enabled and distinct is false, or in
 * memory otherwise. The default page size is 10, and scrolling is off by default.
 */
public class HibernateListerImpl<T> implements HibernateLister<T> {

    private static final int DEFAULT_PAGE_SIZE = 10;
    private int defaultPageSize = DEFAULT_PAGE_SIZE;
    private boolean scrollingSupported = false;

    public void setDefaultPageSize(final int defaultPageSize) {
        this.defaultPageSize = defaultPageSize;
    }

    public int getDefaultPageSize() {
        return defaultPageSize;
    }

    public boolean isScrollingSupported() {
        return scrollingSupported;
    }

    public void setScrollingSupported(final boolean scrollingSupported) {
        this.scrollingSupported = scrollingSupported;
    }

    /**
     * Returns <tt>pageSize</tt> entities.
     *
     * @param session Hibernate session, or <tt>null</tt>.
     * @param query Query without scrolling; i.e. "select obj from Foo obj". This method
     *            will add the scrolling.
     * @param filter Pagination list filter.
     * @param distinct If true, returns DISTINCT objects, using a temporary HashSet to
     *            remove duplicates (while using the same HQL query that a cursor would
     *            normally use).
     * @return Returns <tt>pageSize</tt> entities.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<T> list(Session session, Query query, PageFilter filter, boolean distinct) {
        PageInfo pageInfo = null;
        List<T> list;
        int totalItems;
        if (filter != null) {
            pageInfo = filter.getPageInfo();
        }
        if (pageInfo == null) {
            list = getList(query);
            totalItems = list.size();
        }
        else {
            // Writes the default size back into the caller's PageInfo, so the caller sees the page
            // size that was actually used.
            if (pageInfo.getPageSize() <= 0) {
                pageInfo.setPageSize(getDefaultPageSize());
            }

            // ### distinct removal can't do pagination!
            if (isScrollingSupported() && !distinct) {
                // For scrollable results, set the scrolling mode and the pagination
                // values.
                try (ScrollableResults<?> rs = query.unwrap(org.hibernate.query.Query.class).scroll(ScrollMode.SCROLL_SENSITIVE)) {
                    // The query is scrolled once, before paging, only to count rows.
                    totalItems = rs.last() ? rs.getRowNumber() + 1 : 0;
                }
                query.setFirstResult(pageInfo.getFirstIndex());
                query.setMaxResults(pageInfo.getPageSize());
                list = getList(query);
            }
            else {
                // For non-scrollable implementations, we retrieve the whole list...
                List<T> all = getList(query);

                if (distinct) {
                    // Removes duplicates before counting, so the totals and page bounds refer to
                    // distinct entities.
                    all = new ArrayList<T>(new LinkedHashSet<T>(all));
                }
                totalItems = all.size();
                list = sublist(all, pageInfo);
            }
        }
        return new PaginationList<T>(list, totalItems);
    }

    @SuppressWarnings("unchecked")
    private List<T> getList(Query query) {
        return query.getResultList();
    }

    /**
     * Returns <tt>pageSize</tt> entities.
     *
     * @param session Hibernate session used to run the query.
     * @param builder Criteria builder used to create the query.
     * @param filter Pagination list filter.
     * @param distinct If true, returns DISTINCT objects.
     * @param entityClass Root
     * @return Returns <tt>pageSize</tt> entities.
     */
    @Override
    public List<T> list(Session session, CriteriaBuilder builder, PageFilter filter, boolean distinct, Class<T> entityClass) {
        PageInfo pageInfo = null;
        if (filter != null) {
            pageInfo = filter.getPageInfo();
        }
        CriteriaQuery<T> criteriaQuery = builder.createQuery(entityClass);
        criteriaQuery.select(criteriaQuery.from(entityClass));

        if (distinct) {
            criteriaQuery.distinct(true);
        }

        List<T> list;
        int totalItems;
        if (pageInfo == null) {
            list = session.createQuery(criteriaQuery).getResultList();
            totalItems = list.size();
        }
        else {
            if (pageInfo.getPageSize() <= 0) {
                pageInfo.setPageSize(getDefaultPageSize());
            }

            // In the criteria variant, distinct is applied in the query itself, so no in-memory
            // duplicate removal happens here.
            org.hibernate.query.Query query = session.createQuery(criteriaQuery);
            // ### distinct removal can't do pagination!
            if (isScrollingSupported() && !distinct) {
                // For scrollable results, set the scrolling mode and the pagination
                // values.

                try (ScrollableResults<T> rs = session.createQuery(criteriaQuery).scroll(ScrollMode.SCROLL_SENSITIVE)) {
                    // A second scrolling query is used only to count rows. getRowNumber at the last
                    // row is zero-based, so the row count is one more.
                    totalItems = rs.last() ? rs.getRowNumber() + 1 : 0;
                }

                query.setFirstResult(pageInfo.getFirstIndex());
                query.setMaxResults(pageInfo.getPageSize());
                list = query.getResultList();
            }
            else {
                // For non-scrollable implementations, we retrieve the whole list...
                List<T> all = query.getResultList();
                totalItems = all.size();
                list = sublist(all, pageInfo);
            }
        }
        return new PaginationList<T>(list, totalItems);
    }

    /**
     * Get the sublist from the current page.
     *
     * @param all List with the whole results.
     */
    private List<T> sublist(List<T> all, PageInfo pageInfo) {
        int totalItems = all.size();

        int start = pageInfo.getFirstIndex();
        // Clamps a start past the end to an empty page instead of throwing. For example, 25 items
        // with start 30 gives subList(25, 25).
        int from = Math.min(start, totalItems);
        int to = Math.min(start + pageInfo.getPageSize(), totalItems);

        // This returns a view of the full list, not a copy.
        return all.subList(from, to);
    }
}
