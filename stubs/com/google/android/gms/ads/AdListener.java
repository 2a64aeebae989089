// Stand-in for Google Mobile Ads' listener: all callbacks do nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad has loaded. */
    public void onAdLoaded() {
    }

    /** The ad was opened. */
    public void onAdOpened() {
    }

    /** The shown ad was closed. */
    public void onAdClosed() {
    }
}
