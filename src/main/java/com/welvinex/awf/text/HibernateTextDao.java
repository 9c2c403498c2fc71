/*
 * Looks up Text entities by their external key through a JPQL query on the entity manager supplied
 * by the Hibernate DAO base class, which also provides the generic persistence for Text with Long
 * identifiers. findByKey returns null when no row matches.
 */
package com.welvinex.awf.text;

import com.welvinex.awf.orm.hibernate.AbstractHibernateDao;

import jakarta.persistence.TypedQuery;

import java.util.List;

import org.springframework.dao.IncorrectResultSizeDataAccessException;

/**
 * Hibernate implementation of {@link TextDao}.
 */
public class HibernateTextDao extends AbstractHibernateDao<Text, Long> implements TextDao {

  /**
   * Constructor passing appropriate entity class.
   */
  public HibernateTextDao() {
    super(Text.class);
  }

  @Override
  public Text findByKey(final String pKey) {
    TypedQuery<Text> query = getEntityManager().createQuery("SELECT t FROM Text t WHERE t.textKey = :textKey", Text.class);
    query.setParameter("textKey", pKey);
    List<Text> list = query.getResultList();
    if (list.isEmpty()) {
      return null;
    }
    // Two or more rows for one key raise an exception, so callers never get an arbitrary pick
    // among duplicates.
    if (list.size() > 1) {
      throw new IncorrectResultSizeDataAccessException(
          "Expected exactly one text message with key '" + pKey + "' to be found.", 1, list.size());
    }
    return list.get(0);
  }

}
