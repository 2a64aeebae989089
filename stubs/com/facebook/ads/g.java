// Stand-in for Audience Network's interstitial ad (the app knows it as "g"): loads at once,
// and "shows" by reporting displayed and then dismissed.
package com.facebook.ads;

import android.content.Context;

public class g implements Ad {
    private final Context context;
    private final String placementId;
    private i listener;
    private boolean loaded;

    public g(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /** Set the listener. */
    public void a(i listener) {
        this.listener = listener;
    }

    /** Load. */
    public void a() {
        loaded = true;
        if (listener != null) {
            listener.a(this);
        }
    }

    /** Whether an ad is loaded. */
    public boolean b() {
        return loaded;
    }

    /** Show. */
    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.d(this);
            listener.e(this);
        }
    }
}
