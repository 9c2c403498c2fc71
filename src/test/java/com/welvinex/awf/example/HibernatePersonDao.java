/*
 * Reads the people for the list page. It builds a criteria query that selects every Person, then
 * adds the filter's sort order through the base class's orderBy. The query goes to the base
 * class's lister together with the filter. The returned rows are wrapped with the filter's page
 * info into a Page for the view.
 */
package com.welvinex.awf.example;

import com.welvinex.awf.orm.hibernate.AbstractHibernateDao;
import com.welvinex.awf.page.OrderedFilter;
import com.welvinex.awf.page.Page;
import com.welvinex.awf.page.PageImpl;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

/**
 * Orders with the DAO base's orderBy and pages with its lister.
 */
public class HibernatePersonDao extends AbstractHibernateDao<Person, Long> implements PersonDao {

    public HibernatePersonDao() {
        // The entity class lets the base build typed queries for Person.
        super(Person.class);
    }

    @Override
    public Page<Person> listOrdered(OrderedFilter filter) {
        CriteriaQuery<Person> query = getQuery();
        Root<Person> root = query.from(Person.class);
        query.select(root);
        orderBy(filter, query, getEntityManager().getCriteriaBuilder(), root);
        List<Person> people = getHibernateLister().list(null, getEntityManager().createQuery(query), filter, true);
        return new PageImpl<Person>(people, filter.getPageInfo());
    }
}
