/*
 * Maps data type names to column decorators and, once Spring supplies the servlet context,
 * optionally fills in the built-in decorators and publishes itself as a servlet context attribute.
 * Lookups for unknown types fall back to a default decorator, a TextColumnDecorator unless
 * replaced.
 */
package com.welvinex.awf.web.vc.table;

import jakarta.servlet.ServletContext;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.context.ServletContextAware;

public class ConfigurableDataTypeRegistry implements DataTypeRegistry, ServletContextAware {

    private ColumnDecorator defaultColumnDecorator = new TextColumnDecorator();

    private Map<String, ColumnDecorator> columnDecoratorMap = new HashMap<>();

    /**
     * Must be set before setServletContext runs; Spring applies bean properties before the
     * ServletContextAware callback.
     */
    private boolean initializeDefault = true;

    public void setColumnDecoratorMap(Map<String, ColumnDecorator> columnDecoratorMap) {
        this.columnDecoratorMap = columnDecoratorMap;
    }

    public void setDefaultColumnDecorator(ColumnDecorator defaultColumnDecorator) {
        this.defaultColumnDecorator = defaultColumnDecorator;
    }


    public void setInitializeDefault(boolean initializeDefault) {
        this.initializeDefault = initializeDefault;
    }

    /**
     * Default decorators go into whatever map is current, so a map set earlier gains them and
     * loses its own entries under the built-in keys.
     */
    public void setServletContext(ServletContext servletContext) {
        if (initializeDefault) {
            registerDefaultColumnDecorators(); 
        }
        servletContext.setAttribute("com.welvinex.awf.web.tags.vc.table.DataTypeRegistry", this);
    }

    protected void registerDefaultColumnDecorators() {
        columnDecoratorMap.put(TEXT_DATA_TYPE, new TextColumnDecorator());
        columnDecoratorMap.put(CONTENT_DATA_TYPE, new ContentColumnDecorator());
        columnDecoratorMap.put(CODEBOOK_DATA_TYPE, new CodebookColumnDecorator());
        columnDecoratorMap.put(CHECKBOX_DATA_TYPE, new CheckboxColumnDecorator());
        columnDecoratorMap.put(LINK_DATA_TYPE, new LinkColumnDecorator());
        // One instance serves all three types; it picks the pattern from the data type passed to
        // decorate.
        DateColumnDecorator dateColumnDecorator = new DateColumnDecorator();
        columnDecoratorMap.put(DATE_DATA_TYPE, dateColumnDecorator);
        columnDecoratorMap.put(TIME_DATA_TYPE, dateColumnDecorator);
        columnDecoratorMap.put(DATETIME_DATA_TYPE, dateColumnDecorator);
    }

    /**
     * Only types with a registered decorator count, while getColumnDecorator still returns the
     * default for the others.
     */
    public boolean supports(String dataType) {
        return columnDecoratorMap.get(dataType) != null;
    }

    public ColumnDecorator getColumnDecorator(String dataType) {
        ColumnDecorator columnDecorator = columnDecoratorMap.get(dataType);
        if (columnDecorator == null) {
            return defaultColumnDecorator;
        } else {
            return columnDecorator;
        }
    }

}
