package com.welvinex.awf.web.vc.table.model;

/**
 * The table footer: markup captured from the footer tag's body.
 */
public class Footer extends AbstractTableElement {

    private final String content;

    public Footer(String content) {
        // Kept as captured, markup included, and not escaped.
        this.content = content;
    }

    public String getContent() {
        return content;
    }

}
