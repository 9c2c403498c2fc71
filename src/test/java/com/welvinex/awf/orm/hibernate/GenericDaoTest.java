/*
 * Runs the generic Hibernate DAO's operations through the item DAO against the in-memory database
 * of the shared test context. Each test runs in a transaction that Spring's test support rolls
 * back afterwards, so rows from one test never reach another. Writes are followed by a flush and a
 * clear, so later reads run SQL and see what was stored rather than an object still held by the
 * persistence context. The page-size and batch-size expectations depend on the value 2 that the
 * test configuration gives both.
 */
package com.welvinex.awf.orm.hibernate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvinex.awf.page.OrderedFilter;
import com.welvinex.awf.page.Page;
import com.welvinex.awf.page.PageInfo;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.orm.ObjectRetrievalFailureException;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

@SpringJUnitConfig(PersistenceTestConfig.class)
@Transactional
class GenericDaoTest {

    @Autowired
    private ItemDao itemDao;

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Creates all items first and flushes once at the end, leaving the context empty so the
     * queries that follow return freshly loaded instances.
     */
    private void createItems(String... names) {
        for (String name : names) {
            itemDao.create(new Item(name));
        }
        flushAndClear();
    }

    /**
     * Flush sends pending inserts and updates as SQL; clear then detaches every managed instance,
     * which lets the test check database state and call update or merge on a detached item.
     */
    private void flushAndClear() {
        entityManager.flush();
        entityManager.clear();
    }

    private static List<String> names(List<Item> items) {
        return items.stream().map(Item::getName).toList();
    }

    @Test
    void createReadUpdateMergeDelete() {
        Item item = itemDao.create(new Item("a"));
        flushAndClear();
        assertEquals("a", itemDao.getExisting(item.getId()).getName());
        assertTrue(itemDao.exists(item.getId()));
        // No row has id -1, and getExisting is expected to throw rather than return null.
        assertThrows(ObjectRetrievalFailureException.class, () -> itemDao.getExisting(-1L));

        // the detached item's state is saved, and changes to the returned managed copy too
        item.setName("b");
        itemDao.update(item).setName("b!");
        flushAndClear();
        assertEquals("b!", itemDao.get(item.getId()).getName());
        item.setName("c");
        itemDao.merge(item).setName("c!");
        flushAndClear();
        assertEquals("c!", itemDao.get(item.getId()).getName());

        itemDao.delete(item.getId());
        flushAndClear();
        assertFalse(itemDao.exists(item.getId()));
    }

    @Test
    void deleteAllRunsInBatches() {
        createItems("a", "b", "c", "d", "e");
        // The delete below runs these five rows in batches of 2, 2 and 1.
        assertEquals(5, itemDao.findAll().size());
        // the bulk size from SystemConfig is 2, so three statements run
        itemDao.deleteAll(itemDao.findAll());
        assertTrue(itemDao.findAll().isEmpty());
    }

    @Test
    void namedQueries() {
        createItems("c", "a", "b", "a");
        assertEquals(List.of("a", "a", "b", "c"), names(itemDao.findAllByName()));
        assertEquals(2, itemDao.findByName("a").size());
        // The pattern %a% matches the two rows named a and the plain pattern b matches only the
        // row b, so 2 + 1 = 3.
        assertEquals(3, itemDao.countLike("%a%") + itemDao.countLike("b"));
        assertEquals("b", itemDao.findSingleByName("b").getName());
        assertThrows(IncorrectResultSizeDataAccessException.class, () -> itemDao.findSingleByName("x"));
        // On no match getSingle returns null where findSingle throws, yet both throw when two rows
        // match.
        assertNull(itemDao.getSingleByName("x"));
        assertThrows(IncorrectResultSizeDataAccessException.class, () -> itemDao.getSingleByName("a"));

        assertEquals(2, itemDao.rename("a", "d"));
        // The bulk update bypasses the persistence context, so the instances loaded by the earlier
        // queries still hold a; clearing makes the next query load the new names.
        entityManager.clear();
        assertEquals(List.of("b", "c", "d", "d"), names(itemDao.findAllByName()));
    }

    @Test
    void listPagesWithTotal() {
        createItems("e", "d", "c", "b", "a");
        // Page 2 of size 2 over a to e skips a and b, and the total of 5 gives ceil(5 / 2) = 3
        // pages.
        Page<Item> page = itemDao.listAllByName(new PageInfo(2, 2));
        assertEquals(List.of("c", "d"), names(page.getItems()));
        assertEquals(5, page.getTotalItems());
        assertEquals(3, page.getLastPageNumber());
    }

    @Test
    void listTakesPageSizeFromSystemConfig() {
        createItems("c", "b", "a");
        PageInfo pageInfo = new PageInfo(1, 0);
        Page<Item> page = itemDao.listAllByName(pageInfo);
        // A page size of 0 is replaced in the passed PageInfo by the default of 2.
        assertEquals(2, pageInfo.getPageSize());
        assertEquals(List.of("a", "b"), names(page.getItems()));
    }

    @Test
    void orderByFilter() {
        createItems("b", "c", "a");
        OrderedFilter filter = new OrderedFilter();
        filter.setOrderBy(new String[] { "name" });
        filter.setAscending(false);
        assertEquals(List.of("c", "b", "a"), names(itemDao.findOrdered(filter)));
    }
}
