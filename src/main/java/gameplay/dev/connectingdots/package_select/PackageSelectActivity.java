package gameplay.dev.connectingdots.package_select;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import gameplay.dev.connectingdots.R;
import gameplay.dev.connectingdots.utils.MusicPlayer;
import gameplay.dev.connectingdots.utils.SoundManager;
import gameplay.dev.connectingdots.pack.PackConfig;

import java.util.Random;

/**
 * Hosts the two-page pack picker: a pager with one fragment per pack, a dot indicator below it,
 * and a pack title that keeps zooming in and out.
 */
public class PackageSelectActivity extends android.support.v7.app.AppCompatActivity {
    PackagePagerAdapter adapter;
    protected PageIndicator indicator;
    protected int pageCount;
    private TextView titleView;
    private Animation zoomInAnimation;
    private Animation zoomOutAnimation;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_select);
        loadInterstitialAd();
        Log.e("newactvitiy", "newactivity" + new Random().nextInt(2 - 1));
        SoundManager.getInstance().init(this);
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playSound(1);
                finish();
            }
        });
        ViewPager pager = findViewById(R.id.view_pager_package_select);
        adapter = new PackagePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Must equal PackagePagerAdapter's own pageCount of 2, because the indicator draws this
        // many dots. Change both together.
        pageCount = 2;
        // The default indicator is built only when none is set yet, so a subclass can assign its
        // own in a field initializer.
        if (indicator == null) {
            indicator = new DotPageIndicator();
        }
        FrameLayout indicatorContainer = findViewById(R.id.indicator_container);
        // The indicator view is added before setPageCount, because the dots are added to the
        // container that createView made.
        indicatorContainer.addView(indicator.createView(this));
        indicator.setPageCount(pageCount);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With pageCount of 1 or less there is no sound and the dots do not change.
                // showInterstitialAd still runs on every call.
                if (pageCount > 1) {
                    SoundManager.getInstance().playSound(1);
                    indicator.setSelectedPage(position);

                }
                showInterstitialAd();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        titleView = findViewById(R.id.text_pack);
        Typeface typeface = PackConfig.loadTypeface(getApplicationContext());
        titleView.setTypeface(typeface);
        zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomout);
        titleView.startAnimation(zoomInAnimation);
        // The two listeners start each other's animation. The title pulses for as long as the
        // activity lives, and neither animation has to repeat on its own.
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleView.startAnimation(zoomOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleView.startAnimation(zoomInAnimation);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music pauses here and restarts in onResume, so it plays only while this screen is in the
        // foreground.
        MusicPlayer.pauseMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicPlayer.startMusic();
    }

    /**
     * Creates interstitialAd and requests it at once. The dismissed callback calls
     * interstitialAd.loadAd() again, the same call this method ends with.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(PackageSelectActivity.this, getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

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

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Request the next ad
                interstitialAd.loadAd();
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Does nothing when interstitialAd is null or not loaded, so callers never block or
     * fail here.
     */
    private void showInterstitialAd() {
        if (null != interstitialAd && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    public static class PackagePagerAdapter extends FragmentPagerAdapter {

        /**
         * This is separate from the activity's pageCount field.
         */
        private static int pageCount = 2;

        public PackagePagerAdapter(FragmentManager sfm) {
            super(sfm);
        }

        @Override
        public Fragment getItem(int page) {
            // Only pages 0 (basic) and 1 (advanced) exist; any other index returns null. Keep
            // pageCount at 2 unless cases are added.
            Fragment frag = null;
            switch (page) {
                case 0:
                    frag = BasicPackFragment.newInstance();
                    break;
                case 1:
                    frag = AdvancedPackFragment.newInstance();
            }
            return frag;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

    }
}
