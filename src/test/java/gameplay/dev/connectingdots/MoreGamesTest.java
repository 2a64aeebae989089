/*
 * Tests the more-games screen against the local server from AppRun.startServer, whose reply the
 * tests expect to hold the ten games in NAMES with the hint tiers in TIERS, and tests the install
 * receiver declared in the manifest. open() builds the activity and idles the main looper until
 * the list's adapter is set, since the list arrives only after the request completes. row()
 * creates and binds a holder through the screen's own adapter, so tests read the texts a user
 * would see. Saved games are read back as JSON from PrefUtils and hints from SettingsStore; each
 * test gets a fresh server, stopped afterwards.
 */
package gameplay.dev.connectingdots;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.google.gson.reflect.TypeToken;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import gameplay.dev.connectingdots.model.AppInfo;
import gameplay.dev.connectingdots.pack.MoreGameActivity;
import gameplay.dev.connectingdots.parser.AppConfig;
import gameplay.dev.connectingdots.receiver.AppInstallNotifyReceiver;
import gameplay.dev.connectingdots.utils.PrefUtils;
import gameplay.dev.connectingdots.utils.SettingsStore;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {
    /**
     * Server order: the game at position i has package com.example.game(i+1), so position 4 is
     * game5.
     */
    private static final String[] NAMES = {"Sample Sudoku", "Sample Solitaire", "Sample Mahjong", "Sample Word Hunt",
            "Sample Block Drop", "Sample Chess", "Sample Racer", "Sample Bubbles", "Sample Trivia", "Sample Maze"};
    /**
     * Hints each position earns when installed: 5 for positions 0 to 2, 3 for 3 to 6, 2 for 7 to
     * 9.
     */
    private static final int[] TIERS = {5, 5, 5, 3, 3, 3, 3, 2, 2, 2};

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        AppRun.registerMedia();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MoreGameActivity open() throws Exception {
        MoreGameActivity activity = Robolectric.buildActivity(MoreGameActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_more_games);
        // Fails when no adapter is set within waitFor's ten seconds; each call builds a new
        // activity that loads the list again.
        assertTrue("list never loaded", AppRun.waitFor(() -> list.getAdapter() != null));
        return activity;
    }

    /** Row at a position, created and bound by the screen's own adapter. */
    private static MoreGamesAdapter.MoreGameViewHolder row(MoreGameActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerview_more_games);
        MoreGamesAdapter adapter = (MoreGamesAdapter) list.getAdapter();
        // Creates the holder with the list as parent and the position's view type, then binds it,
        // without any layout pass; every call gives a new holder.
        MoreGamesAdapter.MoreGameViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static List<String> titles(MoreGameActivity activity) {
        List<String> out = new ArrayList<>();
        int count = ((RecyclerView) activity.findViewById(R.id.recyclerview_more_games)).getAdapter().getItemCount();
        for (int i = 0; i < count; i++) out.add(row(activity, i).titleView.getText().toString());
        return out;
    }

    private List<AppInfo> saved() {
        // Gson turns the saved packages string back into AppInfo objects, whose package names and
        // priorities the tests check.
        return new Gson().fromJson(PrefUtils.getPackages(app), new TypeToken<List<AppInfo>>() {}.getType());
    }

    // Screen

    @Test
    public void listsEachServerGameWithNameAndHintTier() throws Exception {
        MoreGameActivity activity = open();
        assertEquals(java.util.Arrays.asList(NAMES), titles(activity));
        for (int i = 0; i < NAMES.length; i++) {
            // The hint view shows "Hints:", a line break and the tier, for example "Hints:\n3" at
            // position 3.
            assertEquals("row " + i, "Hints:\n" + TIERS[i], row(activity, i).hintView.getText().toString());
        }
    }

    @Test
    public void installedGamesAreHiddenButStaySaved() throws Exception {
        install("com.example.game2");
        install("com.example.game3"); // adjacent to game2: checks the removal does not skip the next entry
        MoreGameActivity activity = open();
        List<String> titles = titles(activity);
        // Two of ten are installed, so eight rows remain while the saved list keeps all ten.
        assertEquals(8, titles.size());
        assertFalse(titles.contains("Sample Solitaire"));
        assertFalse(titles.contains("Sample Mahjong"));
        List<String> packages = new ArrayList<>();
        for (AppInfo info : saved()) packages.add(info.getPackageName());
        assertTrue(packages.contains("com.example.game2"));
        assertTrue(packages.contains("com.example.game3"));
        assertEquals(10, packages.size());
    }

    @Test
    public void savedListKeptAcrossVisitsWithoutDuplicates() throws Exception {
        // A second visit fetches the same ten games again; the saved list must still hold ten, in
        // server order from game1, each package once and each priority equal to its tier.
        open();
        open();
        List<AppInfo> saved = saved();
        assertEquals(10, saved.size());
        HashSet<String> seen = new HashSet<>();
        for (int i = 0; i < saved.size(); i++) {
            assertEquals("com.example.game" + (i + 1), saved.get(i).getPackageName());
            assertTrue(seen.add(saved.get(i).getPackageName()));
            assertEquals("priority of " + i, TIERS[i], saved.get(i).getPriority());
        }
    }

    @Test
    public void emptyServerListShowsNoGames() throws Exception {
        // A separate server on a free loopback port answers every path with status 200 and an
        // empty apps array; pointing moreGamesUrl at it replaces the address setUp set, so the
        // list has zero rows while an adapter is still set.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            byte[] body = "{\"status\": \"200\", \"apps\": []}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        AppConfig.moreGamesUrl = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        try {
            assertEquals(0, titles(open()).size());
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void cardTapOpensStorePageAndFinishes() throws Exception {
        MoreGameActivity activity = open();
        // Row 4 is game5, so its card must open that package's store details page and finish the
        // screen.
        row(activity, 4).cardLayout.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game5", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsConnectionErrorAndNoList() throws Exception {
        // Clears the active network and broadcasts the change before the screen exists, so it
        // starts offline: the error dialog shows and no adapter is ever set.
        AppRun.setOnline(false);
        MoreGameActivity activity = Robolectric.buildActivity(MoreGameActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Connection Error!", shadowOf(dialog).getTitle().toString());
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerview_more_games)).getAdapter());
    }

    // Install receiver. Robolectric registers manifest receivers by action only (it drops the
    // <data scheme>), so context.sendBroadcast of a package: intent never reaches them. The system
    // resolves receivers through the manifest filters instead; deliver() does the same.

    @Test
    public void installOfListedGameAddsHintsByTierAndUnlistedAddsNone() throws Exception {
        // open() first, so the list with its tiers is fetched and saved. From 5 hints: game4 (tier
        // 3) gives 8, game8 (tier 2) gives 10, game2 (tier 5) gives 15, and an unlisted package
        // leaves 15.
        open();
        new SettingsStore(app);
        assertEquals(5, SettingsStore.getHint());
        deliver("com.example.game4"); // position 3
        assertEquals("game4 (position 3)", 8, SettingsStore.getHint());
        deliver("com.example.game8"); // position 7
        assertEquals("game8 (position 7)", 10, SettingsStore.getHint());
        deliver("com.example.game2"); // position 1
        assertEquals("game2 (position 1)", 15, SettingsStore.getHint());
        deliver("com.other.puzzle");
        assertEquals(15, SettingsStore.getHint());
    }

    /** Resolves PACKAGE_ADDED "package:pkg" against the manifest and runs each receiver found. */
    private void deliver(String pkg) throws Exception {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        List<String> names = new ArrayList<>();
        // The package manager matches the intent against the manifest filters, data scheme
        // included, and each match is built with its no-argument constructor and handed the intent
        // directly.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
            names.add(info.activityInfo.name);
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, added);
        }
        // Exactly one receiver, AppInstallNotifyReceiver, must match; idling afterwards runs
        // anything it posted to the main looper.
        assertEquals("receivers for " + added, java.util.Collections.singletonList(AppInstallNotifyReceiver.class.getName()), names);
        ShadowLooper.idleMainLooper();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Marks the package as installed in the shadow package manager without sending any
        // broadcast, so hints stay unchanged.
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
