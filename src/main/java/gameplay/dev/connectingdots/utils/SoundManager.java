/*
 * An eagerly created singleton that plays short sound effects from a SoundPool. init must run
 * before playSound: it stores the context, creates a pool of up to four streams and loads the
 * click sound under id 1. Calling init again replaces the pool and loads the sound again.
 */
package gameplay.dev.connectingdots.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import gameplay.dev.connectingdots.R;

import java.util.HashMap;

public class SoundManager {
    private Context context;
    private static final SoundManager instance = new SoundManager();
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundIds;
    private AudioManager audioManager;

    private static final String TAG = SoundManager.class.toString();

    private SoundManager() {};

    public static SoundManager getInstance() {
        return instance;
    }

    public void playSound(int soundId) {
        if (PrefUtils.isSoundOn(context)) {
            // The cast comes before the division so it is not integer division: volume 7 of a
            // maximum 15 gives about 0.47 for both channels.
            float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Only id 1 is mapped; any other id has no entry in soundIds.
            soundPool.play(soundIds.get(soundId), volume, volume, 1, 0, 1f);
        }
    }

    public void init(Context context) {
        this.context = context;
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<Integer, Integer>();
        soundIds.put(1, soundPool.load(context, R.raw.click, 1));
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
