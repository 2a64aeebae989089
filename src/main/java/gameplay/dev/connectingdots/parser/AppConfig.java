package gameplay.dev.connectingdots.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import gameplay.dev.connectingdots.R;

import java.util.ArrayList;

/**
 * Shared static state plus SharedPreferences helpers. All prefs live in one private file named
 * after the app_name string.
 */
public class AppConfig {

	public static String baseUrl = "http://catalog.example/service/";
	public static String serviceId = "7";
	public static String moreGamesUrl = "http://moregames.example/lwp//index.php/c_psdata/get_psdata_new?group_id=200";
	public static String tokenUrl = "http://token.example/app/service/Gstore/register";

	public static String privacyLink, acLink;
    /**
     * These shared lists are only created here, not filled.
     */
    public static ArrayList<AppInfo> splashApps = new ArrayList<>();
    public static ArrayList<AppInfo> exitApps = new ArrayList<>();

	/**
	 * False when no network is active or it is not connected yet. Needs the ACCESS_NETWORK_STATE
	 * permission.
	 */
	public static Boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * A null context returns the same default as an absent key.
	 */
	public static String getStringPref(Context context, String key) {
		if (context != null) {
			final SharedPreferences mPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
			String value = mPref.getString(key, "");
			return value;
		}
		return "";
	}

	/**
	 * commit() writes synchronously and blocks until stored. Unlike the getters, a null context
	 * throws here.
	 */
	public static void putStringPref(Context context, String key, String value) {
		SharedPreferences mPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void putBooleanPref(Context context, String key, boolean value) {
		SharedPreferences mPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * A null context and an absent key both give false.
	 */
	public static boolean getBooleanPref(Context context, String key) {
		if (context != null) {
			final SharedPreferences mPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
			boolean value = mPref.getBoolean(key, false);
			return value;
		}
		return false;
    }
}
