package com.welvinex.awf.codebook;

import java.io.Serializable;

/**
 * One value of a codebook as the views show it: its id (the code) and its label.
 */
public class CodebookItem implements Serializable {

    private String id;

    private String label;

    /**
     * Leaves id and label null, for code that creates the item first and sets its properties
     * afterwards.
     */
    public CodebookItem() {
        super();
    }

    public CodebookItem(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // Shows id and label exactly as stored, for logs and debugging.
        return "CodebookItem(" + id + ", " + label + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
