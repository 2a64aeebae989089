// Stand-in for Google Mobile Ads' listener: a() loaded, b() opened, c() closed; all do nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad has loaded. */
    public void a() {
    }

    /** The ad was opened. */
    public void b() {
    }

    /** The shown ad was closed. */
    public void c() {
    }
}
