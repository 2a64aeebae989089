// Stand-in for Audience Network's native ad: loads at once with fixed test text and a plain icon.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import java.util.List;

public class NativeAd implements Ad {
    /** A placeholder for the ad's icon; it holds nothing. */
    public static class Image {
    }

    private final Context context;
    private final String placementId;
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Load: reports success straight away. */
    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void unregisterView() {
    }

    public String getAdTitle() {
        return "Test ad";
    }

    public String getAdSocialContext() {
        return "Test advertiser";
    }

    public String getAdBody() {
        return "This is a test ad.";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public Image getAdIcon() {
        return new Image();
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (view != null) {
            view.setImageDrawable(new ColorDrawable(Color.rgb(63, 127, 191)));
        }
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
