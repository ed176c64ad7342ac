/* Stand-in for Google Mobile Ads (not served here): no ad network; ads show nothing. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    /**
     * Unlike the Mobile Ads builder, this one has no setters, so every request is empty.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
