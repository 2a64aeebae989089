/*
 * Draws a grid puzzle in which pairs of numbered dots are joined by paths, turns touch gestures
 * into those paths, and reports moves, progress and a solved board to the GameActivity in
 * `activity`. loadState fills the board through loadBoard and loadSavedPaths. A touch down calls
 * startPath, each move calls extendPath, and lifting calls finishPath, which hands the path to
 * registerChain. Each cell has one owning chain, stored in `chainGrid` and mirrored in the
 * `chains` set. applySavedPath replays a stored route through the same three steps. createDotView
 * must run before loadBoard or any resize, since layoutDotView uses `dotView`, and `activity` must
 * be set before a path is finished.
 */
package gameplay.dev.connectingdots.pack;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import gameplay.dev.connectingdots.R;
import gameplay.dev.connectingdots.utils.PremiumState;
import gameplay.dev.connectingdots.views.RoundedColorView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Random;

public class DotBoardView extends View implements View.OnTouchListener {
    /**
     * Every finished path. ArrayList hashes by its contents, so a list must leave this set before
     * it is changed and rejoin it afterwards, as trimChain and clearChain do.
     */
    HashSet<ArrayList<Point>> chains = new HashSet();
    /**
     * Cached by layoutDotView. onTouch divides by it, so layoutDotView must run before the first
     * touch.
     */
    int cellSize;
    RoundedColorView dotView = null;
    ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Owning chain of each cell, indexed [x][y] and fixed at 16 by 16. Empty cells hold null.
     */
    Object[][] chainGrid = new Object[16][16];
    Paint fillPaint;
    /**
     * The path being drawn. It is null between gestures, and its first point gives its colour.
     */
    ArrayList<Point> currentPath = null;
    /**
     * The board's layout position. onTouch subtracts it from raw touch coordinates.
     */
    Point origin;
    public int viewWidth;
    public int viewHeight;
    int gridSize = 5;
    int dotSize;
    /**
     * Indexed [x][y]. 0 is an empty cell, and n > 0 marks an endpoint of pair n.
     */
    int[][] dotValues = new int[16][16];
    Paint dotPaint;
    Paint linePaint;
    /**
     * When set, touches are consumed and ignored.
     */
    boolean readOnly;

    public GameActivity activity = null;
    /**
     * Random colours for dot numbers past the seventeen resource colours, kept so a number keeps
     * its colour.
     */
    Hashtable<Integer, Integer> extraColors = new Hashtable<Integer, Integer>();

    /**
     * Cells of currentPath, each with the value 1. Lookups match Points by coordinates. onDraw
     * stops drawing other chains at these cells.
     */
    Hashtable<Point, Integer> visitedPoints = new Hashtable<Point, Integer>();
    public String boardData = null;
    /**
     * Keyed by pathToString of the normalized path, so one route saved in either direction is
     * stored once.
     */
    Hashtable<String, ArrayList<Point>> savedPaths = new Hashtable<String, ArrayList<Point>>();
    public String savedPathsData = null;

    /**
     * Dot endpoints in pair order, two per dot number, so size / 2 is the pair count.
     */
    ArrayList<Point> dotPoints = new ArrayList<>();


    private int colorsLoaded = 0;

    public DotBoardView(Context context, boolean isReadOnly) {
        super(context);


        // Index i holds the colour of dot number i + 1. The order must match the chains of checks
        // in bitmapForPaint and drawableForColor.
        if (colorsLoaded == 0) {
            colors.add(context.getResources().getColor(R.color.dots1));
            colors.add(context.getResources().getColor(R.color.dots2));
            colors.add(context.getResources().getColor(R.color.dots3));
            colors.add(context.getResources().getColor(R.color.dots4));
            colors.add(context.getResources().getColor(R.color.dots5));
            colors.add(context.getResources().getColor(R.color.dots6));
            colors.add(context.getResources().getColor(R.color.dots7));
            colors.add(context.getResources().getColor(R.color.dots8));
            colors.add(context.getResources().getColor(R.color.dots9));
            colors.add(context.getResources().getColor(R.color.dots10));
            colors.add(context.getResources().getColor(R.color.dots11));
            colors.add(context.getResources().getColor(R.color.dots12));
            colors.add(context.getResources().getColor(R.color.dots13));
            colors.add(context.getResources().getColor(R.color.dots14));
            colors.add(context.getResources().getColor(R.color.dots15));
            colors.add(context.getResources().getColor(R.color.dots16));
            colors.add(context.getResources().getColor(R.color.dots17));

            colorsLoaded = 1;
        }

        fillPaint = new Paint();
        // The colour is replaced for each chain in onDraw before any fill.
        fillPaint.setColor(Color.rgb(0, 0, 0));
        fillPaint.setStyle(Paint.Style.FILL);

        dotPaint = new Paint();
        // This colour and the line colour are set again in onDraw before each use.
        dotPaint.setColor(Color.rgb(1, 1, 1));
        dotPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setColor(Color.rgb(1, 1, 1));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        readOnly = isReadOnly;
        // The view is its own touch listener, so onTouch receives every gesture on the board.
        setOnTouchListener(this);

        titleBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.title);


        jelly1Bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.jelly1);
        jelly2Bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.jelly2);
        jelly3Bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.jelly3);
        jelly4Bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.jelly4);
        jelly5Bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.jelly5);
        jelly6Bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.jelly6);
        jelly7Bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.jelly7);
        jelly8Bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.jelly8);
        jelly9Bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.jelly9);
        jelly10Bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.jelly10);

        // All seven icon bitmaps decode the same launcher image, one for each of colours 11 to 17.
        iconBitmap1 = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);
        iconBitmap2 = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);
        iconBitmap3 = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);
        iconBitmap4 = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);
        iconBitmap5 = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);
        iconBitmap6 = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);
        iconBitmap7 = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);


    }



    /**
     * Tile image drawn behind every cell.
     */
    Bitmap titleBitmap;


    private Bitmap jelly1Bitmap;
    private Bitmap jelly2Bitmap;
    private Bitmap jelly3Bitmap;
    private Bitmap jelly4Bitmap;
    private Bitmap jelly5Bitmap;
    private Bitmap jelly6Bitmap;
    private Bitmap jelly7Bitmap;
    private Bitmap jelly8Bitmap;
    private Bitmap jelly9Bitmap;
    private Bitmap jelly10Bitmap;

    private Bitmap iconBitmap1;
    private Bitmap iconBitmap2;
    private Bitmap iconBitmap3;
    private Bitmap iconBitmap4;
    private Bitmap iconBitmap5;
    private Bitmap iconBitmap6;
    private Bitmap iconBitmap7;

    /**
     * Compares the paint's colour with the seventeen resource colours in order and returns the
     * image for the first match: jelly images for colours 1 to 10, the launcher icon for 11 to 17.
     * It returns null for any other colour, such as a random extra colour from colorAt.
     */
    private Bitmap bitmapForPaint(Paint paint) {
        if (paint.getColor() == getResources().getColor(R.color.dots1)) {
            return jelly1Bitmap;
        } else if (paint.getColor() == getResources().getColor(R.color.dots2)) {
            return jelly2Bitmap;
        } else if (paint.getColor() == getResources().getColor(R.color.dots3)) {
            return jelly3Bitmap;
        } else if (paint.getColor() == getResources().getColor(R.color.dots4)) {
            return jelly4Bitmap;
        } else if (paint.getColor() == getResources().getColor(R.color.dots5)) {
            return jelly5Bitmap;
        } else if (paint.getColor() == getResources().getColor(R.color.dots6)) {
            return jelly6Bitmap;
        } else if (paint.getColor() == getResources().getColor(R.color.dots7)) {
            return jelly7Bitmap;
        } else if (paint.getColor() == getResources().getColor(R.color.dots8)) {
            return jelly8Bitmap;
        } else if (paint.getColor() == getResources().getColor(R.color.dots9)) {
            return jelly9Bitmap;
        } else if (paint.getColor() == getResources().getColor(R.color.dots10)) {
            return jelly10Bitmap;
        } else if (paint.getColor() == getResources().getColor(R.color.dots11)) {
            return iconBitmap1;
        } else if (paint.getColor() == getResources().getColor(R.color.dots12)) {
            return iconBitmap2;
        } else if (paint.getColor() == getResources().getColor(R.color.dots13)) {
            return iconBitmap3;
        } else if (paint.getColor() == getResources().getColor(R.color.dots14)) {
            return iconBitmap4;
        } else if (paint.getColor() == getResources().getColor(R.color.dots15)) {
            return iconBitmap5;
        } else if (paint.getColor() == getResources().getColor(R.color.dots16)) {
            return iconBitmap6;
        } else if (paint.getColor() == getResources().getColor(R.color.dots17)) {
            return iconBitmap7;
        }
        return null;
    }


    /**
     * Uses the same colour-to-image mapping as bitmapForPaint, but returns a new Drawable on each
     * call, which serves as the floating dot's background. It returns null for an unmatched
     * colour.
     */
    private Drawable drawableForColor(int color) {
        if (color == getResources().getColor(R.color.dots1)) {
            return getResources().getDrawable(R.mipmap.jelly1);
        } else if (color == getResources().getColor(R.color.dots2)) {
            return getResources().getDrawable(R.mipmap.jelly2);
        } else if (color == getResources().getColor(R.color.dots3)) {
            return getResources().getDrawable(R.mipmap.jelly3);
        } else if (color == getResources().getColor(R.color.dots4)) {
            return getResources().getDrawable(R.mipmap.jelly4);
        } else if (color == getResources().getColor(R.color.dots5)) {
            return getResources().getDrawable(R.mipmap.jelly5);
        } else if (color == getResources().getColor(R.color.dots6)) {
            return getResources().getDrawable(R.mipmap.jelly6);
        } else if (color == getResources().getColor(R.color.dots7)) {
            return getResources().getDrawable(R.mipmap.jelly7);
        } else if (color == getResources().getColor(R.color.dots8)) {
            return getResources().getDrawable(R.mipmap.jelly8);
        } else if (color == getResources().getColor(R.color.dots9)) {
            return getResources().getDrawable(R.mipmap.jelly9);
        } else if (color == getResources().getColor(R.color.dots10)) {
            return getResources().getDrawable(R.mipmap.jelly10);
        } else if (color == getResources().getColor(R.color.dots11)) {
            return getResources().getDrawable(R.mipmap.ic_launcher);
        } else if (color == getResources().getColor(R.color.dots12)) {
            return getResources().getDrawable(R.mipmap.ic_launcher);
        } else if (color == getResources().getColor(R.color.dots13)) {
            return getResources().getDrawable(R.mipmap.ic_launcher);
        } else if (color == getResources().getColor(R.color.dots14)) {
            return getResources().getDrawable(R.mipmap.ic_launcher);
        } else if (color == getResources().getColor(R.color.dots15)) {
            return getResources().getDrawable(R.mipmap.ic_launcher);
        } else if (color == getResources().getColor(R.color.dots16)) {
            return getResources().getDrawable(R.mipmap.ic_launcher);
        } else if (color == getResources().getColor(R.color.dots17)) {
            return getResources().getDrawable(R.mipmap.ic_launcher);
        }
        return null;
    }

    // Cell values at or above this are not drawn as dots and do not start a path
    static int blockValue = 144;

    /**
     * The index is a dot number minus one. For example, dot 20 gives index 19, which is past the
     * 17 resource colours, so it reads or creates an extra colour.
     */
    protected int colorAt(int index) {
        if (index < colors.size()) {
            return colors.get(index);
        }
        else if (extraColors.get(index) != null) {
            return extraColors.get(index);
        }
        else {
            // The new colour is stored under its index, so later draws of the same number use it
            // again.
            Random random = new Random();
            int color = Color.rgb(random.nextInt(), random.nextInt(), random.nextInt());
            extraColors.put(index, color);
            return color;
        }
    }

    /**
     * The height comes before the width in the parameters. Scaling a 200 by 200 image to 95 by 95
     * uses a factor of 0.475 on both axes. Each call creates a new bitmap without filtering.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedHeight, int wantedWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float)wantedWidth / width, (float)wantedHeight / height);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    public String pathToString(ArrayList<Point> path)
    {
        // A null or empty path gives an empty string, which is never a key of a real path.
        if (path == null || path.size() == 0) return "";
        StringBuilder string = new StringBuilder();
        for (int i = 0; i < path.size(); i++)
        {
            Point point = path.get(i);

            // Writes row (y) before column (x), both 1-based, matching the board format and
            // parsePath. For example, (0,0),(1,0) becomes "1:1;1:2".
            string.append((point.y + 1));
            string.append(":");
            string.append((point.x + 1));
            if (i < path.size() - 1) string.append(";");
        }
        return string.toString();
    }

    protected void finishPath() {
        if (currentPath != null) {
            // The path is registered before the solved check. A tap leaves a one-cell chain.
            registerChain(currentPath);
            if (currentPath.size() >= 2) {
                Point point1 = currentPath.get(0);
                Point point2 = currentPath.get(currentPath.size() - 1);
                // The callback fires only for a path joining two different cells with the same
                // positive dot number, and only when the premium flag is off.
                if ((point1.x != point2.x || point1.y != point2.y) &&
                        dotValues[point1.x][point1.y] == dotValues[point2.x][point2.y] &&
                        dotValues[point1.x][point1.y] > 0) {
                    if (!PremiumState.getInstance(activity.getApplicationContext()).premium) {
                        activity.onPairConnected();
                    }
                }
            }
            // This is cleared before the redraw. Otherwise onDraw would still stop other chains'
            // lines at the cells of the path just finished.
            visitedPoints.clear();
            currentPath = null;
            // Every finished gesture counts as a move, a single tap included.
            activity.moveCount++;

            invalidate();

            activity.refreshMoves();

            activity.refreshProgress();

            if (isBoardSolved()) {
                activity.onBoardSolved();

            }
        }
    }

    /**
     * Cuts currentPath at the first occurrence of (x, y), removing that cell and everything after
     * it from the path and from visitedPoints. From A,B,C,D, cutting at B gives count 4 - 1 = 3
     * and leaves A. currentPath must not be null. If the cell is absent, nothing changes.
     */
    protected void truncatePathTo(int x, int y) {
        boolean found = false;
        int index = 0;
        for (int i = 0; i < currentPath.size(); i++){
            Point point = currentPath.get(i);
            if (point.x == x && point.y == y) {
                found = true;
                index = i;
                break;
            }
        }

            if (found) {
                int count = currentPath.size() - index;

                for (int i = 0; i < count; i++) {
                    visitedPoints.remove(currentPath.get(currentPath.size() - 1));
                    currentPath.remove(currentPath.size() - 1);
                }
            }

    }


    /**
     * A touch or replay on a dot starts a new path there. A touch on an empty cell of an existing
     * chain resumes that chain from that cell. A touch on an empty cell with no chain leaves
     * currentPath as it was. When fromTouch is false, touchPoint is unused and the floating dot
     * stays hidden.
     */
    protected void startPath(int x, int y, Point touchPoint, boolean fromTouch) {
        if (!fromTouch)
            dotView.setVisibility(INVISIBLE);

        if (dotValues[x][y] >= 0) {
            int dotValue = dotValues[x][y];
            ArrayList<Point> chain = getChainAt(x, y);

            // Centres the floating dot on the finger.
            if (fromTouch) {
                layoutDotView(touchPoint.x - this.dotSize / 2, touchPoint.y - this.dotSize / 2);
            }

            // The floating dot takes the dot's colour. On an empty chain cell it takes the colour
            // of the chain's first point.
            if (dotValue > 0) {
                if (fromTouch) {
                    dotView.setColor(colorAt(dotValue - 1));
                    dotView.setBackgroundDrawable(drawableForColor(colorAt(dotValue - 1)));
                }
            } else if (chain != null) {
                Point point = chain.get(0);
                if (fromTouch) {
                    dotView.setColor(colorAt((dotValues[point.x][point.y]) - 1));
                    dotView.setBackgroundDrawable(drawableForColor(colorAt(dotValues[point.x][point.y] - 1)));
                }
            }

            // Starting on a dot throws away both the chain through this dot and the chain through
            // its partner, so the pair is redrawn from scratch.
            if (dotValue > 0 && dotValue < blockValue) {
                ArrayList<Point> currentChain = getChainAt(x, y);
                if (currentChain != null)
                    clearChain(currentChain);

                    Point matchingPoint = findPartner(x, y);
                ArrayList<Point> partnerChain = getChainAt(matchingPoint.x, matchingPoint.y);
                if (partnerChain != null)
                    clearChain(partnerChain);

                // The new path holds only the starting dot, which is marked visited so it is not
                // added twice.
                Point startingPoint = new Point(x, y);
                currentPath = new ArrayList<Point>();
                currentPath.add(startingPoint);
                visitedPoints.put(startingPoint, 1);

                if (fromTouch)
                    dotView.setVisibility(VISIBLE);

                invalidate();
            } else if (chain != null) {
                int i = 0;
                while (i < chain.size()) {
                    Point point2 = chain.get(i);

                    setChainAt(null, point2.x, point2.y);
                    i++;
                }
                chains.remove(chain);

                currentPath = chain;

                // The cut removes the touched cell and everything after it, and the cell is then
                // appended again. From A,B,C,D touched at C this leaves A,B,C.
                truncatePathTo(x, y);

                Point startingPoint = new Point(x, y);
                currentPath.add(startingPoint);

                // The whole resumed path is marked visited so onDraw stops other chains where they
                // meet it.
                for (int j = 0; j < currentPath.size(); j++) {
                    visitedPoints.put(currentPath.get(j), 1);
                }

                if (fromTouch)
                    dotView.setVisibility(VISIBLE);

                invalidate();
            }
        }
    }

    protected void setChainAt(ArrayList<Point> chain, int x, int y) {
        // Column or row indexes of 16 or more are ignored.
        if (x < 16 && y < 16) chainGrid[x][y] = chain;
    }

    /**
     * Cuts a chain at (x, y), dropping that cell and all later ones and unmapping each from
     * chainGrid. From A,B,C,D cut at C, count = 4 - 2 = 2, which pops D and C and leaves A,B. With
     * sure false, a match at index 0 is left alone, so the chain's first point survives.
     */
    protected void trimChain(ArrayList<Point> chain, int x, int y, boolean sure) {
        boolean found = false;
        int indexOfMatch = -1;

        for (int i = 0; i < chain.size(); i++) {
            Point point = chain.get(i);

            if (point.x == x && point.y == y) {
                found = true;
                indexOfMatch = i;
                break;
            }
        }

        if (found && (sure || indexOfMatch != 0)) {
            // The chain leaves the set before shrinking and returns afterwards, because its hash
            // changes with its contents.
            chains.remove(chain);
            int count = chain.size() - indexOfMatch;
            for (int i = 0; i < count; i++) {
                popLastPoint(chain);
            }
            chains.add(chain);
        }
    }

    @Override
    public int getDrawingCacheQuality() {
        return super.getDrawingCacheQuality();
    }

    // Board format: size;row:col;row:col;... with each pair of endpoints sharing one dot number
    public boolean loadBoard(String boardString) {
        String[] parts = boardString.split(";");
        // Needs the size plus an even number of endpoint fields, so the part count must be odd and
        // above 1. For example, "5;1:1;5:5" has 3 parts and gives a 5 by 5 grid with dot 1 at
        // (0,0) and (4,4). A non-number makes Integer.parseInt throw rather than return false.
        if (parts.length <= 1 || parts.length % 2 == 0) return false;
        int dotIndex;
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                dotValues[x][y] = 0;
            }
        }
        dotPoints.clear();

        // The arrays are 16 by 16, so the size and every coordinate must stay within 16.
        gridSize = Integer.parseInt(parts[0]);

        dotIndex = 1;
        // Each loop pass reads one pair and gives both ends the same dot number, counting from 1.
        for (int i = 1; i < parts.length; i += 2) {
            String[] startPoints = parts[i].split(":");
            int y = Integer.parseInt(startPoints[0]) - 1;
            int x = Integer.parseInt(startPoints[1]) - 1;

            dotValues[x][y] = dotIndex;
            dotPoints.add(new Point(x, y));

            String[] endPoints = parts[i + 1].split(":");
            y = Integer.parseInt(endPoints[0]) - 1;
            x = Integer.parseInt(endPoints[1]) - 1;

            dotValues[x][y] = dotIndex;
            dotPoints.add(new Point(x, y));

            dotIndex += 1;
        }
        // dotIndex is reused here as the row counter while every chainGrid cell is reset.
        for (int col = 0; col < 16; col++) {
            dotIndex = 0;
            while (dotIndex < 16) {
                chainGrid[col][dotIndex] = null;
                dotIndex += 1;
            }
        }

        // This needs dotView, so createDotView must already have run.
        layoutDotView(0, 0);
        // The path list is emptied rather than set to null.
        if (currentPath != null)
            currentPath.clear();
        visitedPoints.clear();
        chains.clear();
        return true;
    }

    /**
     * The board counts as solved when at least as many chains join matching dots as there are
     * pairs, and chains cover gridSize squared distinct cells. A 5 by 5 board with 4 pairs needs 4
     * joined chains and 25 covered cells. Points are collected in a HashSet, so a cell shared by
     * two chains counts once.
     */
    protected boolean isBoardSolved() {
        boolean solved = false;
        if ((getFullDotCount() >= (dotPoints.size() / 2))) {
            HashSet<Point> points = new HashSet<>();
            for (ArrayList<Point> chain : chains) {
                for (int i = 0; i < chain.size(); i++)
                    points.add(chain.get(i));
            }


            if (points.size() == (gridSize * gridSize)) {
                solved = true;
            }

        }

        return solved;
    }

    /**
     * Returns the other endpoint in dotPoints with the same dot number as (x, y), or (-1, -1) when
     * there is none.
     */
    protected Point findPartner(int x, int y) {
        int target = dotValues[x][y];
        for (int i = 0; i < dotPoints.size(); i++) {
            Point point = dotPoints.get(i);
            int point_x = point.x;
            int point_y = point.y;
            if ((point_x != x || point_y != y) && dotValues[point_x][point_y] == target) {
                return point;
            }
        }
        return new Point(-1, -1);
    }

    /**
     * Orders a path so it starts at the end that comes first by row, then by column. A path from
     * (2,0) to (0,0) has equal rows and 2 > 0, so a reversed copy from (0,0) to (2,0) is returned.
     * The input list is never changed. Null or single-point paths come back as they are.
     */
    public ArrayList<Point> normalizeDirection(ArrayList<Point> chain) {
        if (chain == null || chain.size() <= 1)
            return chain;
        Point first = chain.get(0);
        Point last = chain.get(chain.size() - 1);

        if ((first.y < last.y) || (first.y == last.y && first.x < last.x))
            return chain;

        ArrayList<Point> reversed = new ArrayList<>();
        for (int i = chain.size() - 1; i >= 0; i--) {
            Point pos = chain.get(i);
            reversed.add(pos);
        }
        return reversed;
    }

    /**
     * The state is "board=paths". With any count of parts other than 2, the saved paths are
     * cleared and count as loaded. The result is true only if both halves load.
     */
    public boolean loadState(String state) {
        String[] parts = state.split("=");
        boardData = parts[0];
        boolean boardLoaded = loadBoard(parts[0]);
        boolean pathsLoaded;

        if (parts.length == 2) {
            savedPathsData = parts[1];
            pathsLoaded = loadSavedPaths(savedPathsData);
        } else {
            savedPaths.clear();
            pathsLoaded = true;
        }
        return boardLoaded && pathsLoaded;
    }

    /**
     * The floating dot follows the finger. It must exist before layoutDotView runs. The context
     * must be an Activity whose layout holds the AbsoluteLayout with id mainGameLayout.
     */
    public void createDotView()
    {

        dotView = new RoundedColorView(getContext(), 15);

        AbsoluteLayout absoluteLayout = (AbsoluteLayout)((Activity)getContext()).findViewById(R.id.mainGameLayout);

        layoutDotView(0, 0);

        dotView.setVisibility(INVISIBLE);

        absoluteLayout.addView(dotView);
    }

    /**
     * Paths are split on '|', and each one is normalized and stored under its string, so
     * duplicates collapse to one entry. The method returns false only when the split gives no
     * segments, as for input made only of '|' characters.
     */
    public boolean loadSavedPaths(String savedPathsData)
    {
        boolean success = false;
        savedPaths.clear();
        String[] paths = savedPathsData.split("\\|");
        if (paths.length != 0)
            success = true;
        for (String string : paths)
        {
            ArrayList<Point> normalizedPath = normalizeDirection(parsePath(string));
            savedPaths.put(pathToString(normalizedPath), normalizedPath);
        }
        return success;
    }

    /**
     * True only for a path of two or more points whose two ends are different cells carrying the
     * same positive dot number.
     */
    protected boolean hasMatchingEnds(ArrayList<Point> points) {
        if (points.size() < 2)
            return false;
        Point point1 = points.get(0);
        Point point2 = points.get(points.size() - 1);
        if (point1.x == point2.x && point1.y == point2.y)
            return false;
        if (dotValues[point1.x][point1.y] == dotValues[point2.x][point2.y] && dotValues[point1.x][point1.y] > 0)
            return true;
        return false;
    }

    /**
     * Reverses pathToString: "row:col" pairs become Point(col - 1, row - 1). For example,
     * "1:2;1:3" gives (1,0),(2,0).
     */
    public ArrayList<Point> parsePath(String pathString)
    {
        ArrayList<Point> result = new ArrayList<>();
        String[] pairs = pathString.split(";");
        for (String string : pairs)
        {
            String[] coordinates = string.split(":");
            result.add(new Point(Integer.parseInt(coordinates[1]) - 1,
                    Integer.parseInt(coordinates[0]) - 1));
        }
        return result;
    }

    // Replays the longest saved path that is not already on the board
    public void applySavedPath()
    {
        if (savedPaths == null ||savedPaths.size() == 0) return;
        Hashtable<String, ArrayList<Point>> currentPaths = new Hashtable<>();
        // Current chains are normalized the same way as saved paths, so the keys match whichever
        // way a chain was drawn.
        for (ArrayList<Point> path : chains)
        {
            path = normalizeDirection(path);
            currentPaths.put(pathToString(path), path);
        }
        ArrayList<Point> bestPath = null;
        for (Enumeration<String> stringEnum = savedPaths.keys(); stringEnum.hasMoreElements();)
        {
            String string = stringEnum.nextElement();
            ArrayList<Point> newPath = savedPaths.get(string);
            // Skips saved paths already on the board and any that are no longer than the best so
            // far. Among equal lengths, the first in the Hashtable's enumeration order wins.
            if (currentPaths.containsKey(string) || (bestPath != null && newPath.size() <= bestPath.size()))
                continue;
            bestPath = newPath;
        }
        if (bestPath != null)
        {
            // The replay goes through startPath, extendPath and finishPath, so it counts as a move
            // and follows the same rules as a touch.
            replayPath(bestPath);
        }
    }

    /**
     * Only a cell one step up, down, left or right of the path's last point is considered.
     * Diagonal steps and skipped cells are ignored.
     */
    protected void extendPath(int x, int y) {
            if (currentPath != null && currentPath.size() > 0) {
                Point point1 = currentPath.get(0);
                Point point2 = currentPath.get(currentPath.size() - 1);
                if ((x == point2.x && (y == point2.y + 1 || y == point2.y - 1)) ||
                        (y == point2.y && (x == point2.x + 1 || x == point2.x - 1))) {
                    // Stepping back onto the path cuts it there, and the cell is then added again.
                    // From (0,0),(1,0),(2,0), a move to (1,0) cuts to (0,0), then appends (1,0).
                    truncatePathTo(x, y);
                    // Once the path joins its two dots, it takes no more cells.
                    if (hasMatchingEnds(currentPath)) {
                        invalidate();
                        return;
                    }
                    // Only an empty cell or a dot with the starting dot's number can be added. An
                    // empty cell owned by another chain is allowed and is cut from that chain in
                    // registerChain.
                    if (dotValues[x][y] == 0 || dotValues[x][y] == dotValues[point1.x][point1.y]) {
                        Point point = new Point(x, y);
                        currentPath.add(point);
                        visitedPoints.put(point, 1);
                    }
                    invalidate();
                }
            }
    }


        /**
         * Makes newChain the owner of each of its cells. Any other chain crossing a cell is cut
         * there.
         */
        protected void registerChain(ArrayList<Point> newChain) {
            for (int i = 0; i < newChain.size(); i++) {
                Point point = newChain.get(i);
                ArrayList<Point> chain = getChainAt(point.x, point.y);
                if (chain != null && chain != newChain) {
                    // With sure true, the other chain is cut even at its first point. It loses the
                    // shared cell and everything after it.
                    trimChain(chain, point.x, point.y, true);
                }
                setChainAt(newChain, point.x, point.y);
            }
            chains.add(newChain);
        }

    /**
     * The offsets are relative to the board's top-left corner. With a layout width of 500 and
     * gridSize 5, cellSize is 100 and dotSize is 140. With width 100 and gridSize 5, 1.4 * 20 = 28
     * is raised to the 40 px minimum. The cached sizes are what onTouch uses.
     */
    public void layoutDotView(int offsetX, int offsetY)
    {
        int cellSize = ((AbsoluteLayout.LayoutParams)getLayoutParams()).width / gridSize;
        int dotSize = (int)Math.max(1.4 * cellSize, 40);
        dotView.setLayoutParams(new AbsoluteLayout.LayoutParams(dotSize, dotSize,
                offsetX + ((AbsoluteLayout.LayoutParams)getLayoutParams()).x,
                offsetY + ((AbsoluteLayout.LayoutParams)getLayoutParams()).y));
        // A radius of half the size makes the floating view round.
        dotView.setCornerRadius(dotSize / 2.0f);
        if (this.cellSize != cellSize)
        {
            this.cellSize = cellSize;
        }
        if (this.dotSize != dotSize)
            this.dotSize = dotSize;
    }


    protected void clearChain(ArrayList<Point> path) {
        for (int i = 0; i < path.size(); i++) {
            Point point = path.get(i);
            setChainAt(null, point.x, point.y);
        }
        // The chain leaves the set before it is emptied. Emptying first would change its hash, and
        // remove would not find it. Other holders of the same list also see it empty.
        chains.remove(path);
        path.clear();
    }

    protected void popLastPoint(ArrayList<Point> chain) {
        // An empty chain is left as it is.
        if (chain.size() <= 0) return;
        Point lastPoint = chain.get(chain.size() - 1);
        chain.remove(chain.size() - 1);
        setChainAt(null, lastPoint.x, lastPoint.y);
    }

    public int getDotCount() {
        return dotPoints.size() / 2;
    }

    protected ArrayList<Point> getChainAt(int x, int y) {
        // Indexes of 16 or more return null.
        if (x < 16 && y < 16)
            return (ArrayList) chainGrid[x][y];
        return null;
    }

    /**
     * Counts chains that join two matching dots (see hasMatchingEnds).
     */
    protected int getFullDotCount() {
        int filledChains = 0;

        for (ArrayList<Point> chain : chains) {
                if (hasMatchingEnds(chain))
                    filledChains++;
        }
        return filledChains;
    }

    protected void replayPath(ArrayList<Point> path)
    {
        // The first point starts a path with the floating dot hidden, the later points extend it,
        // and the last point finishes it. A one-point path starts and finishes in the same pass,
        // and an empty path does nothing. Points that extendPath rejects are skipped without
        // notice.
        for (int i = 0; i < path.size(); i++)
        {
            Point point = path.get(i);
            if (i == 0)
            {
                startPath(point.x, point.y, new Point(0, 0), false);
            }
            else
            {
                extendPath(point.x, point.y);
            }
            if (i == path.size() - 1)
            {
                finishPath();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the same width-based cell size as layoutDotView.
        int cellSize = ((AbsoluteLayout.LayoutParams)getLayoutParams()).width / gridSize;
        int i;
        int x;
        int y;

        int dotSize;
        float lineWidth;


         // Dots are 70% of a cell. With a 100 px cell they are 70 px, tiles are 95 px, lines are
         // 30 px wide and joints have a radius of 14 px.
         dotSize = (int)(0.7 * cellSize);

        for (x = 0; x < gridSize; x++) {
            for (y = 0; y < gridSize; y++) {
                int rectSize2 = (int)(0.95 * cellSize);
                    // Each tile is centred in its cell.
                    canvas.drawBitmap(scaleBitmap(titleBitmap, rectSize2, rectSize2), (float) (cellSize * (x + 0.5)) - (rectSize2 / 2f), (float) (cellSize * (y + 0.5)) - (rectSize2 / 2f), null);

            }
        }

        lineWidth = 0.3f * cellSize;

        for (ArrayList<Point> chain : chains) {
            Point point = chain.get(0);
            int dotValue = dotValues[point.x][point.y];
            linePaint.setStrokeWidth(lineWidth);
            int chainColor = colorAt(dotValue - 1);
            // An alpha of 76 out of 255 gives each chain's cells a faint tint of its colour.
            fillPaint.setColor(Color.argb(76, Color.red(chainColor), Color.green(chainColor), Color.blue(chainColor)));
            for (i = 0; i < chain.size(); i++) {
                Point cell = chain.get(i);
                // The fill starts 1 px in from the cell's top-left edge, leaving a thin gap
                // between cells.
                canvas.drawRect((float) ((cell.x * cellSize) + 1), (float) ((cell.y * cellSize) + 1), (float) (cell.x * cellSize) + cellSize, (float) (cell.y * cellSize) + cellSize, fillPaint);
            }

            linePaint.setColor(chainColor);
            for (i = 1; i < chain.size(); i++) {
                Point from = chain.get(i - 1);
                Point to = chain.get(i);
                // Drawing stops at the first cell the in-progress path passes through, showing
                // where that chain will be cut when the path is finished.
                if (visitedPoints.containsKey(to))
                    break;
                canvas.drawLine((float) ((from.x + 0.5) * cellSize), (float) ((from.y + 0.5) * cellSize), (float) ((to.x + 0.5) * cellSize), (float) ((to.y + 0.5) * cellSize), linePaint);
                canvas.drawCircle((float) ((to.x + 0.5) * cellSize), (float) ((to.y + 0.5) * cellSize), lineWidth / 2.0f - 1.0f, linePaint);
            }
        }
        // The in-progress path is drawn after the finished chains, so it lies on top of them.
        if (currentPath != null && currentPath.size() > 0) {
            int pathValue = dotValues[currentPath.get(0).x][currentPath.get(0).y];

            this.linePaint.setStrokeWidth(lineWidth);
            this.linePaint.setColor(colorAt(pathValue - 1));
            this.linePaint.setStrokeCap(Paint.Cap.ROUND);
            for (i = 1; i < currentPath.size(); i++) {
                Point from = currentPath.get(i - 1);
                Point to = currentPath.get(i);
                canvas.drawLine((float) ((from.x + 0.5) * cellSize), (float) ((from.y + 0.5) * cellSize), (float) ((to.x + 0.5) * cellSize), (float) ((to.y + 0.5) * cellSize), this.linePaint);
                canvas.drawCircle((float) ((to.x + 0.5) * cellSize), (float) ((to.y + 0.5) * cellSize), lineWidth / 2.0f - 1.0f, this.linePaint);
            }
        }

        // Dots are drawn last, over tiles and lines. Cells at or above blockValue get no dot.
        for (int gridX = 0; gridX < gridSize; gridX++) {
            for (int gridY = 0; gridY < gridSize; gridY++) {
                float cx = (float)(cellSize * (gridX + 0.5));
                float cy = (float)(cellSize * (gridY + 0.5));
                if (dotValues[gridX][gridY] > 0 && dotValues[gridX][gridY] < blockValue) {
                    dotPaint.setColor(colorAt(dotValues[gridX][gridY] - 1));
                    // Extra colours have no dot image, so those dots are drawn as plain circles.
                    Bitmap dotBitmap = bitmapForPaint(dotPaint);
                    if (dotBitmap == null)
                        canvas.drawCircle(cx, cy, dotSize / 2f, dotPaint);
                    else
                        canvas.drawBitmap(scaleBitmap(dotBitmap, dotSize, dotSize), cx - (dotSize / 2f), cy - (dotSize / 2f), null);
                }
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // onTouch uses origin, and the layoutDotView call below refreshes the cached cellSize and
        // dotSize for the new width.
        viewWidth = w;
        viewHeight = h;
        origin = new Point(((AbsoluteLayout.LayoutParams)getLayoutParams()).x, ((AbsoluteLayout.LayoutParams)getLayoutParams()).y);

        layoutDotView(128, 24);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int gridX;
        int gridY;

        // Consuming the event without acting keeps a read-only board still.
        if (readOnly) return true;

        // Raw screen coordinates minus the board's layout position give the coordinates used for
        // grid lookup.
        Point touchPoint = new Point((int)(event.getRawX()) - origin.x, (int)(event.getRawY()) - origin.y);

        // Integer division by the cached cellSize gives the cell index.
        gridX = (touchPoint.x / cellSize);
        gridY = (touchPoint.y / cellSize);

        // Any event outside the grid is dropped, except ACTION_UP, which still ends the path.
        if ((gridX < 0 || gridX >= gridSize || gridY < 0 || gridY >= gridSize) && event.getAction() != MotionEvent.ACTION_UP)
            return true;

        // A touch down starts or resumes a path. A move only counts once a path exists. Lifting
        // hides the floating dot and finishes the path.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startPath(gridX, gridY, touchPoint, true);

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (currentPath != null) {
                // The floating dot is centred under the finger before the path is extended.
                layoutDotView(touchPoint.x - this.dotSize / 2, touchPoint.y - this.dotSize / 2);
                extendPath(gridX, gridY);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (currentPath != null) {
                dotView.setVisibility(INVISIBLE);
                finishPath();
            }
        }
        // Returning true consumes the event, so Android keeps sending the move and up events of
        // the gesture.
        return true;
    }

}
