package com.welvinex.awf.web.vc.table;

import com.welvinex.awf.page.ListPage;
import com.welvinex.awf.page.Page;
import com.welvinex.awf.web.vc.AbstractTemplateTag;
import com.welvinex.awf.web.vc.TagUtils;
import com.welvinex.awf.web.vc.table.model.Row;
import com.welvinex.awf.web.vc.table.model.TableModel;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspTagException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The table tag. Table tags are nested which means that columns and header/footer are defined in the body of the table tag. 
 * 
 * Here we create the table model and call the table fragment in the template file. All the column, cell, row and 
 * header / footer data is collected in the model. 
 * 
 *
 */
@SuppressWarnings("serial")
public class TableTag extends AbstractTemplateTag {

	/** The default table 'view'. */
    private static final String DEFAULT_TEMPLATE_NAME = "table";
    
    /** Message key for the empty table text. */
    private static final String EMPTY_TABLE = "table.empty";
    
    /** Iterated items. */
	private Object items;
	
	/** Total items in either page or collection */
	private Integer totalCount;
	
	/** A variable name so that a bean can be accessed in jsp expressions by accessing either return value methods or the bean properties. */
    private String var;
    
    private boolean allowSelectItemsOnAllPages = false;
    
    private TableModel table;
    
    private Iterator<?> tableIterator;
    
    /**
     * Creates an instance of the Table class.
     */
    public TableTag() {
    	setTemplateName(DEFAULT_TEMPLATE_NAME);
    }
    
    /**
	 * @param items
	 *            sets the items to render.
	 */
	public void setItems(Object items) {
		this.items = items;
		totalCount = null;
		if (this.items instanceof Page) {
		    totalCount = ((Page<?>) this.items).getTotalItems();
		}
	}

	/**
	 * @return the items to render
	 */
	public Object getItems() {
		return this.items;
	}
	
	/**
	 * @param var A variable name so that a bean can be accessed in jsp expressions by accessing either return value methods 
	 * or the bean properties.
	 */
	public void setVar(String var) {
	    this.var = var;
	}
	
	/**
	 * @return A variable name so that a bean can be accessed in jsp expressions by accessing either return value methods 
     * or the bean properties.
	 */
	public String getVar() {
	    return this.var;
	}

    /**
     * Check if selection is supported for all iterated items (when paging is used). 
     *
     * @return the allowSelectItemsOnAllPages
     */
    public boolean isAllowSelectItemsOnAllPages() {
        return allowSelectItemsOnAllPages;
    }

    /**
     * @param allowSelectItemsOnAllPages set if selection is supported for all iterated items (when paging is used). 
     */
    public void setAllowSelectItemsOnAllPages(boolean allowSelectItemsOnAllPages) {
        this.allowSelectItemsOnAllPages = allowSelectItemsOnAllPages;
    }

    public int doStartTag() throws JspTagException {
    	
    	// A table in the "removed" state writes nothing and skips both iteration and rendering, as
    	// doEndTag also checks.
    	if (getState().equals("removed")) {
			return SKIP_BODY;
		}
    	
    	initTableIterator();
    	
    	createTableModel();
    	
    	// The first row is fetched before the body runs, so column tags already see a current row
    	// and the first iteration flag.
    	doIteration();
    	
    	return EVAL_BODY_BUFFERED;
    	
    }
    
    protected void createTableModel() {
    	
    	table = new TableModel();
    	table.setId(getTagId());
    	table.addCssClass(getClassName());
    	table.addHtmlAttributes(getDynamicAttributes());
        table.setTemplateName(getTemplateName());
    	table.setEmptyTableText(getEmptyTableText());
    	table.setNumRowsTotal(totalCount);
    	table.setAllowSelectItemsOnAllPages(allowSelectItemsOnAllPages);
    }
    
    
    protected String getEmptyTableText() {
    	String text = null;
    	// A table-specific "id.table.empty" message takes priority over the generic "table.empty".
    	if (getId() != null) {
    	    text = TagUtils.findLocalizedMessage(pageContext, getId() + "." + EMPTY_TABLE);
    	}
    	if (text == null) {
    	    return getMessage(EMPTY_TABLE);
    	}
        return text;
    }
    
    public int doAfterBody() throws JspException {
        
        return doIteration();
        
    }
    
	/**
	 * Ends the current table and render the tag by processing the template.
	 */
	public int doEndTag() throws JspException {
		
		if (getState().equals("removed")) {
			return EVAL_PAGE;
		}
		
		renderTable();
		
		return EVAL_PAGE;
	}
	
	protected void renderTable() throws JspException {
	    TableRenderer tableRenderer = createTableRenderer();
	    tableRenderer.renderTable(table);
	    
	}
	
	protected TableRenderer createTableRenderer() {
	    return new TemplateTableRenderer(pageContext);
	}

	

	public void release() {
		super.release();
		
		items = null;
		totalCount = null;
		allowSelectItemsOnAllPages = false;
		var = null;
		// A fresh model instead of null, so getTable() never returns null after release.
		table =  new TableModel();
		tableIterator = null;
	}
	
    protected void initTableIterator() throws TableException {
        // A missing items value becomes an empty list page, which leads to the empty fragment and
        // not an exception.
        if (items == null) {
			items = new ListPage<Object>(new ArrayList<Object>());
		}

		// Only Iterable types are accepted, including Page when it implements Iterable; arrays are
		// not Iterable and end up in the exception.
		if (items instanceof Iterable) {
			tableIterator = ((Iterable<?>) items).iterator();
		} else {
			throw new TableException("Unsupported content type "
					+ items.getClass()
					+ ". Supported types are Arrays, Collections, "
					+ "Page implementations.");
		}
    }
    
    protected int doIteration() throws JspTagException {
        
        if (tableIterator.hasNext()) {
            
            Object iteratedObject = tableIterator.next();
        
            
            // Null rows are rejected because the row object is later read by BeanWrapper for
            // property columns.
            if (iteratedObject == null) {
                throw new TableException("Row item cannot be null");
            }
            
            //add (row) item to the table
            Row currentRow = new Row(iteratedObject);
            table.addRow(currentRow);
            
            if(getVar() != null) {
                pageContext.setAttribute(getVar(), iteratedObject);
                // A second attribute, "var_", holds the current row number, for example "item_"
                // next to "item".
                pageContext.setAttribute(getVar() + "_", table.getRowNumber());
            }
            
            // Marks the last row in advance so footer and column tags in this pass can act on it.
            table.setLastIteration(!tableIterator.hasNext());
            
            return EVAL_BODY_BUFFERED;
            
        }
        
        table.setLastIteration(true);
        return SKIP_BODY;
    }

    public TableModel getTable() {
        return table;
    }
	
}
