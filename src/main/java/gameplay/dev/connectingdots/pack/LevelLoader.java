package gameplay.dev.connectingdots.pack;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads a pack's levels from the asset levels/<pack>.txt, one "board=paths" line a level, in the
 * format DotBoardView.loadState takes.
 */
public class LevelLoader {
    private static LevelLoader instance;
    private Resources resources;

    private LevelLoader(Resources resources) {
        this.resources = resources;
    }

    public static LevelLoader getInstance(Resources resources) {
        if (instance == null || instance.resources != resources) {
            instance = new LevelLoader(resources);
        }
        return instance;
    }

    /**
     * An unknown pack, or an asset that cannot be read, gives an empty list.
     */
    public ArrayList<String> getLevels(String packName) {
        ArrayList<String> levels = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    resources.getAssets().open("levels/" + packName + ".txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0) levels.add(line.trim());
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return levels;
    }
}
