/*
 * Keeps the hint count, file number, pack color and the saved pack list JSON in the private
 * "SETTINGS" preferences file, through static methods. Only the constructor sets the static prefs,
 * so an instance must be built before any getter or setter is called. Each setter commits
 * synchronously.
 */
package gameplay.dev.connectingdots.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public SettingsStore(Context context) {
        prefs = context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
    }

    public static int getHint() {
        // Five hints until a value is stored.
        return prefs.getInt("HINT", 5);
    }

    public static void setColor(int color){
        editor = prefs.edit();
        editor.putInt("COLOR", color);
        editor.commit();
    }

    public static void setLevel(String levelsJson){
        editor = prefs.edit();
        editor.putString("LEVEl", levelsJson);
        editor.commit();
    }
    public static int getFile() {
        return prefs.getInt("FILE", 1);
    }

    public static void setHint(int hint) {
        editor = prefs.edit();
        editor.putInt("HINT", hint);
        editor.commit();
    }

    public static String getLevel() {
        // The key must be spelled exactly as in setLevel, "LEVEl", or stored data is not found.
        return prefs.getString("LEVEl",  "");
    }

    public static void setFile(int file) {
        editor = prefs.edit();
        editor.putInt("FILE", file);
        editor.commit();
    }
}
