/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. It has only the members this
 * app calls, and it shows and loads no ads.
 */
package com.google.android.gms.ads;

/** Callbacks of an AdView; the stand-in never calls them. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
