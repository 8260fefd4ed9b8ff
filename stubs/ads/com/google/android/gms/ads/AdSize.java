/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. It has only the members this
 * app calls, and it shows and loads no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size; BANNER is 50dp high. */
public class AdSize {
    public static final AdSize BANNER = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
