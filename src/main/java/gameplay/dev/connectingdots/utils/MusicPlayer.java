/*
 * Keeps one looping background-music MediaPlayer in static fields. The constructor must run first
 * to create the player and store the context. startMusic plays only when music is not disabled and
 * the music preference is on; pauseMusic skips a player that was never created.
 */
package gameplay.dev.connectingdots.utils;

import android.content.Context;
import android.media.MediaPlayer;

import gameplay.dev.connectingdots.R;

public class MusicPlayer {
    public static MediaPlayer player;
    static Context appContext;
    public static Boolean musicDisabled = false;

    public MusicPlayer(Context context) {
        MusicPlayer.appContext = context;

        player = MediaPlayer.create(context, R.raw.game_bgm);
        player.setLooping(true);
    }

    public static void startMusic() {
        if (!musicDisabled && player != null && PrefUtils.isMusicOn(appContext)) {
            player.start();
        }
    }

    public static void pauseMusic() {
        if (player != null) player.pause();

    }

    public static void releaseMusic() {
        player.release();
    }
}
