/*
 * Service contract for reading codebook entities of a given class: it checks whether any exist,
 * lists them in a chosen order, looks one up by code, external value or id, and saves one.
 */
package com.welvinex.awf.codebook.db;

import com.welvinex.awf.codebook.CodebookSortingType;

import java.util.List;

public interface CodebookService {

    boolean codebookAvailable(Class<? extends CodebookEntity> itemClass);

    <T extends CodebookEntity> List<T> getValues(Class<T> itemClass);

    <T extends CodebookEntity> List<T> getValues(Class<T> itemClass, CodebookSortingType sortingType);

    <T extends CodebookEntity> T getValueByCode(Class<T> itemClass, String code);

    <T extends CodebookEntity> T getValueByExternalValue(Class<T> itemClass, String externalValue);

    <T extends CodebookEntity> T getValueById(Class<T> itemClass, Long id);

    <T extends CodebookEntity> void saveCodebookEntity(T codebookEntity);

}
