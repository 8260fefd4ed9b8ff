/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. It has only the members this
 * app calls, and it shows and loads no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** There is no ad service to start, so initialize does nothing. */
public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
