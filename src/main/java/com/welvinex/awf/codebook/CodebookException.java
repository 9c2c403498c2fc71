/*
 * Unchecked exception raised when a codebook cannot be found or loaded.
 */
package com.welvinex.awf.codebook;

public class CodebookException extends RuntimeException {

    public CodebookException(String message, Throwable cause) {
        super(message, cause);
    }

    public CodebookException(String message) {
        super(message);
    }
}
