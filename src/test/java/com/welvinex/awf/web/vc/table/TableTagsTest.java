package com.welvinex.awf.web.vc.table;

import static com.welvinex.awf.web.JspTestServer.assertInOrder;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.welvinex.awf.web.JspTestServer;
import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The table tags through the TLD in JSP pages served by embedded Tomcat, with the template factory, the data type
 * registry and the messages declared in a root web application context as an application declares them.
 */
class TableTagsTest {

	/**
	 * One embedded server serves every test in this class. It is started once before the first
	 * test and stopped after the last.
	 */
	private static JspTestServer server;

	@BeforeAll
	static void start() throws Exception {
		// The webapp directory is found on the test classpath next to this class. With the empty
		// context path, server.getRoot() is the prefix expected in icon URLs.
		server = new JspTestServer(new File(TableTagsTest.class.getResource("webapp").toURI()), "", null);
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	@Test
	void rowsCellsTitlesAndEmptyTables() throws Exception {
		String html = server.get("/rows.jsp");
		assertInOrder(html,
				"<table id=\"people\" class=\"awf-table list\" data-role=\"grid\">",
				"<col class=\"d_text\" data-col=\"code\">",                   // the column's dynamic attributes
				"<th class=\"d_text\">Name</th>",                               // message people.label
				"<th class=\"d_text\">Row</th>",                                // title
				"<th class=\"d_content\">Body</th>",                            // key
				"<th class=\"d_text\" data-col=\"code\">Person code</th>",      // message people.code
				// property with url, var_, body, value
				"<tr><td class=\"d_text\"><a href=\"detail?id=a&amp;x=1\">Ann &lt;b&gt;</a></td><td class=\"d_text\">1</td>"
						+ "<td class=\"d_content\">[a]</td><td class=\"d_text\">a</td></tr>",
				// a null value is an empty cell, still rendered by its column
				"Bob</a></td><td class=\"d_text\">2</td><td class=\"d_content\">[b]</td><td class=\"\"></td></tr>",
				"Cy</a></td><td class=\"d_text\">3</td>",
				// over a Page: only its items; title from the column id (message code) without a table id
				"<th class=\"d_text\">Code</th></tr></thead><tbody><tr><td class=\"d_text\">c</td>"
						+ "<td class=\"d_text\">1</td></tr></tbody>",
				">Nothing to show</p>",                                         // table.empty
				"<p id=\"nobody\" class=\"awf-table-empty \">Nobody here</p>");  // nobody.table.empty
	}

	@Test
	void dataTypesFromTheRegistryAndFormat() throws Exception {
		String html = server.get("/types.jsp");
		assertInOrder(html,
				"<td class=\"d_text\">a&lt;b</td>",
				"<td class=\"d_content\">x<br></td>",
				"<td class=\"d_date\">05.03.2024</td>",                         // the page's formats
				"<td class=\"d_time\">14:30</td>",
				"<td class=\"d_datetime\">2024-03-05 14:30</td>",
				"<td class=\"d_codebook\">Medium</td>",
				"<td class=\"d_checkbox\"><input type=\"checkbox\" name=\"id\" value=\"7\" /></td>",
				"<td class=\"d_link\"><a href=\"http://example.org/?a=1&amp;b=2\">http://example.org/?a=1&amp;b=2</a></td>",
				"<td class=\"d_text\">Price: 42</td>",                          // format as a message pattern
				"<td class=\"d_html\"><i>raw</i></td>");                        // decorator from the bean's map
	}

	/**
	 * The header link of the sorted column flips its direction. Every other sortable column links
	 * with ascending=true.
	 */
	@Test
	void sortableColumnsLinkToTheCurrentUrlWithOrderBy() throws Exception {
		// the direction and the page number are dropped from the links; other parameters stay
		assertInOrder(server.get("/sort.jsp?orderBy=label&ascending=false&pageInfo.pageNumber=3&q=z"),
				"<th class=\"awf-sorted-desc d_text col_sortable\"><a href=\"?orderBy=label&amp;q=z&amp;ascending=true\" "
						+ "title=\"Sort up\">Name &darr;</a></th>",
				"<th class=\"d_text col_sortable\"><a href=\"?orderBy=code&amp;q=z&amp;ascending=true\" "
						+ "title=\"Lowest code first\">Person code</a></th>",  // people.code.common.action.sortAsc
				"<th class=\"d_text\">Id</th>");
		assertInOrder(server.get("/sort.jsp?orderBy=code&ascending=true"),
				"<th class=\"d_text col_sortable\"><a href=\"?orderBy=label&amp;ascending=true\"",
				"<th class=\"awf-sorted-asc d_text col_sortable\"><a href=\"?orderBy=code&amp;ascending=false\" "
						+ "title=\"Sort down\">Person code &uarr;</a></th>");
	}

	@Test
	void footerWithPaginationBar() throws Exception {
		// Two items per page over a total of 30 gives 15 pages, which is why the Last link points
		// at page 15.
		String first = server.get("/pages.jsp?total=30&pageInfo.pageNumber=1");
		// The page links form a window of 11 numbers. On page 1 it is clamped to 1-11.
		assertInOrder(first,
				"<div class=\"awf-table-footer foot\">items 2<div id=\"pagination\" class=\"awf-pagination \">",
				"1-2 / 30",
				"first-page-inactive.svg", "prev-page-inactive.svg",
				"<span class=\"awf-pagination-pages\"><strong>1</strong><a href=\"?total=30&amp;pageInfo.pageNumber=2\">2</a>",
				"pageInfo.pageNumber=11\">11</a></span>",
				"<a href=\"?total=30&amp;pageInfo.pageNumber=2\" title=\"Next\"><img src=\"" + server.getRoot()
						+ "/gui/images/icons/next-page.svg\"",
				"<a href=\"?total=30&amp;pageInfo.pageNumber=15\" title=\"Last\">");
		// Page 8 shows items (8 - 1) * 2 + 1 = 15 to 16. The window is centred there as 3-13.
		assertInOrder(server.get("/pages.jsp?total=30&pageInfo.pageNumber=8"),
				"15-16 / 30",
				"pageInfo.pageNumber=1\" title=\"First\">", "pageInfo.pageNumber=7\" title=\"Previous\">",
				"<span class=\"awf-pagination-pages\"><a href=\"?total=30&amp;pageInfo.pageNumber=3\">3</a>",
				"<strong>8</strong>", "pageInfo.pageNumber=13\">13</a></span>",
				"pageInfo.pageNumber=9\" title=\"Next\">", "pageInfo.pageNumber=15\" title=\"Last\">");
		// At the last page the window is clamped to 5-15, and both forward icons are inactive.
		assertInOrder(server.get("/pages.jsp?total=30&pageInfo.pageNumber=15"),
				"<span class=\"awf-pagination-pages\"><a href=\"?total=30&amp;pageInfo.pageNumber=5\">5</a>",
				"<strong>15</strong></span>", "next-page-inactive.svg", "last-page-inactive.svg");
		// a plain list is one page: the empty fragment, no navigation
		String list = server.get("/pages.jsp?total=3");
		// Without pageInfo.pageNumber the footer still renders the item count and range.
		assertInOrder(list, "items 3<div id=\"pagination\" class=\"awf-pagination \"><span class=\"awf-pagination-items\">"
				+ "1-3 / 3</span></div></div>");
		assertFalse(list.contains("awf-pagination-pages"), list);
	}
}
