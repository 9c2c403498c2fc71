package com.welvinex.awf.example;

import com.welvinex.awf.codebook.db.CodebookEntity;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

/**
 * Database codebook of the example's list page; the label is a message key.
 */
@Entity
@Table(name = "example_country")
public class Country extends CodebookEntity {
}
