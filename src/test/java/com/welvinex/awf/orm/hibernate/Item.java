/*
 * Maps a minimal entity with a generated Long id and a name to the table test_item, carrying the
 * named queries that the DAO tests call.
 */
package com.welvinex.awf.orm.hibernate;

import com.welvinex.awf.domain.Entity;

import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;

/**
 * Entity of the DAO tests; its named queries carry the "<entity class name>." prefix the DAO adds.
 */
@jakarta.persistence.Entity
@Table(name = "test_item")
@NamedQuery(name = "com.welvinex.awf.orm.hibernate.Item.findAllByName", query = "select obj from Item obj order by obj.name")
@NamedQuery(name = "com.welvinex.awf.orm.hibernate.Item.findByName", query = "select obj from Item obj where obj.name = :name")
@NamedQuery(name = "com.welvinex.awf.orm.hibernate.Item.countLike", query = "select count(obj) from Item obj where obj.name like :name")
@NamedQuery(name = "com.welvinex.awf.orm.hibernate.Item.rename", query = "update Item obj set obj.name = :newName where obj.name = :oldName")
public class Item extends Entity<Long> {

    /**
     * The provider assigns the id on persist, so a new Item has a null id until then.
     */
    @Id
    @GeneratedValue
    private Long id;

    private String name;

    /**
     * JPA needs the no-argument constructor to create instances when it loads rows.
     */
    public Item() {
        super();
    }

    public Item(String name) {
        this.name = name;
    }

    /**
     * Hands the same id to the base Entity class.
     */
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

    public void setName(String name) {
        this.name = name;
    }
}
