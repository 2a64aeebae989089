/*
 * Main menu screen with Play, Music and Rate buttons that slide in as they appear, a Google
 * banner, an interstitial ad and a Facebook native ad. onCreate sets up the sound effects, the
 * ads, the animations and the music button state. onClick plays a click sound and then acts on the
 * button that was tapped. The music preference in PrefUtils sets the music button's background and
 * decides whether the static MusicPlayer calls in onResume and onPause start playback. A
 * NetworkChangeReceiver is registered in onResume and unregistered in onPause. Back opens
 * ExitActivity as the only screen in a fresh task.
 */
package gameplay.dev.connectingdots.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import gameplay.dev.connectingdots.R;
import gameplay.dev.connectingdots.pack.PackConfig;
import gameplay.dev.connectingdots.package_select.PackageSelectActivity;
import gameplay.dev.connectingdots.parser.AppConfig;
import gameplay.dev.connectingdots.parser.NetworkChangeReceiver;
import gameplay.dev.connectingdots.utils.MusicPlayer;
import gameplay.dev.connectingdots.utils.PrefUtils;
import gameplay.dev.connectingdots.utils.SoundManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    Button musicButton, rateButton;
    MusicPlayer musicPlayer;
    private Typeface typeface;
    private Animation slideInAnimation, leftToRightAnimation, rightToLeftAnimation;
    private Button playButton;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout adUnitView;
    private NetworkChangeReceiver networkReceiver;


    private void initBannerAd() {
        // The banner comes from the layout and is loaded once, with a default request, when the
        // screen is created.
        bannerAd = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    private void loadNativeAd() {

        // The placement id comes from the native_fb string resource. The field is assigned before
        // loadAd, so the listener below can read it.
        nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Detaches any views an earlier load registered, before this load registers new
                // ones further down.
                if (nativeAd != null) {
                    nativeAd.unregisterView();
                }

                nativeAdContainer = findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                // The ad unit is inflated without attaching it, then added after the container is
                // emptied, so a repeat load replaces the old unit instead of stacking a second
                // one.
                adUnitView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                // Add the Native Ad View to your ad container to be rendered

                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                }

                nativeAdContainer.addView(adUnitView);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = adUnitView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adUnitView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adUnitView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adUnitView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adUnitView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adUnitView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Download and display the ad icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                // Download and display the cover image.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(MainActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    private InterstitialAd createInterstitial() {
        // The unit id comes from the interstitial_full_screen resource. The listener is set before
        // the first load so onAdClosed can take effect.
        InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Loading again after each close keeps an ad ready for the next Play tap.
                loadInterstitial();
            }
        });
        return interstitial;
    }

    private void loadInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showInterstitial() {
        // When no ad has finished loading, this does nothing and does not wait.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void loadAdsIfOnline() {
        // Within this file it is called only from onCreate, so the native ad is requested only if
        // the network is up when the screen is created.
        if (AppConfig.isNetworkAvailable(this)) {
            loadNativeAd();
        }
    }


    public void openRateLink() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MainActivity.this, ExitActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the back stack, so ExitActivity becomes the
        // only activity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Sound id 1 plays for every tapped button, before the switch acts on it.
        SoundManager.getInstance().playSound(1);

        switch (v.getId()) {

            case R.id.button_rate:
                openRateLink();
                break;


            case R.id.button_play:

                // The next screen is started first. The interstitial, if one is loaded, is shown
                // after that call.
                startActivity(new Intent(MainActivity.this, PackageSelectActivity.class));
                showInterstitial();


                break;


            case R.id.button_music:
                // Flips the stored preference and pauses or starts playback to match, swapping the
                // button background at the same time.
                if (PrefUtils.isMusicOn(getApplicationContext())) {
                    musicButton.setBackgroundResource(R.drawable.button_selector_music_stop);
                    PrefUtils.setMusic(getApplicationContext(), false);
                    MusicPlayer.pauseMusic();
                } else {
                    musicButton.setBackgroundResource(R.drawable.button_selector_music);
                    PrefUtils.setMusic(getApplicationContext(), true);
                    MusicPlayer.startMusic();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // The sound manager is set up before any listener is attached, so the first click can play
        // its sound.
        SoundManager.getInstance().init(this);

        initBannerAd();
        // Created and then loaded at once, so an ad can be ready by the first Play tap.
        interstitialAd = createInterstitial();
        loadInterstitial();


        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_up);
        leftToRightAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_to_right);
        rightToLeftAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_to_left);

        playButton = findViewById(R.id.button_play);
        playButton.startAnimation(slideInAnimation);
        playButton.setOnClickListener(this);

        musicButton = findViewById(R.id.button_music);
        musicButton.startAnimation(leftToRightAnimation);
        musicButton.setOnClickListener(this);

        rateButton = findViewById(R.id.button_rate);
        rateButton.startAnimation(rightToLeftAnimation);
        rateButton.setOnClickListener(this);

        typeface = PackConfig.loadTypeface(this);

        // Built with the application context. Playback is then driven through MusicPlayer's static
        // methods.
        musicPlayer = new MusicPlayer(getApplicationContext());
        // The starting background follows the saved music preference.
        if (PrefUtils.isMusicOn(getApplicationContext())) {
            musicButton.setBackgroundResource(R.drawable.button_selector_music_stop);
        } else musicButton.setBackgroundResource(R.drawable.button_selector_music);

        loadAdsIfOnline();
    }

    @Override
    protected void onDestroy() {

        // The banner is destroyed before super.onDestroy, and the music is released after it.
        if (bannerAd != null)
            bannerAd.destroy();
        super.onDestroy();
        MusicPlayer.releaseMusic();
    }


    @Override
    protected void onPause() {
        if (bannerAd != null)
            bannerAd.pause();
        super.onPause();
        // Pairs with the registration in onResume. Music is paused every time the screen leaves
        // the foreground.
        unregisterReceiver(networkReceiver);
        MusicPlayer.pauseMusic();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music restarts on resume only when the preference is on.
        if (PrefUtils.isMusicOn(getApplicationContext())) {
            musicButton.setBackgroundResource(R.drawable.button_selector_music);
            MusicPlayer.startMusic();

        } else {
            musicButton.setBackgroundResource(R.drawable.button_selector_music_stop);
        }
        if (bannerAd != null)
            bannerAd.resume();
        // A new receiver is created and registered on each resume, matching the unregister in
        // onPause.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }
}
