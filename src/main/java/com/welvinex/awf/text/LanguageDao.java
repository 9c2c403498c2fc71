package com.welvinex.awf.text;

import com.welvinex.awf.orm.hibernate.GenericDao;

/**
 * DAO interface for persisting and reading languages.
 */
public interface LanguageDao extends GenericDao<Language, String> {
}
