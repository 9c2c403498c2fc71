package com.welvinex.awf.web.vc.table.model;

import java.util.Map;

/**
 * A table column: its header title and sorting state; its template also renders the column's
 * cells.
 */
public class Column extends AbstractTableElement {

    private String title;

    private boolean sortable;

    /**
     * Has no getter; it reaches the template only through getModel.
     */
    private boolean resizable;

    /**
     * Separate flags; both false means the column is not sorted.
     */
    private boolean sortedAsc;

    private boolean sortedDesc;

    private String sortUpText;

    private String sortDownText;

    private String filterUrl;

    private String imgRoot;

    /**
     * @return the title, null for a column rendered with the empty header fragment
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public boolean isSortedAsc() {
        return sortedAsc;
    }

    public void setSortedAsc(boolean sortedAsc) {
        this.sortedAsc = sortedAsc;
    }

    public boolean isSortedDesc() {
        return sortedDesc;
    }

    public void setSortedDesc(boolean sortedDesc) {
        this.sortedDesc = sortedDesc;
    }

    public void setSortUpText(String sortUpText) {
        this.sortUpText = sortUpText;
    }

    public void setSortDownText(String sortDownText) {
        this.sortDownText = sortDownText;
    }

    /**
     * @param filterUrl URL of the current page with this column's orderBy, the sort direction and
     *            page number removed
     */
    public void setFilterUrl(String filterUrl) {
        this.filterUrl = filterUrl;
    }

    public void setImgRoot(String imgRoot) {
        this.imgRoot = imgRoot;
    }

    /**
     * Adds title, sortable, resizable, sortedAsc, sortedDesc, sortUpText, sortDownText, filterUrl
     * and imgRoot.
     */
    @Override
    public Map<String, Object> getModel() {
        Map<String, Object> model = super.getModel();
        // Null texts remove their placeholders, so they render as empty.
        model.put("title", title);
        // Booleans reach the template as the text "true" or "false".
        model.put("sortable", sortable);
        model.put("resizable", resizable);
        model.put("sortedAsc", sortedAsc);
        model.put("sortedDesc", sortedDesc);
        model.put("sortUpText", sortUpText);
        model.put("sortDownText", sortDownText);
        model.put("filterUrl", filterUrl);
        model.put("imgRoot", imgRoot);
        return model;
    }

}
