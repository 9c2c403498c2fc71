package com.welvinex.awf.orm.hibernate;

import com.welvinex.awf.page.OrderedFilter;
import com.welvinex.awf.page.Page;
import com.welvinex.awf.page.PageInfo;

import java.util.List;

/**
 * DAO of the test entity, opening the base class's query helpers to the tests.
 */
public interface ItemDao extends GenericDao<Item, Long> {

    List<Item> findAllByName();

    List<Item> findByName(String name);

    Page<Item> listAllByName(PageInfo pageInfo);

    /**
     * A JPQL like pattern, so % matches any run of characters.
     */
    int countLike(String pattern);

    /**
     * Returns the number of rows the bulk update changed.
     */
    int rename(String oldName, String newName);

    Item findSingleByName(String name);

    /**
     * Returns null when no row matches. Throws when more than one row matches.
     */
    Item getSingleByName(String name);

    List<Item> findOrdered(OrderedFilter filter);
}
