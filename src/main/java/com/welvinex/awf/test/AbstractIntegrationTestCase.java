package com.welvinex.awf.test;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import javax.sql.DataSource;

import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.jdbc.JdbcTestUtils;
import org.springframework.transaction.annotation.Transactional;

/**
 * Abstract test case supporting database integration tests. Each test method is run within a
 * transaction and rolled back by default.
 */
@Transactional
public abstract class AbstractIntegrationTestCase {

  @PersistenceContext private EntityManager entityManager;
  @Autowired private DataSource dataSource;

  /**
   * Evicts the given object from the Hibernate session's cache.
   *
   * @param pObject the object to remove
   */
  protected void evict(final Object pObject) {
    getSession().evict(pObject);
  }

  /**
   * Flushes pending modifications. Delegates to the flush() operation of the Hibernate session.
   */
  protected void flush() {
    getSession().flush();
  }

  /**
   * Returns current Hibernate session.
   *
   * @return Hibernate session
   */
  protected Session getSession() {
    // Goes through the JPA entity manager injected for this test's transaction, so evict and flush
    // act on the same session the test's own queries use.
    return entityManager.unwrap(Session.class);
  }

  /**
   * Deletes all records from the given tables.
   *
   * @param pTableNames tables to delete from
   */
  protected void deleteFromTables(final String... pTableNames) {
    // A fresh template on each call, built on the same DataSource as the entity manager. Rows
    // deleted here are rolled back with the test unless the test commits.
    JdbcTemplate jdbcTemplate = new JdbcTemplate();
    jdbcTemplate.setDataSource(dataSource);
    // Plain SQL deletes skip the Hibernate session, so entities already loaded in the test stay in
    // its cache. Evict them or clear the session before reading again.
    JdbcTestUtils.deleteFromTables(jdbcTemplate, pTableNames);
  }

}
