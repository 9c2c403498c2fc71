package com.welvinex.awf.web.vc.table.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The table as the tags collect it while iterating: columns (from the first row), rows with their
 * cells and the footer.
 */
public class TableModel extends AbstractTableElement {

    private String id;

    private String emptyTableText;

    private Integer numRowsTotal;

    private boolean allowSelectItemsOnAllPages;

    private boolean lastIteration;

    private final List<Row> rows = new ArrayList<Row>();

    private final List<Column> columns = new ArrayList<Column>();

    private Footer footer;

    public TableModel() {
        super();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEmptyTableText(String emptyTableText) {
        this.emptyTableText = emptyTableText;
    }

    /**
     * @param numRowsTotal total number of items over all pages, null when not known
     */
    public void setNumRowsTotal(Integer numRowsTotal) {
        this.numRowsTotal = numRowsTotal;
    }

    public void setAllowSelectItemsOnAllPages(boolean allowSelectItemsOnAllPages) {
        this.allowSelectItemsOnAllPages = allowSelectItemsOnAllPages;
    }

    /**
     * Adds the row; its cells are linked to this table's columns.
     *
     * @param row the row to add
     */
    public void addRow(Row row) {
        // The row gets this table's live column list. Columns added later are visible to it, but
        // cells already added keep their link state.
        row.setColumns(columns);
        rows.add(row);
    }

    public List<Row> getRows() {
        return rows;
    }

    /**
     * @return the row added last, null before the first row
     */
    public Row getCurrentRow() {
        if (rows.isEmpty()) {
            return null;
        }
        // The last row added, which is the row being filled.
        return rows.get(rows.size() - 1);
    }

    /**
     * @return the number of rows added so far, which is the number of the current row
     */
    public int getRowNumber() {
        // Example: 0 before any row, 1 while the first row is processed.
        return rows.size();
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    /**
     * @return true while the first row is processed
     */
    public boolean isFirstIteration() {
        // True from the first addRow until the second one.
        return rows.size() == 1;
    }

    /**
     * Set by the caller; it is not derived from the rows.
     */
    public boolean isLastIteration() {
        return lastIteration;
    }

    public void setLastIteration(boolean lastIteration) {
        this.lastIteration = lastIteration;
    }

    public void addColumn(Column column) {
        columns.add(column);
    }

    public List<Column> getColumns() {
        return columns;
    }

    public Footer getFooter() {
        return footer;
    }

    public void setFooter(Footer footer) {
        this.footer = footer;
    }

    /**
     * @return the footer markup, "" without a footer
     */
    public String getFooterContent() {
        if (footer == null) {
            return "";
        }
        return footer.getContent();
    }

    /**
     * Adds id, emptyTableText, numRowsTotal, allowSelectItemsOnAllPages and the footer's class as
     * footerClass.
     */
    @Override
    public Map<String, Object> getModel() {
        Map<String, Object> model = super.getModel();
        model.put("id", id);
        model.put("emptyTableText", emptyTableText);
        // A null total removes the placeholder. A number goes in as its decimal text.
        model.put("numRowsTotal", numRowsTotal);
        model.put("allowSelectItemsOnAllPages", allowSelectItemsOnAllPages);
        // Without a footer, footerClass is absent and its placeholder renders as empty.
        if (footer != null) {
            // Reachable because getCssClass is protected and Footer is in the same package.
            model.put("footerClass", footer.getCssClass());
        }
        return model;
    }

}
