/*
 * Shows six buttons for the basic grid sizes, 5x5 through 10x10, and opens LevelsActivity for the
 * pack the player taps. When its view is created, the fragment loads sound, creates an
 * interstitial ad and starts loading it, then animates the buttons in from alternating sides. It
 * also gives the buttons the shared font and registers itself as their click listener. A click
 * picks the pack key from the button id, launches the level list with it, and then shows the ad
 * only if it is ready.
 */
package gameplay.dev.connectingdots.pack;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import gameplay.dev.connectingdots.R;
import gameplay.dev.connectingdots.utils.SoundManager;

public class BasicPackFragment extends Fragment implements View.OnClickListener {
    /**
     * Key passed to LevelsActivity. Basic keys are plain sizes such as "6x6", and each click sets
     * the key before the intent is built.
     */
    private String packName = "5x5";
    private Animation leftToRightAnimation;
    private Animation rightToLeftAnimation;
    private InterstitialAd interstitialAd;

    /**
     * Uses the interstitial unit id from string resources. When a shown ad closes, a new load
     * starts at once, so the following click may have an ad ready.
     */
    private InterstitialAd createAd() {
        InterstitialAd ad = new InterstitialAd(getContext());
        ad.setAdUnitId(getString(R.string.interstitial_full_screen));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                requestAd();
            }
        });
        return ad;
    }

    /**
     * interstitialAd must be non-null here, so createAd has to run first, as onViewCreated does.
     */
    private void requestAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing if no ad has loaded yet, so a slow or failed load never blocks the level list
     * that was already started.
     */
    private void showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public static BasicPackFragment newInstance() {
        return new BasicPackFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pack_type, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SoundManager.getInstance().init(getActivity());

        // A new ad object is made per created view and loading begins right away.
        interstitialAd = createAd();
        requestAd();

        // Both animations are loaded once and shared: odd buttons 5, 7 and 9 slide left-to-right,
        // even buttons 6, 8 and 10 slide right-to-left.
        leftToRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.left_to_right1);
        rightToLeftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.right_to_left1);

        Button button5 = view.findViewById(R.id.buton_pack_5);
        button5.startAnimation(leftToRightAnimation);
        Button button6 = view.findViewById(R.id.buton_pack_6);
        button6.startAnimation(rightToLeftAnimation);
        Button button7 = view.findViewById(R.id.buton_pack_7);
        button7.startAnimation(leftToRightAnimation);
        Button button8 = view.findViewById(R.id.buton_pack_8);
        button8.startAnimation(rightToLeftAnimation);
        Button button9 = view.findViewById(R.id.buton_pack_9);
        button9.startAnimation(leftToRightAnimation);
        Button button10 = view.findViewById(R.id.buton_pack_10);
        button10.startAnimation(rightToLeftAnimation);

        // The asset font is loaded once here and set on every button.
        Typeface typeface = PackConfig.loadTypeface(getActivity());
        button5.setTypeface(typeface);
        button6.setTypeface(typeface);
        button7.setTypeface(typeface);
        button8.setTypeface(typeface);
        button9.setTypeface(typeface);
        button10.setTypeface(typeface);

        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        button10.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance().playSound(1);
        // Turns the button id into the grid key. For example, buton_pack_10 gives "10x10".
        switch (v.getId()) {
            case R.id.buton_pack_5:
                packName = "5x5";
                break;
            case R.id.buton_pack_6:
                packName = "6x6";
                break;
            case R.id.buton_pack_7:
                packName = "7x7";
                break;
            case R.id.buton_pack_8:
                packName = "8x8";
                break;
            case R.id.buton_pack_9:
                packName = "9x9";
                break;
            case R.id.buton_pack_10:
                packName = "10x10";
                break;
        }

        // Sends the key and the label "BASIC" to LevelsActivity. The ad check comes after
        // startActivity, so the launch happens whether or not an ad is loaded.
        Intent levelsIntent = new Intent(getActivity(), LevelsActivity.class);
        levelsIntent.putExtra("packname", packName);
        levelsIntent.putExtra("packDisplayName","BASIC");
        startActivity(levelsIntent);
        showAd();
    }


}
