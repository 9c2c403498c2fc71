/*
 * init builds every entity in one list, the countries first, and hands it to
 * PersonDao.createAllObjects in a single call. Each person refers to one of the country objects
 * built in the same list.
 */
package com.welvinex.awf.example;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Fills the example's in-memory database at startup: three countries and {@link #NAMES} people.
 */
public class ExampleData {

    static final String[] NAMES = { "Ada", "Boris", "Cecilia", "David", "Eva", "Filip", "Gita", "Hugo", "Ida", "Jan",
        "Karla", "Leo", "Marta", "Norbert", "Olga", "Petr", "Quido", "Rita", "Simon", "Tereza", "Urban", "Vera",
        "Walter" };

    private final PersonDao personDao;

    public ExampleData(PersonDao personDao) {
        this.personDao = personDao;
    }

    public void init() {
        List<Object> objects = new ArrayList<Object>();
        Country[] countries = new Country[3];
        String[] codes = { "cz", "at", "de" };
        for (int i = 0; i < codes.length; i++) {
            countries[i] = new Country();
            countries[i].setCode(codes[i]);
            // The label is a message key such as "country.cz", not display text.
            countries[i].setLabel("country." + codes[i]);
            objects.add(countries[i]);
        }
        for (int i = 0; i < NAMES.length; i++) {
            // born on different days, not in name order
            Calendar born = new GregorianCalendar(1970 + (i * 7) % 23, i % 12, 1 + i);
            // i % 3 cycles the countries cz, at, de across the people.
            objects.add(new Person(NAMES[i], born.getTime(), countries[i % countries.length]));
        }
        personDao.createAllObjects(objects);
    }
}
