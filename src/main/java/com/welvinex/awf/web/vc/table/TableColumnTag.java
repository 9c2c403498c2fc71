package com.welvinex.awf.web.vc.table;

import com.welvinex.awf.web.vc.TagUtils;
import com.welvinex.awf.web.vc.table.model.AbstractTableElement;
import com.welvinex.awf.web.vc.table.model.Cell;
import com.welvinex.awf.web.vc.table.model.Column;
import com.welvinex.awf.web.vc.table.model.TableModel;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspTagException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.StringUtils;

/**
 * A table column tag.
 * 
 */
@SuppressWarnings("serial")
public class TableColumnTag extends AbstractTableElementTag {

    private static final String DEFAULT_TEMPLATE_NAME = "tableColumn";
    
    private static final String CSS_SORTABLE = "col_sortable";
    
    private static final String CSS_RESIZABLE = "col_resizable";
    
    private static final String CSS_WIDTH_PREFIX = "col_w";
    
    private static final String CSS_TYPE_PREFIX = "d_";
    
    private static final String TABLE_SORT_UP = "common.action.sortAsc";
    
    private static final String TABLE_SORT_DOWN = "common.action.sortDesc";
    
    private String title;
    
    private String property;
    
    private Object value;
    
    private String url;
    
    private boolean resizable = false;
    
    private boolean sortable = false;
    
    private String type = null;
    
    private String format;
    
    private String width;
    
    /**
     * Creates an instance of the TableColumnTag class.
     */
    public TableColumnTag() {
        setTemplateName(DEFAULT_TEMPLATE_NAME);
    }
    
    /**
     * The column tag runs once per iterated row; the column definition is only added on the first
     * row, or once when the table has no rows, so headers are not repeated.
     */
    @Override
    public int doStartTag() throws JspTagException {
        createTemplate();
        initTemplate(getTemplate());
        createTemplateContext();
        initTemplateContext(getTemplateContext());
        
        renderStart();
        
        TableModel table = getTable();
        // On an empty table the body is skipped, so getBodyContent() stays null and getType()
        // cannot switch to "content" for this column.
        if (table.isEmpty()) {
            return SKIP_BODY;
        }
        
        return EVAL_BODY_BUFFERED;
    }

    @Override
    public int doEndTag() throws JspException {
    
        TableModel table = getTable();
        
        // An empty table still needs its columns, because the column list drives the headers even
        // though no cells are added.
        if (table.isFirstIteration() || table.isEmpty()) {
            addColumnToTable(table);
        }
        
        // Without a row there is no current row to take a cell, so stop after registering the
        // column.
        if (table.isEmpty()) {
            //table is empty so add no row/cell data
            return super.doEndTag();
        }
        
        Cell cell;
        Object cellValue = getCellValue();
        
        // A null value from property, value and body alike yields the shared empty cell, which
        // gets no CSS classes and no URL.
        if(cellValue != null) {
            String cellText = decorateCellValue(cellValue);
            cell = new Cell(cellText);
            configureCssClasses(cell);
            if (getUrl() != null) {
                cell.setUrl(getUrl());
            }
    
        } else {
            cell = Cell.EMPTY_CELL;
        }
        
        // Cells are appended in tag order, so a cell's position in the row matches the column
        // added at the same position on the first iteration.
        table.getCurrentRow().addCell(cell);
        
        return super.doEndTag();
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * @param property the property to set
     */
    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * @return the property
     */
    public String getProperty() {
        return this.property;
    }
    
    /**
     * @param value the value to set
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * @return the value
     */
    public Object getValue() {
        return this.value;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * @param sortable flag indicating if column is sortable
     */
    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /**
     * @return flag indicating if column is sortable
     */
    public boolean isSortable() {
        return this.sortable;
    }
    
    /**
     * @param resizable flag indicating if column is resizable
     */
    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    /**
     * @return flag indicating if column is resizable
     */
    public boolean isResizable() {
        return this.resizable;
    }

    /**
     * Sets type for cell values in this column. The type is used to resolve the right {@link ColumnDecorator} instance
     * from the DataTypeRegistry in order to decorate the cell contents.
     * 
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the type
     */
    public String getType() {
        // Defaults depend on whether a body was evaluated: with body content the type is
        // "content", otherwise "text". The value feeds both the decorator lookup and the "d_" CSS
        // class.
        if (this.type == null) {
            // if tag content is present then it overrides the default "text" type.
            if (getBodyContent() != null) {
                return "content";
            }
            return "text";
        }
        return this.type;
    }   
    
    /**
     * @param format the format to set
     */
    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * @return the format
     */
    public String getFormat() {
        return this.format;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * @return the width
     */
    public String getWidth() {
        return this.width;
    }   
    
    protected Object getCellValue() throws JspTagException {
        
        Object cellValue = null;
        // Exactly one source may be used: property, value or body content. Any pair of them is
        // rejected, and if none is set the cell value stays null.
        if (getProperty() != null && (getValue() != null || getBodyContent() != null)
            || getValue() != null && getBodyContent() != null ) {
            throw new TableException("Only one of property, value and tag content can be used.");
        } else if (getProperty() != null) {
            cellValue = getPropertyValue();
        } else if (getValue() != null) {
            cellValue = getValue();
        } else if (getBodyContent() != null) {
            cellValue = getBodyContent().getString();
        }
        
        
        return cellValue;
        
    }
    
    protected String decorateCellValue(Object cellValue) throws JspTagException {
    	
    	// A format key takes priority over any data type; the value is passed as the message
    	// argument and the result is not run through a decorator.
    	if (getFormat() != null) {
    		return getMessage(getFormat(), cellValue);
    	} 
    	DataTypeRegistry dataTypeRegistry = getDataTypeRegistry();
    	
    	String dataType = getType();
    	
        // With body content, an unknown or missing type falls back to the "content" decorator,
        // while the original type is still passed on to it.
        if (getBodyContent() != null && (dataType == null || !dataTypeRegistry.supports(dataType))){
        	//use content data type when body content is present and the type is missing or not supported
        	ColumnDecorator columnDecorator = dataTypeRegistry.getColumnDecorator("content");
        	return columnDecorator.decorate(cellValue, dataType, pageContext);
        } 
        	ColumnDecorator columnDecorator = dataTypeRegistry.getColumnDecorator(dataType);
        	return columnDecorator.decorate(cellValue, dataType, pageContext);        
    	
    }
    
    protected DataTypeRegistry getDataTypeRegistry() throws TableException {
        
        
        // The registry must be stored as a servlet context attribute under this exact name;
        // without it every decorated cell fails.
        DataTypeRegistry registry = (DataTypeRegistry) pageContext.getServletContext().
        	getAttribute("com.welvinex.awf.web.tags.vc.table.DataTypeRegistry");
        
        if (registry == null) {
            throw new TableException("DataTypeRegistry not found in servlet context. Is it correctly configured?");
        }
        
        return registry;
                
    }
    
    
    protected Object getPropertyValue() throws JspTagException {
        Object obj = getTable().getCurrentRow().getRowObject();
        
        Object returnValue = null;

        try {
            // The property may be a nested path understood by Spring's BeanWrapper, for example
            // "customer.name"; any access error is wrapped with the property name.
            BeanWrapper wrapper = new BeanWrapperImpl(obj);
            returnValue = wrapper.getPropertyValue(property);
        } catch (Exception e) {
            throw new TableException("Error accessing property " + property, e);
        }
        
        return returnValue;
    }
    
    protected void addColumnToTable(TableModel tableModel) throws JspException {
            Column column = new Column();
            
            /*
             * Title localization can have several sources, in the following order:
             * 1. title attribute of tag
             * 2. key attribute of tag
             * 3. message keyed by the column id (id or property attribute), prefixed with the table id if it is set
             */
            if (StringUtils.hasText(getTitle())) { // 1. title given as tag attribute.
                column.setTitle(getTitle());
            } else if (getKey() != null) { // 2. key given as tag attribute.
                column.setTitle(getMessage(getKey()));
            } else { // 3. Create title from page messages
            	String columnId = getColumnId();
                if (columnId != null) { 
                    // With table id "orders" and column id "price", the title key is
                    // "orders.price"; without a table id it is just "price".
                    if (getTableTag().getId() != null) {
                        column.setTitle(getMessage(getTableTag().getId() + "." + columnId));
                    } else {
                        column.setTitle(getMessage(columnId));
                    }
                } else {
                    // The empty string is kept apart from null: a null title makes the renderer
                    // use the empty header fragment, but this path never sets null.
                    column.setTitle("");
                }
            }
            
            configureCssClasses(column);
            column.addHtmlAttributes(getDynamicAttributes());
            
            column.setTemplateName(getTemplateName());
            column.setResizable(isResizable());
            column.setSortable(isSortable());
            if (isSortable()) {
                
                column.setSortUpText(getColumnMessage(TABLE_SORT_UP));
                column.setSortDownText(getColumnMessage(TABLE_SORT_DOWN));
                
                String filterUrl = createFilterUrl();
                column.setFilterUrl(filterUrl);
                
                // A column shows as sorted only when the request's orderBy equals its column id;
                // "ascending" must be exactly "true" or "false", anything else leaves it unsorted.
                String orderByParam = pageContext.getRequest().getParameter("orderBy");
                // getOrderBy() throws when the column has neither id nor property, so a sortable
                // column needs one of them.
                if (StringUtils.hasText(orderByParam) && getOrderBy().equals(orderByParam)) {
                    String ascendingParam = pageContext.getRequest().getParameter("ascending");
                    if (String.valueOf(true).equals(ascendingParam)) {
                        column.setSortedAsc(true);
                    }
                    if (String.valueOf(false).equals(ascendingParam)) {
                        column.setSortedDesc(true);
                    }
                }
            }
            column.setImgRoot(getImgRootUrl());
            
            tableModel.addColumn(column);
            
        
    }
    
    /**
     * Gets a localized message for a column action such as sorting. The column specific key is tried first,
     * then the plain key.
     * 
     * @param key the message key.
     * @return localized message.
     */
    private String getColumnMessage(String key) throws TableException {
        // Lookup order: "tableId.columnId.key", then "columnId.key" when the table has no id, and
        // finally the plain key through getMessage.
        StringBuilder fullKey = new StringBuilder();
        
        String columnId = getColumnId();        
        if (columnId != null) {
            if (getTableTag().getId() != null) {
                fullKey.append(getTableTag().getId()).append(".");
            }
            fullKey.append(columnId).append(".");
        }
        fullKey.append(key);
        
        String msg = TagUtils.findLocalizedMessage(pageContext, fullKey.toString());
        
        if (msg == null) {
            msg = getMessage(key);
        }
        
        return msg;
        
        
    }
    
    private String createFilterUrl() throws TableException {
        
        Map<String, String[]> parameterMap = new HashMap<String, String[]>();
        
        // added orderBy as a parameter so that we can keep track of which column we are sorting by
        String[] orderBy = {getOrderBy()};
        parameterMap.put("orderBy", orderBy);
        
        // The sort direction and page number are dropped from the link, so clicking a header
        // starts again on the first page with the default direction.
        List<String> removeParams = new ArrayList<String>();
        removeParams.add("ascending");
        removeParams.add("pageInfo.pageNumber");
        
        return TagUtils.createSelfUrl(pageContext, removeParams, parameterMap);
           
        
    }
    
    private String getOrderBy() throws TableException {
        String columnId = getColumnId();
        if (columnId == null) {
            throw new TableException("Column identification not set. If the column is sortable"
                + " either property or id has to be set.");
        }
        
        return columnId;
    }
    
    /**
     * Get column identifier for this tag.
     * @return the id attribute or if this is not available then the property attribute. If neither are set then null
     *         is returned.
     */
    public String getColumnId() {
        // Blank strings count as unset, so an id of spaces falls through to the property.
        if (StringUtils.hasText(getId())) {
            return getId();
        } else if (StringUtils.hasText(getProperty())) {
            return getProperty();
        }
        
        return null;
    }
    
    private void configureCssClasses(AbstractTableElement element) {
        if (getClassName() != null) {
            element.addCssClass(getClassName());
        }
        // Always added; for example type "date" gives the class "d_date". Width "100" gives
        // "col_w100".
        element.addCssClass(CSS_TYPE_PREFIX + getType());
        if (getWidth() != null) {
            element.addCssClass(CSS_WIDTH_PREFIX + getWidth());
        }
        if (isResizable()) {
            element.addCssClass(CSS_RESIZABLE);
        }
        if (isSortable()) {
            element.addCssClass(CSS_SORTABLE);
        }
    }

}
