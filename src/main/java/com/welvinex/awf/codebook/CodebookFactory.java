/*
 * Contract for obtaining a codebook by its name.
 */
package com.welvinex.awf.codebook;

public interface CodebookFactory {

    Codebook getCodebook(String codebookName);
}
