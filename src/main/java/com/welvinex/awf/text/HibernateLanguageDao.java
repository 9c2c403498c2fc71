package com.welvinex.awf.text;

import com.welvinex.awf.orm.hibernate.AbstractHibernateDao;

/**
 * Hibernate implementation of {@link LanguageDao}.
 */
public class HibernateLanguageDao extends AbstractHibernateDao<Language, String> implements LanguageDao {

  /**
   * Constructor passing appropriate entity class.
   */
  public HibernateLanguageDao() {
    // Language is keyed by its code string, not by a generated id.
    super(Language.class);
  }

}
