package com.welvinex.awf.util;

import java.security.SecureRandom;

/**
 * Generates random alphanumeric strings of a fixed length.
 */
public class RandomStringGenerator {

    private static final char[] CHARACTERS =
                    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    private final SecureRandom random = new SecureRandom();

    private final int length;

    /**
     * @param length the length of the generated strings
     */
    public RandomStringGenerator(int length) {
        // Zero gives empty strings; a negative length makes getNewString throw
        // NegativeArraySizeException.
        this.length = length;
    }

    /**
     * @return a new random string
     */
    public String getNewString() {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            // nextInt(62) picks each character uniformly from SecureRandom, with no modulo bias.
            result[i] = CHARACTERS[random.nextInt(CHARACTERS.length)];
        }
        return new String(result);
    }
}
