/*
 * Tests the lister that cuts one page out of a JPA query or a criteria selection and reports the
 * total row count, both with the default paging and with scrolling enabled. Five items are
 * persisted before each test and rolled back with its transaction.
 */
package com.welvinex.awf.orm.hibernate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welvinex.awf.page.PageFilter;
import com.welvinex.awf.page.PaginationList;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.util.List;

import org.hibernate.Session;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

@SpringJUnitConfig(PersistenceTestConfig.class)
@Transactional
class HibernateListerImplTest {

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * JUnit creates a new test instance for each test, so enabling scrolling in one test leaves
     * the next test's lister at its default.
     */
    private final HibernateListerImpl<Item> lister = new HibernateListerImpl<Item>();

    @BeforeEach
    void createItems() {
        for (String name : new String[] { "e", "d", "c", "b", "a" }) {
            entityManager.persist(new Item(name));
        }
        // Flushing sends the inserts, so the queries and counts see the rows.
        entityManager.flush();
    }

    private static int totalItems(List<Item> list) {
        // The total is read from the PaginationList that the lister returns.
        return ((PaginationList<Item>) list).getTotalItems();
    }

    @Test
    void listQueryPagesInMemory() {
        // Page 3 of size 2 starts at index 4, so of the five sorted names only e remains.
        List<Item> list = lister.list(null, entityManager.createQuery("select obj from Item obj order by obj.name"),
                        new PageFilter(3, 2), false);
        assertEquals(List.of("e"), list.stream().map(Item::getName).toList());
        assertEquals(5, totalItems(list));

        // scrolling: the page comes from the database and the total still counts all rows
        lister.setScrollingSupported(true);
        list = lister.list(null, entityManager.createQuery("select obj from Item obj order by obj.name"),
                        new PageFilter(2, 2), false);
        assertEquals(List.of("c", "d"), list.stream().map(Item::getName).toList());
        assertEquals(5, totalItems(list));
    }

    @Test
    void listCriteriaCountsAllRows() {
        Session session = entityManager.unwrap(Session.class);
        List<Item> list = lister.list(session, session.getCriteriaBuilder(), new PageFilter(2, 2), false, Item.class);
        assertEquals(2, list.size());
        assertEquals(5, totalItems(list));

        // scrolling: the page comes from the database and a scrolled query counts the rows
        lister.setScrollingSupported(true);
        // Page 3 of size 2 over five rows holds a single row.
        list = lister.list(session, session.getCriteriaBuilder(), new PageFilter(3, 2), false, Item.class);
        assertEquals(1, list.size());
        assertEquals(5, totalItems(list));
    }
}
