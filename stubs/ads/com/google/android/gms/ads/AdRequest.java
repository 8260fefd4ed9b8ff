/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. It has only the members this
 * app calls, and it shows and loads no ads.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
