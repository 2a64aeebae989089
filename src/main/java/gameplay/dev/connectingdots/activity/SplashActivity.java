package gameplay.dev.connectingdots.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import gameplay.dev.connectingdots.R;
import gameplay.dev.connectingdots.adapter.SplashAdapter;
import gameplay.dev.connectingdots.network.TokenFetchTask;
import gameplay.dev.connectingdots.parser.AppConfig;
import gameplay.dev.connectingdots.parser.AppInfo;
import gameplay.dev.connectingdots.parser.AppListLoader;
import gameplay.dev.connectingdots.parser.NetworkChangeReceiver;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen. Start opens MainActivity; below it a grid of other apps, fetched whenever the
 * network comes up.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener, AppListLoader.AppListCallback {
    private AppListLoader appLoader;
    private NetworkChangeReceiver networkReceiver;
    private RecyclerView appList;
    private SplashAdapter adapter;

    /**
     * The adapter gets its own copy, since SplashAdapter.setItems clears the list it holds before
     * refilling it from the one given.
     */
    private void showApps(ArrayList<AppInfo> apps) {
        if (adapter == null) {
            adapter = new SplashAdapter(this, new ArrayList<>(apps));
            appList.setAdapter(adapter);
        } else {
            adapter.setItems(apps);
        }
    }

    /**
     * Rebuilds the splash list from the reply AppListLoader cached under "splash_json", as
     * ExitActivity.loadCachedApps does for the exit list. With nothing cached it stays empty.
     */
    private void loadCachedApps() {
        String jsonStr = AppConfig.getStringPref(this, "splash_json");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                ArrayList<AppInfo> apps = appLoader.parseApps(new JSONObject(jsonStr).getJSONArray("data"));
                if (apps != null) {
                    AppConfig.splashApps = apps;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Online, the splash list is fetched again; offline, the list last loaded is shown, or the
     * cached one when none was loaded since launch.
     */
    public void onNetworkChanged() {
        if (AppConfig.isNetworkAvailable(this)) {
            appLoader.fetchApps(this, "app_link/sample_studio_splash/", true);
        } else {
            if (AppConfig.splashApps.isEmpty()) {
                loadCachedApps();
            }
            showApps(AppConfig.splashApps);
        }
    }

    @Override
    public void onAppsLoaded(ArrayList<AppInfo> apps, boolean splash) {
        if (splash && apps != null) {
            AppConfig.splashApps = apps;
            showApps(AppConfig.splashApps);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_start) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appLoader = new AppListLoader();
        findViewById(R.id.button_start).setOnClickListener(this);
        appList = findViewById(R.id.rvAppList);
        // Three columns, vertical, not reversed, as on the exit screen.
        appList.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        // The device registers once; TokenFetchTask sets "token" when the server accepts it.
        if (!AppConfig.getBooleanPref(this, "token")) {
            new TokenFetchTask(this).execute(AppConfig.serviceId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
