// Stand-in for the Audience Network SDK (see README).
package com.facebook.ads;

/**
 * This stub keeps a message only; the real AdError also carries an error code.
 */
public class AdError {

    public static final AdError INTERNAL_ERROR = new AdError("Internal error");

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
