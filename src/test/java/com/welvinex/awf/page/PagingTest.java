/*
 * Checks page arithmetic for ListPage, which slices an in-memory list itself, and for PageImpl,
 * which wraps a slice already loaded together with its total. It then checks that OrderedFilter
 * binds from request parameters.
 */
package com.welvinex.awf.page;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.bind.ServletRequestDataBinder;

class PagingTest {

    private static final List<Integer> ITEMS = IntStream.rangeClosed(1, 25).boxed().toList();

    @Test
    void listPageShowsOneSliceOfItsList() {
        // Page 3 of size 10 covers indexes 20 to 24, the values 21 to 25, and 25 items need
        // ceil(25 / 10) = 3 pages.
        ListPage<Integer> page = new ListPage<>(ITEMS, 3, 10);

        assertEquals(List.of(21, 22, 23, 24, 25), page.getItems());
        assertEquals(21, page.getFirstItemNumber());
        assertEquals(25, page.getLastItemNumber());
        assertEquals(3, page.getLastPageNumber());
        assertTrue(page.isLastPage());
        assertFalse(page.hasNextPage());
        assertTrue(page.hasPreviousPage());

        // Integer.MAX_VALUE is the last page, also when the size divides exactly
        ListPage<Integer> last = new ListPage<>(ITEMS.subList(0, 11), Integer.MAX_VALUE, 4);
        // Eleven items at size 4 need three pages, the last holding 9 to 11; with twelve items it
        // stays page 3 with four items, and an empty list gives page 1.
        assertEquals(3, last.getPageNumber());
        assertEquals(List.of(9, 10, 11), last.getItems());
        last = new ListPage<>(ITEMS.subList(0, 12), Integer.MAX_VALUE, 4);
        assertEquals(3, last.getPageNumber());
        assertEquals(List.of(9, 10, 11, 12), last.getItems());
        assertEquals(1, new ListPage<>(List.of(), Integer.MAX_VALUE, 4).getPageNumber());
    }

    @Test
    void pageImplOverAListersPaginationList() {
        PageInfo pageInfo = new PageInfo(2, 10);
        // Page 2 of size 10 begins at index 10, so the loaded slice is indexes 10 to 19 with a
        // total of 25.
        PaginationList<Integer> loaded = new PaginationList<>(ITEMS.subList(pageInfo.getFirstIndex(), 20), 25);
        PageImpl<Integer> page = new PageImpl<>(loaded, pageInfo);

        assertEquals(ITEMS.subList(10, 20), page.getItems());
        assertEquals(25, page.getTotalItems());
        // Item numbers count from 1, so index 10 is item 11 and index 19 is item 20.
        assertEquals(11, page.getFirstItemNumber());
        assertEquals(20, page.getLastItemNumber());
        assertEquals(3, page.getLastPageNumber());
        assertTrue(page.hasNextPage());
        assertTrue(page.hasPreviousPage());

        // With no PageInfo the whole list is one page, both first and last.
        PageImpl<Integer> unpaged = new PageImpl<>(ITEMS, null);
        assertEquals(ITEMS, unpaged.getItems());
        assertTrue(unpaged.isFirstPage());
        assertTrue(unpaged.isLastPage());
    }

    @Test
    void orderedFilterBindsFromRequestParameters() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("orderBy", "name");
        request.addParameter("ascending", "false");
        // The nested path binds into the filter's PageInfo; the page size is not sent and stays 0.
        request.addParameter("pageInfo.pageNumber", "3");
        OrderedFilter filter = new OrderedFilter();
        new ServletRequestDataBinder(filter).bind(request);

        assertArrayEquals(new String[] {"name"}, filter.getOrderBy());
        assertFalse(filter.isAscending());
        assertEquals(3, filter.getPageInfo().getPageNumber());
        assertEquals(0, filter.getPageInfo().getPageSize());

        OrderedFilter defaults = new OrderedFilter();
        new ServletRequestDataBinder(defaults).bind(new MockHttpServletRequest());
        assertTrue(defaults.isAscending());
    }
}
