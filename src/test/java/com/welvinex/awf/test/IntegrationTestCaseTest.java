/*
 * Tests the helpers of AbstractIntegrationTestCase (flush, evict, deleteFromTables) against
 * ItemDao from the persistence test configuration.
 */
package com.welvinex.awf.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.welvinex.awf.orm.hibernate.Item;
import com.welvinex.awf.orm.hibernate.ItemDao;
import com.welvinex.awf.orm.hibernate.PersistenceTestConfig;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(PersistenceTestConfig.class)
class IntegrationTestCaseTest extends AbstractIntegrationTestCase {

    @Autowired
    private ItemDao itemDao;

    @Test
    void flushEvictAndDeleteFromTables() {
        Item item = itemDao.create(new Item("a"));
        // flush writes the insert and evict detaches the instance, so the next get must read from
        // the database; assertNotSame shows a new instance came back.
        flush();
        evict(item);
        Item loaded = itemDao.get(item.getId());
        assertNotSame(item, loaded);
        assertEquals("a", loaded.getName());

        // Rows are removed by SQL behind the persistence context. loaded is still cached there, so
        // it is evicted; otherwise get could return it instead of null.
        deleteFromTables("test_item");
        evict(loaded);
        assertNull(itemDao.get(item.getId()));
    }
}
