package com.welvinex.awf.web.vc.table.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A table row: the iterated object and its cells in column order.
 */
public class Row {

    private final Object rowObject;

    private final List<Cell> cells = new ArrayList<Cell>();

    /**
     * Empty until a table sets its columns, so cells added before then stay unlinked.
     */
    private List<Column> columns = Collections.emptyList();

    public Row(Object rowObject) {
        this.rowObject = rowObject;
    }

    public Object getRowObject() {
        return rowObject;
    }

    /**
     * Adds the cell and links it to the table's column at the same position. The shared
     * {@link Cell#EMPTY_CELL} is stored as a copy, so it stays unlinked.
     *
     * @param cell the cell to add
     */
    public void addCell(Cell cell) {
        Cell added = cell;
        // An identity check: only the shared instance is copied, while another empty cell is
        // linked directly.
        if (cell == Cell.EMPTY_CELL) {
            added = new Cell(cell.getContent());
        }
        int position = cells.size();
        // Cells beyond the number of columns are stored unlinked instead of failing.
        if (position < columns.size()) {
            added.setColumn(columns.get(position));
        }
        cells.add(added);
    }

    public List<Cell> getCells() {
        return cells;
    }

    /**
     * Set by the table the row is added to; the list fills while the first row is processed.
     */
    void setColumns(List<Column> columns) {
        this.columns = columns;
    }

}
