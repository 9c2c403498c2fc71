/*
 * Implements the item DAO by handing each method's short query name, parameter names and values to
 * the base DAO's helpers, which resolve them against the entity's named queries. findOrdered
 * instead builds a criteria query and lets the base class apply a filter's ordering to it.
 */
package com.welvinex.awf.orm.hibernate;

import com.welvinex.awf.page.OrderedFilter;
import com.welvinex.awf.page.Page;
import com.welvinex.awf.page.PageInfo;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

public class HibernateItemDao extends AbstractHibernateDao<Item, Long> implements ItemDao {

    public HibernateItemDao() {
        super(Item.class);
    }

    @Override
    public List<Item> findAllByName() {
        return find("findAllByName");
    }

    @Override
    public List<Item> findByName(String name) {
        return find("findByName", "name", name);
    }

    @Override
    public Page<Item> listAllByName(PageInfo pageInfo) {
        return list(pageInfo, "findAllByName");
    }

    @Override
    public int countLike(String pattern) {
        return getCount("countLike", "name", pattern);
    }

    @Override
    public int rename(String oldName, String newName) {
        // Names and values pair by position: oldName with the first value, newName with the
        // second.
        return executeUpdate("rename", new String[] { "oldName", "newName" }, oldName, newName);
    }

    @Override
    public Item findSingleByName(String name) {
        return findSingle("findByName", "name", name);
    }

    @Override
    public Item getSingleByName(String name) {
        return getSingle("findByName", "name", name);
    }

    @Override
    public List<Item> findOrdered(OrderedFilter filter) {
        CriteriaQuery<Item> query = getQuery();
        // The root must exist before orderBy runs, because the order expressions are built on it.
        Root<Item> root = query.from(Item.class);
        query.select(root);
        orderBy(filter, query, getEntityManager().getCriteriaBuilder(), root);
        return getEntityManager().createQuery(query).getResultList();
    }
}
