/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): an error with
 * its message.
 */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    /**
     * Keeps only the message; the SDK's AdError also keeps the code and the domain.
     */
    public AdError(int code, String message, String domain) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
