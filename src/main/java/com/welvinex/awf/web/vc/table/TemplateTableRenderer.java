/*
 * Writes a table model to the page output using named fragments from templates obtained through
 * the page's template factory. The table's own template supplies the outer structure, while each
 * column's template name picks the template for its col definition, header and cells. Fragments
 * are written strictly in document order: start, content start, column definitions, header, body
 * rows, content end, an optional footer, then end. A table reporting no rows gets only the empty
 * fragment.
 */
package com.welvinex.awf.web.vc.table;

import com.welvinex.awf.web.vc.TagUtils;
import com.welvinex.awf.web.vc.table.model.Cell;
import com.welvinex.awf.web.vc.table.model.Column;
import com.welvinex.awf.web.vc.table.model.Row;
import com.welvinex.awf.web.vc.table.model.TableModel;
import com.welvinex.awf.web.vc.templates.TagTemplate;
import com.welvinex.awf.web.vc.templates.TagTemplateFactory;
import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspTagException;
import jakarta.servlet.jsp.PageContext;

import java.io.IOException;
import java.util.List;

/**
 * This class is responsible for using the table template in order to generate HTML for the table.
 */
public class TemplateTableRenderer implements TableRenderer {
    
    // Fragment names
    private static final String TABLE_EMPTY= "empty";
    private static final String TABLE_START = "start";
    private static final String TABLE_CONTENT_START = "contentStart";
    private static final String TABLE_HEADER_START = "headerStart";
    private static final String TABLE_HEADER_END = "headerEnd";
    private static final String TABLE_BODY_START = "bodyStart";
    private static final String TABLE_ROW_START = "rowStart";
    private static final String TABLE_ROW_END = "rowEnd";
    private static final String TABLE_BODY_END = "bodyEnd";
    private static final String TABLE_CONTENT_END = "contentEnd";
    private static final String TABLE_FOOTER = "footer";
    private static final String TABLE_END = "end";
    
    /**
     * These fragment names are looked up in each column's template, not in the table template.
     */
    private static final String COLUMN_COL = "col";
    private static final String COLUMN_TH_EMPTY = "thEmpty";
    private static final String COLUMN_TH_SORTED_ASC = "thSortedAsc";
    private static final String COLUMN_TH_SORTED_DESC = "thSortedDesc";
    private static final String COLUMN_TH_SORTABLE = "thSortable";
    private static final String COLUMN_TH = "th";
    
    private static final String COLUMN_CELL_URL = "cellUrl";
    private static final String COLUMN_CELL = "cell";
    
    private final PageContext pageContext;

    public TemplateTableRenderer(PageContext pageContext) {
        this.pageContext = pageContext;
    }

    @Override
    public void renderTable(TableModel table) throws JspException {
        
        TagTemplateFactory templateFactory = TagUtils.getTemplateFactory(pageContext);
        
        TagTemplate tableTemplate = templateFactory.getTemplateByName(table.getTemplateName());
        
        // One context serves every table-level fragment, so they all see the same model and raw
        // attributes.
        TemplateContext tableContext = new TemplateContext(pageContext);
        tableContext.addToModel(table.getModel());
        
        // Footer content and HTML attributes are added as raw attributes, so the
        // template inserts them unchanged; they are not escaped here.
        tableContext.addRawAttribute("footerContent", table.getFooterContent());
        tableContext.addRawAttribute("dynaAttrs", table.getHtmlAttributesAsString());
        
        // Returning here skips every other fragment, including headers and footer, so the empty
        // fragment must produce all of the markup for this case.
        if (table.getRowNumber() == 0) {
            //no rows iterated, write only empty fragment
            write(tableTemplate.getFragment(TABLE_EMPTY, tableContext));
            return;
        }
        
        write(tableTemplate.getFragment(TABLE_START, tableContext));
        
        write(tableTemplate.getFragment(TABLE_CONTENT_START, tableContext));
        
        // Column definitions are written after contentStart and before headerStart, so the table
        // template must expect col markup between them.
        renderColumnDefinitions(table, templateFactory);
        
        write(tableTemplate.getFragment(TABLE_HEADER_START, tableContext));
        renderColumnHeaders(table, templateFactory);
        write(tableTemplate.getFragment(TABLE_HEADER_END, tableContext));
        
        write(tableTemplate.getFragment(TABLE_BODY_START, tableContext));
        List<Row> rows = table.getRows();
        // rowStart and rowEnd reuse the single table context, so they cannot vary from row to row;
        // only the cells in between do.
        for (Row row : rows) {
            write(tableTemplate.getFragment(TABLE_ROW_START, tableContext));
            renderRow(row, templateFactory);
            write(tableTemplate.getFragment(TABLE_ROW_END, tableContext));
        }
        write(tableTemplate.getFragment(TABLE_BODY_END, tableContext));
        
        write(tableTemplate.getFragment(TABLE_CONTENT_END, tableContext));  
        
        // The footer fragment is written only when a footer was set on the model, which the footer
        // tag does on the last iteration.
        if (table.getFooter() != null) {
            write(tableTemplate.getFragment(TABLE_FOOTER, tableContext));
        }
        
        write(tableTemplate.getFragment(TABLE_END, tableContext));

    }

    /**
     * Writes one col fragment per column in the model's column order, each in a fresh context
     * holding that column's model and its HTML attributes unescaped.
     */
    protected void renderColumnDefinitions(TableModel table,
            TagTemplateFactory templateFactory) throws JspTagException {
        // column definitions
        List<Column> columns = table.getColumns();
        for (Column column : columns) {
            String colTemplateName = column.getTemplateName();
            TagTemplate columnTemplate = templateFactory.getTemplateByName(colTemplateName);
            
            TemplateContext columnContext = new TemplateContext(pageContext);
            columnContext.addToModel(column.getModel());
            
            columnContext.addRawAttribute("dynaAttrs", column.getHtmlAttributesAsString());
            
            write(columnTemplate.getFragment(COLUMN_COL, columnContext));
        }
    }
    
    protected void renderColumnHeaders(TableModel table,
            TagTemplateFactory templateFactory) throws JspTagException {
        List<Column> columns;
        // column headers
        columns = table.getColumns();
        for (Column column : columns) {
            String colTemplateName = column.getTemplateName();
            TagTemplate columnTemplate = templateFactory.getTemplateByName(colTemplateName);
            
            TemplateContext columnContext = new TemplateContext(pageContext);
            // Header contexts alone also get the page-scope attributes added here, which the col
            // and cell contexts do not receive.
            columnContext.addPageScopeAttributes();
            columnContext.addToModel(column.getModel());
            columnContext.addRawAttribute("dynaAttrs", column.getHtmlAttributesAsString());
            
            // Only a null title selects thEmpty; the empty string the column tag sets when neither
            // id nor property exists still goes to th or a sortable variant.
            if (column.getTitle() == null) {
                write(columnTemplate.getFragment(COLUMN_TH_EMPTY, columnContext));
                continue;
            }
            
            // Ascending wins when both flags are set. For example, a request with orderBy equal to
            // this column's id and ascending=false gives thSortedDesc.
            if (column.isSortable()) {
                if (column.isSortedAsc()) {
                    write(columnTemplate.getFragment(COLUMN_TH_SORTED_ASC, columnContext));
                } else if (column.isSortedDesc()) {
                    write(columnTemplate.getFragment(COLUMN_TH_SORTED_DESC, columnContext));
                } else {
                    write(columnTemplate.getFragment(COLUMN_TH_SORTABLE, columnContext));
                }
            } else {
                write(columnTemplate.getFragment(COLUMN_TH, columnContext));
            }
        }
    }

    /**
     * Each cell's template comes from the column it is linked to, so cells follow their column's
     * template name.
     */
    protected void renderRow(Row row, TagTemplateFactory templateFactory) throws JspTagException {
        List<Cell> cells = row.getCells();
        for (Cell cell : cells) {
            Column column = cell.getColumn();
            String colTemplateName = column.getTemplateName();
            TagTemplate columnTemplate = templateFactory.getTemplateByName(colTemplateName);
            
            TemplateContext cellContext = new TemplateContext(pageContext);
            cellContext.addToModel(cell.getModel());
            // Content is added raw, so any escaping must already have happened, as the text
            // decorator does.
            cellContext.addRawAttribute("content", cell.getContent());
            
            // The column tag sets a URL on each non-null cell whenever its url attribute is given;
            // such cells use cellUrl instead of cell.
            if (cell.getUrl() != null) {
                write(columnTemplate.getFragment(COLUMN_CELL_URL, cellContext));
                continue;
            }
            
            write(columnTemplate.getFragment(COLUMN_CELL, cellContext));
        }
    }
    
    /**
     * Wraps the writer's IOException in a JspTagException so callers see a single tag exception
     * type.
     */
    private void write(String str) throws JspTagException {
        try {
            pageContext.getOut().write(str);
        } catch (IOException e) {
            throw new JspTagException(e);
        }
    }


}
