package com.welvinex.awf.codebook;

import com.welvinex.awf.codebook.db.CodebookEntity;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

/**
 * Database codebook of the tests named by a DatabaseCodebookDefinition, outside the scanned package.
 */
@Entity
@Table(name = "test_size")
public class Size extends CodebookEntity {
}
