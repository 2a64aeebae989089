/*
 * Lists other games fetched from a server and leaves out those already installed. With a network,
 * onCreate shows a progress dialog and sends an asynchronous GET to AppConfig.moreGamesUrl. On
 * success it parses the body into a MoreGameResponse with Gson, merges each server app into the
 * JSON list saved through PrefUtils, gives new entries a priority by server position, removes
 * entries whose package is installed and shows the rest through MoreGamesAdapter. Without a
 * network only an alert appears. On an HTTP failure the dialog closes and the list stays empty.
 */
package gameplay.dev.connectingdots.pack;

import cz.msebera.android.httpclient.Header;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import gameplay.dev.connectingdots.MoreGamesAdapter;
import gameplay.dev.connectingdots.R;
import gameplay.dev.connectingdots.model.AppInfo;
import gameplay.dev.connectingdots.model.MoreGameResponse;
import gameplay.dev.connectingdots.parser.AppConfig;
import gameplay.dev.connectingdots.utils.MusicPlayer;
import gameplay.dev.connectingdots.utils.PrefUtils;
import gameplay.dev.connectingdots.utils.SoundManager;
import gameplay.dev.connectingdots.views.DividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MoreGameActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private Typeface typeface;
    ArrayList<AppInfo> gameList = new ArrayList<>();
    Gson gson = new Gson();
    ArrayList<AppInfo> serverGames = new ArrayList<>();
    ProgressDialog progressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_game);
        SoundManager.getInstance().init(getApplicationContext());
        typeface = PackConfig.loadTypeface(getApplicationContext());
        TextView packTitle = findViewById(R.id.text_pack);

        packTitle.setTypeface(typeface);
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SoundManager.getInstance().playSound(1);
                MoreGameActivity.this.finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerview_more_games);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        if (AppConfig.isNetworkAvailable(getApplicationContext())) {

            progressDialog = new ProgressDialog(MoreGameActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            AsyncHttpClient client = new AsyncHttpClient();

            client.get(AppConfig.moreGamesUrl, null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    progressDialog.dismiss();
                    // new String(byte[]) decodes with the platform's default charset.
                    MoreGameResponse response = gson.fromJson(new String(responseBody), MoreGameResponse.class);

                    // The status is compared as the string "200"; any other value dismisses the
                    // dialog and sets no adapter.
                    if (response.getStatus().equals("200")) {
                        serverGames = response.getApps();


                        // Installed applications are read once here and checked against the merged
                        // list afterwards.
                        List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                        Type type = new TypeToken<List<AppInfo>>() {
                        }.getType();
                        for (int i = 0; i < response.getApps().size(); i++) {

                            // The saved list is reloaded on each pass, and so it includes what the
                            // previous pass saved at the end of the loop. That is how gameList
                            // builds up across server apps. An empty string means nothing has been
                            // saved yet.
                            if (PrefUtils.getPackages(getApplicationContext()).equals("")) {

                                gameList = new ArrayList();
                            } else {


                                gameList = gson.fromJson(PrefUtils.getPackages(getApplicationContext()), type);
                            }

                            // Copies the server entry field by field; priority is not copied and
                            // is set only for new entries below.
                            AppInfo appInfo = new AppInfo();

                            appInfo.setPackageName(serverGames.get(i).getPackageName());
                            appInfo.setLink(serverGames.get(i).getLink());
                            appInfo.setVersion(serverGames.get(i).getVersion());
                            appInfo.setImageUrl(serverGames.get(i).getImageUrl());
                            appInfo.setDescription(serverGames.get(i).getDescription());
                            appInfo.setCategory(serverGames.get(i).getCategory());
                            appInfo.setAppName(serverGames.get(i).getAppName());
                            appInfo.setIconUrl(serverGames.get(i).getIconUrl());
                            // contains relies on AppInfo's equals. When a saved entry matches, the
                            // saved one is kept with its stored priority.
                            if (!gameList.contains(appInfo)) {

                                gameList.add(appInfo);
                                // newly seen games get a priority by their position in the server list
                                if (i < 3) {
                                    // The object is already in the list, so the priority set after
                                    // adding is still saved. Server positions 0 to 2 get 5, 3 to 6
                                    // get 3 and 7 onward get 2.
                                    appInfo.setPriority(5);
                                } else if (i >= 3 && i < 7) {
                                    appInfo.setPriority(3);
                                } else {
                                    appInfo.setPriority(2);
                                }
                            }
                            PrefUtils.setPackages(getApplicationContext(), gson.toJson(gameList));

                        }
                        // hide games that are already installed
                        for (int i = 0; i < gameList.size(); i++) {
                            // After a removal the next entry moves into index i, so i-- keeps it
                            // from being skipped; break stops the scan because one match is
                            // enough. The list was saved before this loop, so the saved copy still
                            // holds installed games.
                            for (ApplicationInfo packageInfo : packages) {
                                if (gameList.get(i).getPackageName().equals(packageInfo.packageName)) {
                                    gameList.remove(i);
                                    i--;
                                    break;

                                }
                            }
                        }

                        recyclerView.setAdapter(new MoreGamesAdapter(MoreGameActivity.this, gameList));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    progressDialog.dismiss();
                }
            });
        } else {
            // The second setIcon replaces the first, so the dialog shows the system alert icon.
            new AlertDialog.Builder(MoreGameActivity.this)
                    .setTitle("Connection Error!")
                    .setMessage("You are not connected to Internet.")
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

    }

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
