/* Stand-in for the User Messaging Platform consent SDK (not served here): consent is not required and ads may be requested. */
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    /**
     * Unlike the real builder, this one has no setters.
     */
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
