package gameplay.dev.connectingdots.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Premium flag and the fewest moves each solved board took, kept in the "PREMIUM" file. There is
 * no purchase flow, so premium stays false unless the stored flag is set.
 */
public class PremiumState {
    private static PremiumState instance;
    private Context appContext;
    private SharedPreferences prefs;
    public boolean premium;

    private PremiumState(Context context) {
        appContext = context;
        prefs = context.getSharedPreferences("PREMIUM", Context.MODE_PRIVATE);
        premium = prefs.getBoolean("premium", false);
    }

    /**
     * One instance per application context.
     */
    public static PremiumState getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new PremiumState(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The fewest moves saved for the board string, or 0 when it was never solved.
     */
    public int getBestMoves(String board) {
        return prefs.getInt(board, 0);
    }

    /**
     * Keeps moves only when the board has no result yet or this one took fewer moves.
     */
    public void setBestMoves(String board, int moves) {
        int best = getBestMoves(board);
        if (best == 0 || moves < best) {
            prefs.edit().putInt(board, moves).commit();
        }
    }
}
