/*
 * Holds the name, entity class and sort order that DatabaseCodebook uses to query CodebookService;
 * the sort order is ID unless another is given.
 */
package com.welvinex.awf.codebook;

import com.welvinex.awf.codebook.db.CodebookEntity;

/**
 * Definition of codebook backed by named entity with table in database
 */
public class DatabaseCodebookDefinition {

    private String name;
    private Class<? extends CodebookEntity> codebookClass;
    /**
     * ID is the default for both the no-argument and the two-argument constructor, so a definition
     * built by setters or by name and class alone sorts by ID.
     */
    private CodebookSortingType sortingType = CodebookSortingType.ID;

    /**
     * Left empty for bean-style setup; name and class must then be set before
     * DatabaseCodebookProvider accepts the definition.
     */
    public DatabaseCodebookDefinition() {

    }

    public DatabaseCodebookDefinition(String name, Class<? extends CodebookEntity> codebookClass) {
        this(name, codebookClass, CodebookSortingType.ID);
    }

    public DatabaseCodebookDefinition(String name, Class<? extends CodebookEntity> codebookClass, CodebookSortingType sortingType) {
        this.name = name;
        this.codebookClass = codebookClass;
        this.sortingType = sortingType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Class<? extends CodebookEntity> getCodebookClass() {
        return codebookClass;
    }

    public void setCodebookClass(Class<? extends CodebookEntity> codebookClass) {
        this.codebookClass = codebookClass;
    }

    public CodebookSortingType getSortingType() {
        return sortingType;
    }

    public void setSortingType(CodebookSortingType sortingType) {
        this.sortingType = sortingType;
    }
}
