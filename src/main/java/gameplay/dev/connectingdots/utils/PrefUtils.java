/*
 * Reads and writes four app settings in the default SharedPreferences: the music, sound and rated
 * flags and a JSON string of game packages. Each setter uses commit, which writes synchronously,
 * so the value is on disk when the call returns.
 */
package gameplay.dev.connectingdots.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefUtils {

    public static void setMusic(Context context, boolean musicOn) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("pref_music", musicOn)
                .commit();
    }
    public static void setRate(Context context, boolean rated) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("pref_rate", rated)
                .commit();
    }

    public static void setSound(Context context, boolean soundOn) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("pref_sound", soundOn)
                .commit();
    }
    public static void setPackages(Context context, String packagesJson) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("pref_packages", packagesJson)
                .commit();
    }

    public static boolean isMusicOn(Context context) {
        // Music defaults to on until it is set to false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_music", true);
    }
    public static boolean isRated(Context context) {
        // Reports not rated until setRate stores true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_rate", false);
    }

    public static boolean isSoundOn(Context context) {
        // Sound defaults to on, like music.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_sound", true);
    }
    public static String getPackages(Context context) {
        // An empty string means no list is saved; MoreGameActivity checks for it before parsing.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_packages", "");
    }

}
