/*
 * Exit screen that shows a three-column grid of promoted apps with Yes, No and Rate buttons. The
 * app list arrives either through the AppListLoader callback onAppsLoaded, which acts only on
 * non-splash results, or, when offline, from JSON cached under the "exit_json" preference. Both
 * paths store the list in the shared AppConfig.exitApps and hand it to showApps. A
 * NetworkChangeReceiver is created and registered in onResume and unregistered in onPause. Yes
 * closes the screen, No returns to SplashActivity, Rate opens the store page, and the back key is
 * ignored.
 */
package gameplay.dev.connectingdots.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;

import gameplay.dev.connectingdots.R;
import gameplay.dev.connectingdots.adapter.SplashAdapter;
import gameplay.dev.connectingdots.parser.AppConfig;
import gameplay.dev.connectingdots.parser.AppInfo;
import gameplay.dev.connectingdots.parser.AppListLoader;
import gameplay.dev.connectingdots.parser.NetworkChangeReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener, AppListLoader.AppListCallback {
    private AppListLoader appLoader;
    private NetworkChangeReceiver networkReceiver;
    private RecyclerView appList;
    private SplashAdapter adapter;
    private GridLayoutManager layoutManager;
    private TextView yesView, noView;
    private LinearLayout rateUsView;


    /**
     * The first call creates the adapter over a copy of the list and attaches the layout manager
     * built in onCreate. Later calls pass the list to setItems, which clears the adapter's own list
     * before refilling it, so that list must not be the one passed.
     */
    private void showApps(ArrayList<AppInfo> apps) {
        appList.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new SplashAdapter(ExitActivity.this, new ArrayList<>(apps));
            appList.setLayoutManager(layoutManager);
            appList.setAdapter(adapter);
        } else {
            adapter.setItems(apps);
        }
    }

    /**
     * The flag chooses the exit or splash list path; the loader gets its opposite as its splash
     * flag.
     */
    private void loadApps(boolean exit) {
        if (exit) {
            // With exit true the loader gets splash=false, which is the only flag value
            // onAppsLoaded acts on.
            appLoader.fetchApps(this, "app_link/sample_studio_exit/", !exit);
        } else {
            appLoader.fetchApps(this, "app_link/sample_studio_splash/", !exit);
        }
    }


    private void bindViews() {
        appList = findViewById(R.id.rvAppList);
        yesView = findViewById(R.id.txtYes);
        yesView.setOnClickListener(this);
        noView = findViewById(R.id.txtNo);
        noView.setOnClickListener(this);
        rateUsView = findViewById(R.id.llRateUs);
        rateUsView.setOnClickListener(this);
        // The shimmer placeholder starts animating as soon as the views are bound.
        ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        shimmerFrameLayout.startShimmer();
    }

    private void loadCachedApps() {
        // TextUtils.isEmpty covers both a missing and an empty preference, and in that case
        // nothing is parsed or shown.
        String jsonStr = AppConfig.getStringPref(this, "exit_json");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // Each link overwrites the shared AppConfig value only when the cached JSON holds
                // a non-empty string, so earlier values survive a missing key.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    AppConfig.acLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    AppConfig.privacyLink = jsonObject.optString("privacy_link");
                }
                // getJSONArray throws if "data" is missing or is not an array. The catch below
                // then skips the list, while any links read above stay updated.
                JSONArray array = jsonObject.getJSONArray("data");
                if (array.length() != 0) {
                    AppConfig.exitApps = appLoader.parseApps(array);
                    showApps(AppConfig.exitApps);
                } else {
                    // An empty array still replaces the list and is shown, so the grid clears
                    // instead of keeping stale entries.
                    AppConfig.exitApps = new ArrayList<>();
                    showApps(AppConfig.exitApps);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAppsLoaded(ArrayList<AppInfo> apps, boolean splash) {
        if (!splash) {
            if (apps != null) {
                AppConfig.exitApps = apps;
            } else {
                AppConfig.exitApps = new ArrayList<>();
            }
            showApps(AppConfig.exitApps);
        }
    }

    public void refreshApps() {
        // Online, a fetch is requested and any list already in AppConfig.exitApps is shown at
        // once; when that list is empty, loadApps(true) is called a second time. Offline, the
        // cached JSON is used.
        if (AppConfig.isNetworkAvailable(this)) {
            loadApps(true);
            // Relies on AppConfig.exitApps being non-null at this point.
            if (AppConfig.exitApps.size() > 0) {
                showApps(AppConfig.exitApps);
            } else {
                loadApps(true);
            }
        } else {
            loadCachedApps();
        }
    }

    public void openRateLink() {
        // The market: scheme needs an app that handles it. Without one, startActivity throws
        // ActivityNotFoundException and a toast is shown.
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

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtYes) {
            finish();
        } else if (v.getId() == R.id.txtNo) {
            // No starts SplashActivity before finishing, so the user goes back into the app
            // instead of leaving it.
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else if (v.getId() == R.id.llRateUs) {
            openRateLink();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        // The loader must exist before refreshApps or loadCachedApps run, because both reach it
        // through loadApps or parseApps.
        appLoader = new AppListLoader();
        bindViews();
        // Three columns, vertical, not reversed.
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; the field holds the receiver from the latest
        // resume.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is built on each resume and given this activity.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
