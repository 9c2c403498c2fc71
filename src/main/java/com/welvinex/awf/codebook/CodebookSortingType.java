/*
 * Orderings that a database codebook can request when fetching its entities.
 */
package com.welvinex.awf.codebook;

public enum CodebookSortingType {
    ID, CODE, LABEL, NONE
}
