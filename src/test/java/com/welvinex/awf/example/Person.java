/*
 * A JPA entity mapped to the example_person table, with a generated id, a name, a birth date and a
 * country. It is the row type of the people list, and its id serves as the framework entity id.
 * Beyond the id, it only offers getters.
 */
package com.welvinex.awf.example;

import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

/**
 * A row of the example's list page.
 */
@jakarta.persistence.Entity
@Table(name = "example_person")
public class Person extends com.welvinex.awf.domain.Entity<Long> {

    @Id
    @GeneratedValue
    private Long id;

    private String name;

    /**
     * Only the date part is stored, with no time of day.
     */
    @Temporal(TemporalType.DATE)
    private Date born;

    @ManyToOne
    private Country country;

    /**
     * The no-argument constructor is needed by JPA to instantiate rows.
     */
    public Person() {
        super();
    }

    public Person(String name, Date born, Country country) {
        this.name = name;
        this.born = born;
        this.country = country;
    }

    @Override
    public Long getEntityId() {
        return id;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Date getBorn() {
        return born;
    }

    public Country getCountry() {
        return country;
    }
}
