// Stand-in for Audience Network's interstitial listener (the app knows it as "i").
package com.facebook.ads;

public interface i {
    /** Loaded. */
    void a(Ad ad);

    /** Failed. */
    void a(Ad ad, AdError error);

    /** Clicked. */
    void b(Ad ad);

    /** Impression logged. */
    void c(Ad ad);

    /** Displayed. */
    void d(Ad ad);

    /** Dismissed. */
    void e(Ad ad);
}
