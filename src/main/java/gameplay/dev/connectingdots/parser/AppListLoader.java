package gameplay.dev.connectingdots.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListLoader {
    AppListCallback listener;

    /**
     * Returns null, not a partial list, if any entry is not an object or lacks one of the three
     * fields. An empty array gives an empty list.
     */
    public ArrayList<AppInfo> parseApps(JSONArray apps) {
        ArrayList<AppInfo> appsArray = new ArrayList<AppInfo>();

        try {
            for (int i = 0; i < apps.length(); i++) {
                AppInfo appInfo = new AppInfo();
                appInfo.setName(apps.getJSONObject(i).getString("application_name"));
                appInfo.setLink(apps.getJSONObject(i).getString("application_link"));
                appInfo.setIconLink(apps.getJSONObject(i).getString("icon_link"));
                appsArray.add(appInfo);
            }
        } catch (Exception e) {
            appsArray = null;
        }
        return appsArray;
    }

    /**
     * Results go to onAppsLoaded on the context, with splash passed back so one callback can serve
     * both lists.
     */
    public void fetchApps(final Context context, String url, final boolean splash) {
        try {
            RequestQueue queue = Volley.newRequestQueue(context);
            // Example: url "apps" becomes baseUrl followed by "apps/7", since serviceId is "7".
            url = AppConfig.baseUrl + url + "/" + AppConfig.serviceId;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponse v splash", response.toString());
                                if (response != null) {
                                    // The raw response is cached under "splash_json" or
                                    // "exit_json" before any field is read, so it is kept even if
                                    // parsing below fails.
                                    if (splash)
                                        AppConfig.putStringPref(context, "splash_json", response.toString());
                                    else
                                        AppConfig.putStringPref(context, "exit_json", response.toString());


                                    // If privacy_link or ac_link is missing, the catch reports
                                    // null to the callback, although the cached JSON is already
                                    // stored.
                                    AppConfig.privacyLink = response.getString("privacy_link");
                                    AppConfig.acLink = response.getString("ac_link");

                                    JSONArray apps = response.getJSONArray("data");
                                    if (apps != null) {
                                        // context must implement AppListCallback; every outcome
                                        // reports through this cast.
                                        listener = (AppListCallback) context;
                                        listener.onAppsLoaded(parseApps(apps), splash);
                                    }
                                } else {
                                    listener = (AppListCallback) context;
                                    listener.onAppsLoaded(null, splash);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                listener = (AppListCallback) context;
                                listener.onAppsLoaded(null, splash);
                            }
                        }
                    }, new Response.ErrorListener() {

                // Request errors report null, the same as parse failures, so the callback cannot
                // tell them apart.
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());
                    listener = (AppListCallback) context;
                    listener.onAppsLoaded(null, splash);
                }
            });
            queue.add(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
            listener = (AppListCallback) context;
            listener.onAppsLoaded(null, splash);
        }
    }

    public interface AppListCallback {
        public void onAppsLoaded(ArrayList<AppInfo> apps, boolean splash);
    }
}
