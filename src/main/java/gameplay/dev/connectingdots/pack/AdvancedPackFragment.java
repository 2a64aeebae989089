/*
 * Shows six buttons for the advanced grid sizes, 5x5 through 10x10, and turns a tap into a launch
 * of LevelsActivity for the matching pack. onViewCreated sets everything up in order: it prepares
 * sound, builds and preloads an interstitial ad, and slides the buttons in from alternating sides.
 * It then applies the shared font to the buttons and makes this fragment the click listener of
 * every button. onClick maps the tapped button id to a pack key, starts the level list and shows
 * the ad if one has finished loading.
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

public class AdvancedPackFragment extends Fragment implements View.OnClickListener{
    /**
     * Pack key sent to LevelsActivity. Advanced keys carry an "a" prefix, such as "a7x7" for the
     * 7x7 button, and every click rewrites it before use.
     */
    private String packName="a5x5";
    private Animation leftToRightAnimation;
    private Animation rightToLeftAnimation;
    private InterstitialAd interstitialAd;

    /**
     * Builds the interstitial with the unit id from string resources. Closing a shown ad at once
     * requests the next one, so a fresh ad can be loading before the next click.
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
     * Needs interstitialAd already assigned, which is why onViewCreated calls createAd before
     * this.
     */
    private void requestAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * While the ad is still loading or failed to load, nothing is shown, and the click that called
     * this has already started the level list.
     */
    private void showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public static AdvancedPackFragment newInstance(){
        return new AdvancedPackFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pack_type,container,false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SoundManager.getInstance().init(getActivity());

        // Created each time the view is created, so every new view builds its own ad and starts
        // loading it.
        interstitialAd = createAd();
        requestAd();

        // Two Animation objects are shared. Buttons 5, 7 and 9 use left-to-right, and 6, 8 and 10
        // use right-to-left, so neighbouring buttons slide in from opposite sides.
        leftToRightAnimation= AnimationUtils.loadAnimation(getContext(),R.anim.left_to_right1);
        rightToLeftAnimation=AnimationUtils.loadAnimation(getContext(),R.anim.right_to_left1);

        Button button5=view.findViewById(R.id.buton_pack_5);
        button5.startAnimation(leftToRightAnimation);
        Button button6=view.findViewById(R.id.buton_pack_6);
        button6.startAnimation(rightToLeftAnimation);
        Button button7=view.findViewById(R.id.buton_pack_7);
        button7.startAnimation(leftToRightAnimation);
        Button button8=view.findViewById(R.id.buton_pack_8);
        button8.startAnimation(rightToLeftAnimation);
        Button button9=view.findViewById(R.id.buton_pack_9);
        button9.startAnimation(leftToRightAnimation);
        Button button10=view.findViewById(R.id.buton_pack_10);
        button10.startAnimation(rightToLeftAnimation);

        // One Typeface loaded from the asset font is reused for all six buttons.
        Typeface typeface= PackConfig.loadTypeface(getActivity());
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

        // Maps the tapped button to its grid size. For example, buton_pack_8 gives "a8x8".
        switch (v.getId()){
            case R.id.buton_pack_5:
                packName="a5x5";
                break;
            case R.id.buton_pack_6:
                packName="a6x6";
                break;
            case R.id.buton_pack_7:
                packName="a7x7";
                break;
            case R.id.buton_pack_8:
                packName="a8x8";
                break;
            case R.id.buton_pack_9:
                packName="a9x9";
                break;
            case R.id.buton_pack_10:
                packName="a10x10";
                break;
        }

        // LevelsActivity gets the pack key and the label "ADVANCED". showAd runs after
        // startActivity, so opening the level list does not wait on an ad.
        Intent levelsIntent=new Intent(getActivity(),LevelsActivity.class);
        levelsIntent.putExtra("packname",packName);
        levelsIntent.putExtra("packDisplayName","ADVANCED");
        startActivity(levelsIntent);
        showAd();
    }

}
