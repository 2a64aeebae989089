/*
 * Robolectric tests for the dot-connecting board. A level is opened through the static PackConfig
 * selection and solved either with touch events sent through the window or by replaying the
 * level's saved paths. The tests cover level locking and star images, the path rules (adjacency,
 * backtracking, cutting, clearing), a solve check over every shipped pack, scoring, hints, and
 * interstitials per joined pair. Settings and premium state are reached through static or
 * singleton calls, which setUp prepares by building a SettingsStore.
 */
package gameplay.dev.connectingdots.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import gameplay.dev.connectingdots.AppRun;
import gameplay.dev.connectingdots.R;
import gameplay.dev.connectingdots.utils.PremiumState;
import gameplay.dev.connectingdots.utils.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    @Before
    public void setUp() {
        AppRun.registerMedia();
        // The SettingsStore is built and discarded, so only its constructor's side effects matter;
        // the static SettingsStore calls below rely on them.
        new SettingsStore(RuntimeEnvironment.getApplication());
    }

    /**
     * PackConfig is static and GameActivity reads it while being built, so both values must be set
     * before buildActivity.
     */
    private static GameActivity openLevel(String pack, int level) {
        PackConfig.setPackName(pack);
        PackConfig.setSelectedLevel(level);
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static View levelItem(RecyclerView levels, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // throws unless the position is on screen.
        return levels.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int createdFrom(View item, int id) {
        // Reads, through Robolectric's shadow, the resource id the ImageView's drawable was made
        // from, so star images can be compared with R.mipmap ids.
        return shadowOf(((ImageView) item.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A finger on the board's cell (x, y), in screen coordinates as the system gives them. */
    private static void touch(GameActivity game, int action, Point cell) {
        // The event lands on the centre of the cell. With cellSize 100 and a board top of 200,
        // cell (2, 1) gives x 250 and y 200 + 100 + 50 = 350. Only the top offset is added, so the
        // board's left edge must be at x 0.
        DotBoardView board = game.board;
        int top = ((AbsoluteLayout.LayoutParams) board.getLayoutParams()).y;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                cell.x * board.cellSize + board.cellSize / 2f, top + cell.y * board.cellSize + board.cellSize / 2f, 0);
        game.getWindow().getDecorView().dispatchTouchEvent(event);
    }

    @Test
    public void levelListOpensLevelOneWhichIsSolvedByDrawingAndUnlocksLevelTwo() {
        Intent intent = new Intent().putExtra("packname", "5x5").putExtra("packDisplayName", "BASIC");
        ActivityController<LevelsActivity> controller = Robolectric.buildActivity(LevelsActivity.class, intent).setup();
        RecyclerView levels = controller.get().findViewById(R.id.recycle_levels);
        // Five levels: only the first is unlocked, and every other row shows a lock and is
        // disabled.
        assertEquals(5, levels.getAdapter().getItemCount());
        assertEquals(View.GONE, levelItem(levels, 0).findViewById(R.id.image_lock).getVisibility());
        for (int i = 1; i < 5; i++) {
            assertEquals(View.VISIBLE, levelItem(levels, i).findViewById(R.id.image_lock).getVisibility());
            assertFalse(levelItem(levels, i).isEnabled());
        }

        levelItem(levels, 0).performClick();
        Intent play = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), play.getComponent().getClassName());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, play).setup().get();
        assertEquals(GameState.STATE_PLAYING, game.gameState);

        DotBoardView board = game.board;
        ArrayList<ArrayList<Point>> paths = new ArrayList<>();
        // savedPathsData holds one solution path per pair, separated by '|'; parsePath turns each
        // into board cells.
        for (String path : board.savedPathsData.split("\\|")) paths.add(board.parsePath(path));
        for (ArrayList<Point> path : paths) {
            // Each path is drawn as a real gesture: down on its first cell, a move through each
            // further cell, and up on its last.
            touch(game, MotionEvent.ACTION_DOWN, path.get(0));
            for (Point cell : path.subList(1, path.size())) touch(game, MotionEvent.ACTION_MOVE, cell);
            touch(game, MotionEvent.ACTION_UP, path.get(path.size() - 1));
        }
        // One move per drawn path, so this is the fewest moves possible, matching the 3 stars in
        // the toast.
        assertEquals(paths.size(), game.moveCount);
        assertEquals(GameState.STATE_PAUSED, game.gameState);
        assertTrue(game.isFinishing());
        assertEquals("Level 1 complete! 3 stars", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming makes the list show the new result; idling the looper lets those
        // updates run before the rows are read.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        // Level 1 now shows rate3, matching its 3 stars, and level 2 is unlocked, while level 3
        // stays locked.
        assertEquals(R.mipmap.rate3, createdFrom(levelItem(levels, 0), R.id.rate));
        assertEquals(R.mipmap.rate4, createdFrom(levelItem(levels, 2), R.id.rate));
        assertEquals(View.GONE, levelItem(levels, 1).findViewById(R.id.image_lock).getVisibility());
        assertEquals(View.VISIBLE, levelItem(levels, 2).findViewById(R.id.image_lock).getVisibility());
    }

    @Test
    public void liftingTheFingerOffTheBoardStillEndsThePath() {
        GameActivity game = openLevel("5x5", 1);
        ArrayList<Point> path = game.board.parsePath(game.board.savedPathsData.split("\\|")[0]);
        touch(game, MotionEvent.ACTION_DOWN, path.get(0));
        touch(game, MotionEvent.ACTION_MOVE, path.get(1));
        // Row gridSize is one past the last row, so the finger lifts off the board. The path must
        // still be kept, with two cells, as one move.
        touch(game, MotionEvent.ACTION_UP, new Point(path.get(1).x, game.board.gridSize));
        assertNull(game.board.currentPath);
        assertEquals(View.INVISIBLE, game.board.dotView.getVisibility());
        assertEquals(2, game.board.getChainAt(path.get(1).x, path.get(1).y).size());
        assertEquals(1, game.moveCount);
    }

    @Test
    public void everyShippedLevelIsSolvedByReplayingItsSavedPaths() {
        // Each size has a plain pack "NxN" and an "aNxN" pack: 12 packs of 5 levels each.
        int[] sizes = {5, 6, 7, 8, 9, 10};
        for (int size : sizes) {
            for (String pack : new String[]{size + "x" + size, "a" + size + "x" + size}) {
                ArrayList<String> levels = LevelLoader.getInstance(RuntimeEnvironment.getApplication().getResources()).getLevels(pack);
                assertEquals(pack, 5, levels.size());
                for (int level = 1; level <= 5; level++) {
                    GameActivity game = openLevel(pack, level);
                    int pairs = game.board.getDotCount();
                    assertTrue(pack, pairs <= 17 && game.board.gridSize == size);
                    if (pack.startsWith("a")) {
                        // A level string is the grid size followed by one entry per dot, so half
                        // the split length is the pair count. For "3;1:1;1:3;2:1;3:3", 5 parts / 2
                        // = 2 pairs, since integer division drops the size part. Each "a" level
                        // must have fewer pairs than the plain level at the same position.
                        assertTrue(pack, pairs < LevelLoader.getInstance(game.getResources())
                                .getLevels(pack.substring(1)).get(level - 1).split(";").length / 2);
                    }
                    // Each applySavedPath replays one saved path, so one call per pair should fill
                    // the whole board.
                    for (int i = 0; i < pairs; i++) game.board.applySavedPath();
                    assertTrue(pack + " level " + level, game.board.isBoardSolved());
                    assertEquals(GameState.STATE_PAUSED, game.gameState);
                }
            }
        }
    }

    @Test
    public void boardRules() {
        GameActivity game = openLevel("5x5", 1);
        DotBoardView board = game.board;
        // "3;1:1" has one dot, which is no pair, and "3" has no dots; both are refused. The
        // loadState below has three dots and is refused as well.
        assertFalse(board.loadBoard("3;1:1"));
        assertFalse(board.loadBoard("3"));
        assertFalse(board.loadState("3;1:1;1:3;2:1=1:1;1:2"));
        // Pair 1 on the top row's ends, pair 2 from the middle row's left to the bottom right.
        assertTrue(board.loadState("3;1:1;1:3;2:1;3:3=1:1;1:2;1:3|2:1;3:1;3:2;2:2;2:3;3:3"));

        // Coordinates here are (x, y) from 0, while the strings use row:column from 1, so "1:3" is
        // (2, 0). Diagonal (1, 1) and (0, 1), the other pair's dot at "2:1", are both refused, so
        // the path stays at 1.
        board.startPath(0, 0, new Point(0, 0), false);
        board.extendPath(1, 1);
        board.extendPath(0, 1);
        assertEquals(1, board.currentPath.size());
        board.extendPath(1, 0);
        // Moving back onto a cell already in the path shortens the path back to it.
        board.extendPath(0, 0);
        assertEquals(1, board.currentPath.size());
        board.extendPath(1, 0);
        board.extendPath(2, 0);
        // (2, 0) is the pair's other dot, so the path is complete and (2, 1) is not added; the
        // length stays 3.
        board.extendPath(2, 1);
        assertEquals(3, board.currentPath.size());
        board.finishPath();
        ArrayList<Point> top = board.getChainAt(1, 0);
        assertEquals(1, board.getFullDotCount());

        // Pair 2 drawn across the top chain cuts it there.
        board.replayPath(board.parsePath("2:1;2:2;1:2;1:3"));
        // Crossing the top chain at (1, 0) cuts it. The same list object keeps only the cells
        // before the cut, and the end dot's chain is removed, so no pair is full.
        assertSame(top, board.getChainAt(0, 0));
        assertEquals(1, top.size());
        assertNull(board.getChainAt(2, 0));
        assertEquals(0, board.getFullDotCount());

        // Starting on a dot clears its pair's chains.
        board.replayPath(board.parsePath("1:1;1:2;1:3"));
        // Starting from the pair's other dot clears the chain already drawn from (0, 0), leaving a
        // fresh one-cell path.
        board.startPath(2, 0, new Point(0, 0), false);
        assertNull(board.getChainAt(0, 0));
        assertEquals(1, board.currentPath.size());
        board.finishPath();

        board.replayPath(board.parsePath("1:1;1:2;1:3"));
        board.replayPath(board.parsePath("2:1;2:2;2:3;3:3"));
        assertEquals(2, board.getFullDotCount());
        // Both pairs are joined, but cells 3:1 and 3:2 are empty, so the board is not solved until
        // every cell is covered, as the next route does.
        assertFalse(board.isBoardSolved());
        board.replayPath(board.parsePath("2:1;3:1;3:2;2:2;2:3;3:3"));
        assertTrue(board.isBoardSolved());
        assertTrue(game.isFinishing());

        // Eighteen pairs: the last one has an extra colour with no dot image, and still draws.
        StringBuilder eighteenPairs = new StringBuilder("6");
        // Every cell of the 6×6 grid becomes a dot, listed row by row, which gives the 18 pairs.
        for (int cell = 0; cell < 36; cell++) eighteenPairs.append(';').append(cell / 6 + 1).append(':').append(cell % 6 + 1);
        assertTrue(board.loadBoard(eighteenPairs.toString()));
        board.draw(new Canvas(Bitmap.createBitmap(6 * board.cellSize, 6 * board.cellSize, Bitmap.Config.ARGB_8888)));

        // calculateScore takes moves and pairs. At 4 pairs, 4 moves give 3, both 5 and 8 moves
        // give 2, and 9 moves give 1.
        assertEquals(3, GameActivity.calculateScore(4, 4));
        assertEquals(2, GameActivity.calculateScore(5, 4));
        assertEquals(2, GameActivity.calculateScore(8, 4));
        assertEquals(1, GameActivity.calculateScore(9, 4));
    }

    @Test
    public void hintReplaysAPathUntilNoneAreLeftThenOpensMoreGames() {
        SettingsStore.setHint(1);
        GameActivity game = openLevel("6x6", 2);
        game.findViewById(R.id.button_hint).performClick();
        // One hint replays one saved path and uses up the single hint.
        assertEquals(1, game.board.getFullDotCount());
        assertEquals(0, SettingsStore.getHint());
        assertNull(shadowOf(game).getNextStartedActivity());

        // With no hints left, no path is replayed; the click opens MoreGameActivity instead.
        game.findViewById(R.id.button_hint).performClick();
        assertEquals(1, game.board.getFullDotCount());
        assertEquals(MoreGameActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void joiningAPairShowsTheInterstitialExceptForPremium() {
        // A one-element array so the anonymous listener can change the count.
        final int[] shown = {0};
        AdListener counter = new AdListener() {
            @Override
            public void onAdOpened() {
                shown[0]++;
            }
        };
        GameActivity game = openLevel("7x7", 1);
        // The listener is set on the activity's existing interstitial, so only shows after this
        // point are counted.
        game.interstitialAd.setAdListener(counter);
        game.board.applySavedPath();
        assertEquals(1, shown[0]);

        PremiumState.getInstance(game).premium = true;
        // The pair is still joined, but with premium set the interstitial does not open again.
        game.board.applySavedPath();
        assertEquals(2, game.board.getFullDotCount());
        assertEquals(1, shown[0]);
    }
}
