/*
 * Codebook source that tells which names it serves and returns codebooks for them.
 */
package com.welvinex.awf.codebook;

public interface CodebookProvider {

    boolean supports(String codebookName);

    Codebook getCodebook(String codebookName);
}
