/*
 * Unchecked, so callers need not declare it; the message names the missing meta-data key.
 */
package com.lansavia.ads;

/**
 * Thrown when the app's manifest holds no com.lansavia.ads.APPLICATION_ID meta-data.
 */
public class MissingKeyException extends RuntimeException {
    public MissingKeyException() {
        super("No com.lansavia.ads.APPLICATION_ID meta-data in the app's manifest");
    }
}
