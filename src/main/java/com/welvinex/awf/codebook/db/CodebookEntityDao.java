/*
 * Data-access contract for codebook entities of a given class: it counts and lists them, fetches
 * one by a named property holding a string or long value, and persists one.
 */
package com.welvinex.awf.codebook.db;

import java.util.List;

public interface CodebookEntityDao {

    long codebookItemsNumber(Class<? extends CodebookEntity> clazz);

    <T extends CodebookEntity> List<T> getCodebookEntities(Class<T> clazz);

    <T extends CodebookEntity> T getValueByProperty(Class<T> clazz, String propertyName, String propertyValue);

    <T extends CodebookEntity> T getValueByProperty(Class<T> clazz, String propertyName, Long propertyValue);

    <T extends CodebookEntity> void save(T codebookEntity);

}
