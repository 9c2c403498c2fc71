package com.welvinex.awf.web.vc.table.model;

import java.util.Map;

/**
 * A table cell: its decorated content, an optional URL and the column it belongs to.
 */
public class Cell extends AbstractTableElement {

    /**
     * Shared cell without content; a row stores a copy of it, so this instance is never linked to
     * a column.
     */
    public static final Cell EMPTY_CELL = new Cell("");

    private final String content;

    private String url;

    /**
     * Null until the cell is added to a row that has a column at the cell's position.
     */
    private Column column;

    public Cell(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Column getColumn() {
        return column;
    }

    /**
     * Set by the row the cell is added to.
     */
    void setColumn(Column column) {
        this.column = column;
    }

    /**
     * Adds "url" to the model; the content goes to the template unescaped, outside the model.
     */
    @Override
    public Map<String, Object> getModel() {
        Map<String, Object> model = super.getModel();
        // A null url removes the placeholder in the template context, so it renders as empty.
        model.put("url", url);
        return model;
    }

}
