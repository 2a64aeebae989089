/*
 * Robolectric tests for the splash and exit screens and the home screen's native ad. They cover
 * the Start button, one-time token registration with the local StandInServer, app lists fetched
 * online and cached in the "splash_json" and "exit_json" prefs for offline display, the exit
 * screen's buttons, and the parser's rejection of incomplete entries. Each test gets its own
 * server from setUp, stopped in tearDown. The static AppConfig lists are emptied first, so one
 * test's lists never reach another.
 */
package gameplay.dev.connectingdots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gameplay.dev.connectingdots.activity.ExitActivity;
import gameplay.dev.connectingdots.activity.MainActivity;
import gameplay.dev.connectingdots.activity.SplashActivity;
import gameplay.dev.connectingdots.network.TokenFetchTask;
import gameplay.dev.connectingdots.parser.AppConfig;
import gameplay.dev.connectingdots.parser.AppListLoader;
import gameplay.dev.connectingdots.utils.PrefUtils;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashExitTest {
    /**
     * Expected row names, compared with equals, so both order and count must match what the screen
     * lists.
     */
    private static final List<String> SPLASH = Arrays.asList("Sample Puzzle", "Sample Pipes", "Sample Colors");
    private static final List<String> EXIT = Arrays.asList("Sample Blocks", "Sample Memory", "Sample Tiles");

    private StandInServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // These lists are static, so they are emptied before each test; otherwise an earlier
        // test's apps could satisfy the later list assertions.
        AppConfig.splashApps = new ArrayList<>();
        AppConfig.exitApps = new ArrayList<>();
        server = AppRun.startServer();
        AppRun.registerMedia();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads txtName from each child the RecyclerView has laid out, in display order, so it
     * reflects what is on screen rather than the adapter's item count.
     */
    private static List<String> names(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rvAppList);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return out;
    }

    // --- Splash screen ---

    @Test
    public void splashStartOpensHome() {
        // setup() drives create, start and resume, so the Start button is live before the click.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.button_start).performClick();
        // getNextStartedActivity removes the recorded intent from the queue, so a second call
        // would not return it again.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashRegistersTokenOnceAndOnlyOnce() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // waitFor's result is asserted, so a token pref that never turns true fails the test
        // instead of passing silently.
        assertTrue(AppRun.waitFor(() -> AppConfig.getBooleanPref(app, "token")));
        assertEquals(Collections.singletonList("DEMO"), server.registrations());

        // With "token" set, a later launch does not register again.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // TokenFetchTask is an AsyncTask, whose execute uses the serial executor, so this latch
        // only fires after anything the second launch queued there. A second registration would
        // therefore already show in the count below.
        CountDownLatch queued = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        assertTrue(queued.await(10, TimeUnit.SECONDS));
        assertEquals(1, server.registrations().size());
    }

    @Test
    public void tokenStaysUnsetWhenServerAnswersWithoutStatus() throws Exception {
        // The stand-in answers 404 {"error": ...} here: no "status" to accept the token.
        AppConfig.tokenUrl = server.baseUrl() + "app/service/Gstore/unknown";
        // get blocks until the task ends and throws if it takes over 10 seconds, so the pref is
        // read only after the response is handled.
        new TokenFetchTask(app).execute("x").get(10, TimeUnit.SECONDS);
        assertFalse(AppConfig.getBooleanPref(app, "token"));
    }

    // --- Exit screen ---

    @Test
    public void exitOnlineShowsExitAppsAndShowsThemFromCacheOffline() throws Exception {
        AppRun.setOnline(true);
        ActivityController<ExitActivity> online = Robolectric.buildActivity(ExitActivity.class).setup();
        assertTrue(AppRun.waitFor(() -> names(online.get()).equals(EXIT)));
        // Only the exit cache is written here; the splash cache read back is the empty string.
        assertTrue(AppConfig.getStringPref(app, "exit_json").contains("Sample Tiles"));
        assertEquals("", AppConfig.getStringPref(app, "splash_json"));
        // The online screen is torn down so that only the offline one below can supply the names.
        online.pause().stop().destroy();

        AppRun.setOnline(false);
        // With the in-memory list emptied and the network off, the offline screen can only get
        // these names from the "exit_json" pref written above.
        AppConfig.exitApps = new ArrayList<>();
        ExitActivity offline = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertTrue(AppRun.waitFor(() -> names(offline).equals(EXIT)));
    }

    @Test
    public void splashOnlineShowsCatalogAppsAndShowsThemFromCacheOffline() throws Exception {
        AppRun.setOnline(true);
        ActivityController<SplashActivity> online = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(AppRun.waitFor(() -> names(online.get()).equals(SPLASH)));
        online.pause().stop().destroy();

        // A new launch: the list in memory is gone and the network is down.
        AppRun.setOnline(false);
        // As in the exit test, emptying the list leaves the cached pref as the only source for the
        // names.
        AppConfig.splashApps = new ArrayList<>();
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(AppRun.waitFor(() -> names(offline).equals(SPLASH)));
    }

    @Test
    public void exitBackOnlineKeepsShowingItsAppsWhileRefetching() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is captured before going offline so it can be put back later to act
        // as "back online".
        NetworkInfo network = cm.getActiveNetworkInfo();
        AppConfig.putStringPref(app, "exit_json",
                "{\"data\":[{\"application_name\":\"Cached\",\"application_link\":\"l\",\"icon_link\":\"i\"}]}");
        AppRun.setOnline(false);
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        RecyclerView list = exit.findViewById(R.id.rvAppList);
        // Offline, the single cached entry is the only source for the one item shown.
        assertEquals(1, list.getAdapter().getItemCount());

        // The receiver's call once the network is back: the known list stays while it refetches.
        shadowOf(cm).setActiveNetworkInfo(network);
        // Called directly, as the receiver would call it, and asserted at once. The old list must
        // still be in both AppConfig and the adapter, not cleared before the refetch returns.
        exit.refreshApps();
        assertEquals(1, AppConfig.exitApps.size());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void exitYesFinishesNoOpensSplashBackStays() {
        ExitActivity yes = Robolectric.buildActivity(ExitActivity.class).setup().get();
        yes.findViewById(R.id.txtYes).performClick();
        assertTrue(yes.isFinishing());
        // Yes only finishes; no new screen is queued.
        assertNull(shadowOf(yes).getNextStartedActivity());

        ExitActivity no = Robolectric.buildActivity(ExitActivity.class).setup().get();
        no.findViewById(R.id.txtNo).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(no).getNextStartedActivity().getComponent().getClassName());
        assertTrue(no.isFinishing());

        ExitActivity back = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Back is expected to leave the exit screen open.
        back.onBackPressed();
        assertFalse(back.isFinishing());
    }

    // --- Parsing ---

    @Test
    public void parseAppsRejectsIncompleteEntryAndKeepsEmptyList() throws Exception {
        AppListLoader loader = new AppListLoader();
        // The first entry is complete, but the second lacks icon_link. The whole array then gives
        // null rather than a list holding just A.
        assertNull(loader.parseApps(new JSONArray(
                "[{\"application_name\":\"A\",\"application_link\":\"l\",\"icon_link\":\"i\"},"
                        + "{\"application_name\":\"B\",\"application_link\":\"l\"}]")));
        // An empty array is not an error: it gives an empty list, not null.
        assertTrue(loader.parseApps(new JSONArray("[]")).isEmpty());
    }

    // --- Connectivity broadcast (splash and exit react to it in the tests above) ---

    @Test
    public void homeLoadsNativeAdWhenBroadcastSaysOnline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The ad container is checked while offline, so no ad can have loaded yet.
        AppRun.setOnline(false);
        PrefUtils.setMusic(app, false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup ads = home.findViewById(R.id.native_ad_container);
        assertEquals(0, ads.getChildCount());

        shadowOf(cm).setActiveNetworkInfo(network);
        // The count is asserted right after setOnline returns, so the ad view must already be
        // added by then.
        AppRun.setOnline(true);
        assertEquals(1, ads.getChildCount());
        assertNotNull(ads.getChildAt(0).findViewById(R.id.native_ad_title));
    }
}
