package com.welvinex.awf.web.vc.table;

/**
 * The constants are the data type keys under which ConfigurableDataTypeRegistry registers its
 * built-in decorators.
 */
public interface DataTypeRegistry {

    String DATETIME_DATA_TYPE = "datetime";

    String TIME_DATA_TYPE = "time";

    String DATE_DATA_TYPE = "date";

    String CODEBOOK_DATA_TYPE = "codebook";

    String CHECKBOX_DATA_TYPE = "checkbox";

    String TEXT_DATA_TYPE = "text";

    String CONTENT_DATA_TYPE = "content";

    String LINK_DATA_TYPE = "link";

    /**
     * Tells whether the registry supports the given data type.
     * 
     * @param dataType data type to check
     *
     * @return true if the registry supports the given data type
     */
    boolean supports(String dataType);

    /**
     * Return column decorator for given data type.
     * 
     * @param dataType data type to look up
     * 
     * @return the column decorator for given data type
     */
    ColumnDecorator getColumnDecorator(String dataType);

}
