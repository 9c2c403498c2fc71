package com.welvinex.awf.codebook.scan;

import com.welvinex.awf.codebook.db.CodebookEntity;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

/**
 * Database codebook of the tests found by the provider's package scan.
 */
@Entity
@Table(name = "test_colour")
public class Colour extends CodebookEntity {
}
