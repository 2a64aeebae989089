package gameplay.dev.connectingdots.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors over the "SETTINGS" file. The constructor must run once before any of them,
 * because only it sets prefs.
 */
public class SettingsStore {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public SettingsStore(Context context) {
        prefs = context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
    }

    public static int getHint() {
        // Defaults to 5 when nothing is saved.
        return prefs.getInt("HINT", 5);
    }

    public static void setColor(int color){
        editor = prefs.edit();
        editor.putInt("COLOR", color);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public static void setLevel(String color){
        editor = prefs.edit();
        // This key must match getLevel's exactly, including its casing, or saved progress is not
        // found.
        editor.putString("LEVEl", color);
        editor.commit();
    }
    public static int getFile() {
        return prefs.getInt("FILE", 1);
    }

    public static void setHint(int difficulty) {
        editor = prefs.edit();
        editor.putInt("HINT", difficulty);
        editor.commit();
    }

    public static String getLevel() {
        return prefs.getString("LEVEl",  "");
    }

    public static void setFile(int difficulty) {
        editor = prefs.edit();
        editor.putInt("FILE", difficulty);
        editor.commit();
    }
}
