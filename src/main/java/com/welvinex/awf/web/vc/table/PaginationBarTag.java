/*
 * Renders a pagination bar inside a table footer from template fragments. The items of the
 * enclosing TableTag are read as a Page, or as a List wrapped in a ListPage, and
 * initTemplateContext publishes that page's numbers, localized link titles, icon URLs and a self
 * URL as string attributes. At doEndTag, renderPaginationBar writes either the empty fragment or a
 * sequence of header, first and previous links, a window of at most eleven page numbers, next and
 * last links and footer, picking a disabled variant at either edge. computeStartPageNumber and
 * computeEndPageNumber bound that window.
 */
package com.welvinex.awf.web.vc.table;

import com.welvinex.awf.page.ListPage;
import com.welvinex.awf.page.Page;
import com.welvinex.awf.web.vc.TagUtils;
import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspTagException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaginationBarTag extends AbstractTableElementTag {
	
	private static final String ATTR_FIRST_ITEM_NUMBER = "firstItemNumber";
	
	private static final String ATTR_LAST_ITEM_NUMBER = "lastItemNumber";
	
	private static final String ATTR_PAGE_NUMBER = "pageNumber";
	
	private static final String ATTR_FIRST_PAGE_NUMBER = "firstPageNumber";
	
	private static final String ATTR_NEXT_PAGE_NUMBER = "nextPageNumber";
	
	private static final String ATTR_PREVIOUS_PAGE_NUMBER = "previousPageNumber";
	
	private static final String ATTR_LAST_PAGE_NUMBER = "lastPageNumber";
	
	private static final String ATTR_PAGE_SIZE = "pageSize";
	
	private static final String ATTR_TOTAL_ITEMS = "totalItems";
	
	private static final String ATTR_IS_FIRST_PAGE = "isFirstPage";
	
	private static final String ATTR_IS_LAST_PAGE = "isLastPage";
	
	private static final String ATTR_HAS_NEXT_PAGE = "hasNextPage";
	
	private static final String ATTR_HAS_PREVIOUS_PAGE = "hasPreviousPage";
	
	private static final String ATTR_FIRST_PAGE_TITLE = "firstPageTitle";
	
	private static final String ATTR_PREVIOUS_PAGE_TITLE = "previousPageTitle";
	
	private static final String ATTR_NEXT_PAGE_TITLE = "nextPageTitle";
	
	private static final String ATTR_LAST_PAGE_TITLE = "lastPageTitle";

	private static final String ATTR_FILTER_URL = "filterUrl";
			
	/**
	 * Names of the template fragments written by renderPaginationBar.
	 */
	private static final String BAR_HEADER = "header";
	
	private static final String BAR_FIRST_PAGE_DISABLED = "firstPageDisabled";
	
	private static final String BAR_FIRST_PAGE = "firstPage";
	
	private static final String BAR_PREVIOUS_PAGE_DISABLED = "previousPageDisabled";
	
	private static final String BAR_PREVIOUS_PAGE = "previousPage";
	
	private static final String BAR_NAVIGATION_START = "navigationStart";
	
	private static final String BAR_NAV_PAGE_NUMBER = "navPageNumber";
	
	private static final String BAR_NAVIGATION_CURRENT = "navigationCurrent";
	
	private static final String BAR_NAVIGATION = "navigation";
	
	private static final String BAR_NAVIGATION_END = "navigationEnd";
	
	private static final String BAR_NEXT_PAGE_DISABLED = "nextPageDisabled";
	
	private static final String BAR_NEXT_PAGE = "nextPage";
	
	private static final String BAR_LAST_PAGE_DISABLED = "lastPageDisabled";
	
	private static final String BAR_LAST_PAGE = "lastPage";
	
	private static final String BAR_FOOTER = "footer";
	
	private static final String BAR_EMPTY = "empty";
	
	private static final String DEFAULT_TEMPLATE_NAME = "pagination";

	/**
	 * Message keys resolved through TagUtils.getMessage for the link titles.
	 */
	private static final String PAGE_FIRST = "common.page.first";

	private static final String PAGE_PREV = "common.page.prev";

	private static final String PAGE_NEXT = "common.page.next";

	private static final String PAGE_LAST = "common.page.last";
	
	/**
	 * Number of the pages which will be rendered in the page bar (not counting first/last/next/prev...).
	 */
	private static final int NAVIGATION_SIZE = 11;
	
	/**
	 * Uses the pagination template unless another template name is set afterwards.
	 */
	public PaginationBarTag() {
		setTemplateName(DEFAULT_TEMPLATE_NAME);
	}
	
	@Override
	protected void initTemplateContext(TemplateContext ctx) throws JspTagException {
		super.initTemplateContext(ctx);
		ctx.addPageScopeAttributes();
		
		Page<?> page = getPage();
		
		// Every value is stored as a string.
		ctx.addAttribute(ATTR_FIRST_ITEM_NUMBER, String.valueOf(page.getFirstItemNumber()));
		ctx.addAttribute(ATTR_LAST_ITEM_NUMBER, String.valueOf(page.getLastItemNumber()));
		ctx.addAttribute(ATTR_TOTAL_ITEMS, String.valueOf(page.getTotalItems()));
		ctx.addAttribute(ATTR_PAGE_NUMBER, String.valueOf(page.getPageNumber()));
		ctx.addAttribute(ATTR_FIRST_PAGE_NUMBER, String.valueOf(page.getFirstPageNumber()));
		// Next and previous are simply pageNumber plus and minus one, so page 1 yields 2 and 0;
		// renderPaginationBar writes disabled fragments at the edges where these numbers fall
		// outside the page range.
		ctx.addAttribute(ATTR_NEXT_PAGE_NUMBER, String.valueOf(page.getPageNumber() + 1));
		ctx.addAttribute(ATTR_PREVIOUS_PAGE_NUMBER, String.valueOf(page.getPageNumber() - 1));
		ctx.addAttribute(ATTR_LAST_PAGE_NUMBER, String.valueOf(page.getLastPageNumber()));
		ctx.addAttribute(ATTR_PAGE_SIZE, String.valueOf(page.getPageSize()));
		ctx.addAttribute(ATTR_IS_FIRST_PAGE, String.valueOf(page.isFirstPage()));
		ctx.addAttribute(ATTR_IS_LAST_PAGE, String.valueOf(page.isLastPage()));
		ctx.addAttribute(ATTR_HAS_NEXT_PAGE, String.valueOf(page.hasNextPage()));
		ctx.addAttribute(ATTR_HAS_PREVIOUS_PAGE, String.valueOf(page.hasPreviousPage()));
		ctx.addAttribute(ATTR_FIRST_PAGE_TITLE, TagUtils.getMessage(pageContext, PAGE_FIRST));
		ctx.addAttribute(ATTR_PREVIOUS_PAGE_TITLE, TagUtils.getMessage(pageContext, PAGE_PREV));
		ctx.addAttribute(ATTR_NEXT_PAGE_TITLE, TagUtils.getMessage(pageContext, PAGE_NEXT));
		ctx.addAttribute(ATTR_LAST_PAGE_TITLE, TagUtils.getMessage(pageContext, PAGE_LAST));

		// Icon URLs for each link's enabled and disabled state, built under the image root.
		String imgRoot = getImgRootUrl();
		ctx.addAttribute("firstPageIcon", imgRoot.concat("/icons/first-page.svg"));
		ctx.addAttribute("firstPageIconDisabled", imgRoot.concat("/icons/first-page-inactive.svg"));
		ctx.addAttribute("nextPageIcon", imgRoot.concat("/icons/next-page.svg"));
		ctx.addAttribute("nextPageIconDisabled", imgRoot.concat("/icons/next-page-inactive.svg"));
		ctx.addAttribute("previousPageIcon", imgRoot.concat("/icons/prev-page.svg"));
		ctx.addAttribute("previousPageIconDisabled", imgRoot.concat("/icons/prev-page-inactive.svg"));
		ctx.addAttribute("lastPageIcon", imgRoot.concat("/icons/last-page.svg"));
		ctx.addAttribute("lastPageIconDisabled", imgRoot.concat("/icons/last-page-inactive.svg"));

		// filterUrl is the self URL built with pageInfo.pageNumber in the removal list and an
		// empty map of added parameters.
		List<String> removeParams = new ArrayList<String>();
		removeParams.add(PAGE_NUMBER_PARAM);
		
		String filterUrl = TagUtils.createSelfUrl(pageContext, removeParams, new HashMap<>());
		ctx.addAttribute(ATTR_FILTER_URL, filterUrl);
	}

	@Override
	public int doStartTag() throws JspException {
	    // Requires both a tableFooter ancestor and a table ancestor; getTableTag itself throws
	    // when the table is absent.
	    TableFooterTag footerTag = (TableFooterTag)findAncestorWithClass(this, TableFooterTag.class);
	    if (footerTag == null) {
	        throw new TableException("Pagination tag has to be nested in tableFooter tag.");
	    } else {
	        TableTag tableTag = getTableTag();
	        if (tableTag == null) {
	            throw new TableException("Pagination tag has to be nested in table tag.");
	        }
    		// The body is skipped; all output is written in doEndTag.
    		super.doStartTag();
    		return SKIP_BODY;
	    }
	}

	@Override
    public int doEndTag() throws JspException {
    	// The bar is written before the base end-tag handling runs.
    	renderPaginationBar();
    	return super.doEndTag();
    }

	/**
	 * A page that is both first and last, such as a single page, gets only the empty fragment.
	 * Otherwise the first and previous links are disabled on the first page, and the next and last
	 * links on the last page.
	 */
	protected void renderPaginationBar() throws JspTagException {
		Page<?> page = getPage();
		if (page.isFirstPage() && page.isLastPage()) {
			write(getFragment(BAR_EMPTY));
		} else {
			write(getFragment(BAR_HEADER));
			if (page.isFirstPage()) {
				write(getFragment(BAR_FIRST_PAGE_DISABLED));
			} else {
				write(getFragment(BAR_FIRST_PAGE));
			}
			if (page.isFirstPage()) {
				write(getFragment(BAR_PREVIOUS_PAGE_DISABLED));
			} else {
				write(getFragment(BAR_PREVIOUS_PAGE));
			}
			write(getFragment(BAR_NAVIGATION_START));
			int startPageNumber = computeStartPageNumber(page);
			int endPageNumber = computeEndPageNumber(page);
			for (int i = startPageNumber; i <= endPageNumber; i++) {
				// navPageNumber is updated for every page in the window before that page's
				// fragment is fetched; the current page gets navigationCurrent instead of
				// navigation.
				getTemplateContext().addAttribute(BAR_NAV_PAGE_NUMBER, String.valueOf(i));
				if (i == page.getPageNumber()) {
					write(getFragment(BAR_NAVIGATION_CURRENT));
				} else {
					write(getFragment(BAR_NAVIGATION));
				}
			}
			write(getFragment(BAR_NAVIGATION_END));
			if (page.isLastPage()) {
				write(getFragment(BAR_NEXT_PAGE_DISABLED));
			} else {
				write(getFragment(BAR_NEXT_PAGE));
			}
			if (page.isLastPage()) {
				write(getFragment(BAR_LAST_PAGE_DISABLED));
			} else {
				write(getFragment(BAR_LAST_PAGE));
			}
			write(getFragment(BAR_FOOTER));
		}
	}
	
	/**
	 * With NAVIGATION_SIZE 11 the window reaches 5 pages either side of the current one and is
	 * shifted at the edges to keep 11 pages. With 20 pages: page 3 gives max(1,-2)=1, capped by
	 * 10, so 1; page 10 gives 5; page 19 gives min(14,10)=10. With 11 or fewer pages it starts at
	 * 1.
	 */
	protected int computeStartPageNumber(Page<?> page) {
		int totalPages = page.getLastPageNumber();
		if (totalPages <= NAVIGATION_SIZE) {
			return 1;
		} else {
			return Math.min(Math.max(1, page.getPageNumber() - (NAVIGATION_SIZE / 2)), totalPages - NAVIGATION_SIZE + 1);
		}
	}
	
	/**
	 * Mirrors computeStartPageNumber: for 20 pages, page 3 gives max(min(20,8),11)=11, page 10
	 * gives 15, and page 19 gives min(20,24)=20, so each window spans 11 pages. With 11 or fewer
	 * pages it ends at the last page.
	 */
	protected int computeEndPageNumber(Page<?> page) {
		int totalPages = page.getLastPageNumber();
		if (totalPages <= NAVIGATION_SIZE) {
			return page.getLastPageNumber();
		} else {
			return Math.max(Math.min(page.getLastPageNumber(), page.getPageNumber() + (NAVIGATION_SIZE / 2)), NAVIGATION_SIZE);
		}
	}
	
	/**
	 * Items that are neither a Page nor a List, including null, raise TableException; because each
	 * use calls getPage again, a List is wrapped in a fresh ListPage every time.
	 */
	protected Page<?> getPage() throws TableException {
		Object items = getTableTag().getItems();
		if (items instanceof Page) {
			return (Page<?>)items;
		} else if (items instanceof List) {
			return new ListPage<>((List<?>)items);
		} else {
			throw new TableException("Pagination bar can be used only for items of type Page and List. But it was " + items);
		}
	}
	
}
