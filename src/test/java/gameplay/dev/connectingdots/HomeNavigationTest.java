/*
 * Drives the home screen, pack picker, pack screen and level list under Robolectric, each test
 * building an activity with setup() and then clicking its real views. The helper next() takes the
 * intent the previous screen started, checks its target class and launches that activity from the
 * same intent, so every step runs with the extras the app itself passed. Results are read from
 * titles, background drawables, started intents, toasts and registered receivers, apart from
 * MusicPlayer.player and the sound pool read by reflection. setUp registers the raw media before
 * any activity is built, because screens start music during their lifecycle.
 */
package gameplay.dev.connectingdots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import gameplay.dev.connectingdots.activity.ExitActivity;
import gameplay.dev.connectingdots.activity.MainActivity;
import gameplay.dev.connectingdots.pack.LevelsActivity;
import gameplay.dev.connectingdots.pack.PackActivity;
import gameplay.dev.connectingdots.parser.NetworkChangeReceiver;
import gameplay.dev.connectingdots.package_select.AdvancedPackFragment;
import gameplay.dev.connectingdots.package_select.BasicPackFragment;
import gameplay.dev.connectingdots.package_select.PackageSelectActivity;
import gameplay.dev.connectingdots.utils.MusicPlayer;
import gameplay.dev.connectingdots.utils.PrefUtils;
import gameplay.dev.connectingdots.utils.SoundManager;

/** Home screen, pack picker, pack screen and level list: each step through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {

    @Before
    public void setUp() {
        // Must come before any activity is built, so MediaPlayer.create finds the background track
        // and click sound when a screen starts music.
        AppRun.registerMedia();
        MusicPlayer.player = null; // a player left by an earlier test may be released
    }

    /**
     * getNextStartedActivity takes the oldest recorded intent off the queue; when nothing was
     * started it is null and the call on it throws instead of failing the assertion. Building the
     * target from that very intent passes extras such as "pack" and "packname" on unchanged.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Each screen checked here shows its heading in the text_pack view, so one helper reads the
     * title of any of them.
     */
    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.text_pack)).getText().toString();
    }

    // --- home screen ---

    @Test
    public void playOpensPackPicker() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.button_play).performClick();
        assertEquals("SELECT PACK", title(next(home, PackageSelectActivity.class)));
    }

    @Test
    public void musicButtonFlipsSettingAndLook() {
        // Music is on at launch. Each click must change three things together: the saved setting,
        // the shared player's playing state and the button's background, and a second click
        // restores all three.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View music = home.findViewById(R.id.button_music);
        // getCreatedFromResId gives the resource the background drawable was inflated from, which
        // is how the button's look is compared.
        assertEquals(R.drawable.button_selector_music, shadowOf(music.getBackground()).getCreatedFromResId());

        assertTrue(MusicPlayer.player.isPlaying());
        music.performClick();
        assertFalse(PrefUtils.isMusicOn(home));
        assertFalse(MusicPlayer.player.isPlaying());
        assertEquals(R.drawable.button_selector_music_stop, shadowOf(music.getBackground()).getCreatedFromResId());

        music.performClick();
        assertTrue(PrefUtils.isMusicOn(home));
        assertTrue(MusicPlayer.player.isPlaying());
        assertEquals(R.drawable.button_selector_music, shadowOf(music.getBackground()).getCreatedFromResId());
    }

    /**
     * Counts only NetworkChangeReceiver instances among the application's registrations, so
     * receivers of other types do not change the result.
     */
    private static int networkReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof NetworkChangeReceiver) count++;
        }
        return count;
    }

    @Test
    public void homeListensForNetworkOnlyWhileShownWithMusicOnOrOff() {
        // setup() runs through resume, so one registration is expected before any pause.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, networkReceivers());
        // Turning music off first checks that the receiver's register/unregister pairing does not
        // depend on the music setting.
        controller.get().findViewById(R.id.button_music).performClick();
        // Two rounds show the count goes back to exactly 0 on pause and exactly 1 on resume, so
        // registrations do not pile up across visits.
        for (int i = 0; i < 2; i++) {
            controller.pause();
            assertEquals(0, networkReceivers());
            controller.resume();
            assertEquals(1, networkReceivers());
        }
    }

    @Test
    public void rateAsksForStorePage() {
        // By default Robolectric records a started intent without checking that anything can
        // handle it, so the market intent is simply captured.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.button_rate).performClick();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=gameplay.dev.connectingdots"), market.getData());
    }

    @Test
    public void rateWithoutStoreShowsToast() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // nothing resolves market://
        // With activity checking on, starting the market intent finds no handler; the test passes
        // only if the click shows this toast instead.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.button_rate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensExitAndFinishesHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // A bit test, so the check holds whatever other flags the exit intent also carries.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
    }

    // --- pack picker ---

    private static int selectedDot(Activity picker) {
        // The indicator container's first child holds one image per page; the index whose drawable
        // came from indicator_selected is returned, -1 when none matches, and the last one when
        // several do.
        ViewGroup dots = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.indicator_container)).getChildAt(0);
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            if (res == R.mipmap.indicator_selected) selected = i;
        }
        return selected;
    }

    @Test
    public void swipeToAdvancedPagePlaysClickAndMovesDot() {
        PackageSelectActivity picker = Robolectric.buildActivity(PackageSelectActivity.class).setup().get();
        ViewPager pager = picker.findViewById(R.id.view_pager_package_select);
        assertEquals(0, selectedDot(picker));

        pager.beginFakeDrag();
        // Twelve drags of -25 pixels move the page 300 pixels left, idling the looper after each
        // so the pager handles them as a live drag before endFakeDrag lets it settle.
        for (int i = 0; i < 12; i++) {
            pager.fakeDragBy(-25);
            ShadowLooper.idleMainLooper();
        }
        pager.endFakeDrag();
        ShadowLooper.idleMainLooper();

        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, selectedDot(picker));
        // The shadow SoundPool records which resources were played, so a click sound on the page
        // change shows here.
        Object pool = ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool");
        assertTrue(shadowOf((android.media.SoundPool) pool).wasResourcePlayed(R.raw.click));
    }

    /**
     * Selects the page first and idles so that page's fragment exists, then clicks relativeLayout3
     * in every fragment of the given class; next() then requires a PackActivity to have been
     * started.
     */
    private static PackActivity tapCard(int page, Class<? extends Fragment> card) {
        PackageSelectActivity picker = Robolectric.buildActivity(PackageSelectActivity.class).setup().get();
        ((ViewPager) picker.findViewById(R.id.view_pager_package_select)).setCurrentItem(page);
        ShadowLooper.idleMainLooper();
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (card.isInstance(f)) f.getView().findViewById(R.id.relativeLayout3).performClick();
        }
        return next(picker, PackActivity.class);
    }

    @Test
    public void basicCardOpensBasicPack() {
        PackActivity pack = tapCard(0, BasicPackFragment.class);
        assertEquals("basic_pack", pack.getIntent().getStringExtra("pack"));
        assertEquals("BASIC PACK", title(pack));
    }

    @Test
    public void advancedCardOpensAdvancedPack() {
        // The advanced card is on page 1 and must send the "advanced_pack" extra and produce the
        // matching title.
        PackActivity pack = tapCard(1, AdvancedPackFragment.class);
        assertEquals("advanced_pack", pack.getIntent().getStringExtra("pack"));
        assertEquals("ADVANCED PACK", title(pack));
    }

    // --- pack screen -> level list ---

    private static LevelsActivity tapSize7(PackActivity pack) {
        // The size-7 button is looked up inside the container view, where the pack screen places
        // its size buttons.
        pack.findViewById(R.id.container).findViewById(R.id.buton_pack_7).performClick();
        return next(pack, LevelsActivity.class);
    }

    private static PackActivity pack(String name) {
        // Builds the pack screen straight from a "pack" extra, skipping the picker so each pack's
        // level list can be reached directly.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PackActivity.class).putExtra("pack", name);
        return Robolectric.buildActivity(PackActivity.class, i).setup().get();
    }

    @Test
    public void basicSizeButtonOpensItsLevels() {
        LevelsActivity levels = tapSize7(pack("basic_pack"));
        // The basic 7x7 set passes "7x7" as its name and BASIC for display, and its list holds
        // five levels.
        assertEquals("7x7", levels.getIntent().getStringExtra("packname"));
        assertEquals("BASIC", levels.getIntent().getStringExtra("packDisplayName"));
        assertEquals("BASIC 7x7", title(levels));
        RecyclerView list = levels.findViewById(R.id.recycle_levels);
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void advancedSizeButtonTitleDropsPrefix() {
        LevelsActivity levels = tapSize7(pack("advanced_pack"));
        // The advanced pack name carries an "a" prefix that the title leaves out, much as
        // GameActivity strips "a" from the pack name in its own title.
        assertEquals("a7x7", levels.getIntent().getStringExtra("packname"));
        assertEquals("ADVANCED 7x7", title(levels));
        assertEquals(5, ((RecyclerView) levels.findViewById(R.id.recycle_levels)).getAdapter().getItemCount());
    }
}
