package com.welvinex.awf.orm.hibernate;

import com.welvinex.awf.page.PageFilter;

import jakarta.persistence.Query;
import jakarta.persistence.criteria.CriteriaBuilder;

import java.util.List;

import org.hibernate.Session;

/**
 * Applies paging to queries. The Page built from the result depends on the total count carried by
 * the returned list.
 */
public interface HibernateLister<T> {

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
    List<T> list(Session session, Query query, PageFilter filter, boolean distinct);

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
    List<T> list(Session session, CriteriaBuilder builder, PageFilter filter, boolean distinct, Class<T> entityClass);

}
