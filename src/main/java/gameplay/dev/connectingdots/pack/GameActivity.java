package gameplay.dev.connectingdots.pack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gameplay.dev.connectingdots.R;
import gameplay.dev.connectingdots.utils.MusicPlayer;
import gameplay.dev.connectingdots.utils.PremiumState;
import gameplay.dev.connectingdots.utils.SettingsStore;
import gameplay.dev.connectingdots.utils.SoundManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Board screen for the level chosen in PackConfig. DotBoardView counts moves and reports joined
 * pairs and the solved board back here.
 */
public class GameActivity extends AppCompatActivity {
    public int moveCount = 0;
    DotBoardView board;
    GameState gameState;
    InterstitialAd interstitialAd;
    private ArrayList<String> levelStrings;
    private TextView movesText, progressText;
    private Button hintButton;

    /**
     * Stars for a result: 3 when the moves are at most the pair count, 2 up to twice that, else 1.
     */
    public static int calculateScore(int moves, int dots) {
        if (moves <= dots) {
            return 3;
        } else if (moves <= 2 * dots) {
            return 2;
        }
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, so the board's layout position is also its position on the screen, which
        // DotBoardView takes touches against.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);
        new SettingsStore(getApplicationContext());
        SoundManager.getInstance().init(this);
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playSound(1);
                finish();
            }
        });
        hintButton = findViewById(R.id.button_hint);
        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playSound(1);
                useHint();
            }
        });
        TextView title = findViewById(R.id.text_pack);
        title.setTypeface(PackConfig.loadTypeface(getApplicationContext()));
        title.setText(PackConfig.getPackName().replace("a", "") + "  Level " + PackConfig.getSelectedLevel());
        movesText = findViewById(R.id.text_moves);
        progressText = findViewById(R.id.text_progress);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The shown ad was closed, so the next one loads.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());

        levelStrings = LevelLoader.getInstance(getResources()).getLevels(PackConfig.getPackName());
        board = new DotBoardView(this, false);
        board.activity = this;
        // A square as wide as the screen, below the controls at the top.
        int side = getResources().getDisplayMetrics().widthPixels;
        int top = (int) (112 * getResources().getDisplayMetrics().density);
        board.setLayoutParams(new AbsoluteLayout.LayoutParams(side, side, 0, top));
        ((AbsoluteLayout) findViewById(R.id.mainGameLayout)).addView(board);
        board.createDotView();
        board.loadState(levelStrings.get(PackConfig.getSelectedLevel() - 1));
        gameState = GameState.STATE_PLAYING;
        refreshMoves();
        refreshProgress();
    }

    public void refreshMoves() {
        movesText.setText("Moves: " + moveCount);
    }

    public void refreshProgress() {
        progressText.setText("Pairs: " + board.getFullDotCount() + "/" + board.getDotCount());
    }

    /**
     * Shows the interstitial when one is ready. DotBoardView skips this call for premium users.
     */
    public void onPairConnected() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Saves the result, unlocks the next level of this pack and returns to the level list.
     */
    public void onBoardSolved() {
        gameState = GameState.STATE_PAUSED;
        PremiumState.getInstance(this).setBestMoves(board.boardData, moveCount);

        int nextLevel = PackConfig.getSelectedLevel() + 1;
        if (nextLevel <= levelStrings.size()) {
            Gson gson = new Gson();
            ArrayList<TotalLevel> levelEntries = new ArrayList<>();
            if (!SettingsStore.getLevel().equals("")) {
                levelEntries = gson.fromJson(SettingsStore.getLevel(), new TypeToken<List<TotalLevel>>() {}.getType());
            }
            TotalLevel packEntry = new TotalLevel();
            packEntry.setPackName(PackConfig.getPackName());
            if (levelEntries.indexOf(packEntry) == -1) {
                packEntry.setLevels(new ArrayList<Integer>());
                levelEntries.add(packEntry);
            } else {
                packEntry = levelEntries.get(levelEntries.indexOf(packEntry));
            }
            if (!packEntry.getLevels().contains(nextLevel)) {
                packEntry.getLevels().add(nextLevel);
            }
            SettingsStore.setLevel(gson.toJson(levelEntries));
        }

        int stars = calculateScore(moveCount, board.getDotCount());
        Toast.makeText(this, "Level " + PackConfig.getSelectedLevel() + " complete! " + stars + (stars == 1 ? " star" : " stars"), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * A hint lays one saved path on the board. With none left, the more-games screen opens, where
     * installing a game earns hints.
     */
    private void useHint() {
        if (SettingsStore.getHint() > 0) {
            SettingsStore.setHint(SettingsStore.getHint() - 1);
            refreshHints();
            board.applySavedPath();
        } else {
            startActivity(new Intent(this, MoreGameActivity.class));
        }
    }

    private void refreshHints() {
        hintButton.setText("Hint (" + SettingsStore.getHint() + ")");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MusicPlayer.pauseMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshHints();
        MusicPlayer.startMusic();
    }
}
