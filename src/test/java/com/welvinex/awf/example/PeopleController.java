/*
 * Serves the paged people list. For each request the filter() method builds an OrderedFilter
 * starting at page 1 with 5 rows. Spring then binds orderBy, ascending and pageInfo.pageNumber
 * onto it. The DAO returns the matching page, which goes into the model as "persons".
 */
package com.welvinex.awf.example;

import com.welvinex.awf.page.OrderedFilter;
import com.welvinex.awf.page.PageInfo;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;

/**
 * The list page of the example: the request binds orderBy, ascending and pageInfo.pageNumber to an OrderedFilter.
 */
@Controller
public class PeopleController {

    /**
     * With 23 people, page 2 holds items 6-10 and there are 5 pages.
     */
    static final int PAGE_SIZE = 5;

    private final PersonDao personDao;

    public PeopleController(PersonDao personDao) {
        this.personDao = personDao;
    }

    @ModelAttribute("filter")
    public OrderedFilter filter() {
        OrderedFilter filter = new OrderedFilter();
        filter.setPageInfo(new PageInfo(1, PAGE_SIZE));
        return filter;
    }

    @GetMapping("/people")
    public String list(@ModelAttribute("filter") OrderedFilter filter, Model model) {
        model.addAttribute("persons", personDao.listOrdered(filter));
        return "people";
    }
}
