package com.welvinex.awf.text;

import com.welvinex.awf.orm.hibernate.GenericDao;

/**
 * DAO interface for persisting and reading texts.
 */
public interface TextDao extends GenericDao<Text, Long> {

  /**
   * Finds text for the given key.
   *
   * @param pKey unique key
   * @return text with the given key or null if not found
   */
  Text findByKey(String pKey);

}
