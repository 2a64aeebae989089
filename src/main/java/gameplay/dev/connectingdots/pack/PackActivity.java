/*
 * Hosts the pack chooser screen. It reads the "pack" intent extra, sets the title and adds the
 * matching basic or advanced fragment into R.id.container. The title loops between zoom-in and
 * zoom-out animations. The back button plays a click sound and closes the screen, and background
 * music pauses and resumes with the activity.
 */
package gameplay.dev.connectingdots.pack;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import gameplay.dev.connectingdots.R;
import gameplay.dev.connectingdots.utils.MusicPlayer;
import gameplay.dev.connectingdots.utils.SoundManager;

public class PackActivity extends AppCompatActivity {

    private TextView titleView;
    private Animation zoomInAnimation;
    private Animation zoomOutAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup when the activity is already finishing.
        if (!isFinishing()) {
            setContentView(R.layout.activity_pack);

            SoundManager.getInstance().init(this);

            findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.getInstance().playSound(1);
                    finish();
                }
            });
            titleView = findViewById(R.id.text_pack);
            zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin);
            zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomout);
            titleView.startAnimation(zoomInAnimation);

            // The two listeners form an endless ping-pong: the end of zoom-in starts zoom-out, and
            // the end of zoom-out starts zoom-in again. Setting them just after startAnimation
            // still catches the first end, because that callback only fires once the animation has
            // run.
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

            titleView.setTypeface(PackConfig.loadTypeface(getApplicationContext()));

            // Adds the fragment only on first creation. After recreation, the fragment manager
            // restores the fragment it already has, and adding again would stack a second copy.
            if (savedInstanceState == null) {
                // The extra is compared ignoring case. A value other than basic_pack or
                // advanced_pack leaves the container empty.
                if (getIntent().getStringExtra("pack").equalsIgnoreCase("basic_pack")) {
                    titleView.setText("BASIC PACK");
                    getSupportFragmentManager().beginTransaction().add(R.id.container, BasicPackFragment.newInstance())
                            .commit();
                } else if (getIntent().getStringExtra("pack").equalsIgnoreCase("advanced_pack")) {
                    titleView.setText("ADVANCED PACK");
                    getSupportFragmentManager().beginTransaction().add(R.id.container, AdvancedPackFragment.newInstance())
                            .commit();
                }
            }
        }
    }

    /**
     * Music stops whenever the screen leaves the foreground. onResume starts it again, including
     * on the first start, since onResume follows onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MusicPlayer.pauseMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicPlayer.startMusic();
    }
}
