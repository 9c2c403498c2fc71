package com.welvinex.awf.example;

import com.welvinex.awf.orm.hibernate.GenericDao;
import com.welvinex.awf.page.OrderedFilter;
import com.welvinex.awf.page.Page;

/**
 * DAO of the example's list page.
 */
public interface PersonDao extends GenericDao<Person, Long> {

    /**
     * @param filter the requested page and order (orderBy, ascending)
     * @return the page of people in that order
     */
    Page<Person> listOrdered(OrderedFilter filter);
}
