/*
 * Checked exception carrying only a message; load raises it on a digest mismatch.
 */
package com.belnevan.tattoo.imagecache;

public class HashMismatchException extends Exception {
    public HashMismatchException(String message) {
        super(message);
    }
}
