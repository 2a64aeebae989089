/*
 * Pairs a pack name with a list of level numbers. Instances are matched by pack name alone.
 */
package gameplay.dev.connectingdots.pack;

import java.util.ArrayList;

public class TotalLevel {

    private ArrayList<Integer> levels;
    private String packName;

    public ArrayList<Integer> getLevels() {
        return levels;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public void setLevels(ArrayList<Integer> levels) {
        this.levels = levels;
    }

    public String getPackName() {
        return packName;
    }

    @Override
    public boolean equals(Object o) {
        // The level lists are ignored, so two entries for "5x5" are equal whatever levels they
        // hold. This lets PackLevelAdapter find a pack with a name-only probe.
        return o != null && o instanceof TotalLevel && getPackName().equals(((TotalLevel) o).getPackName());
    }

    @Override
    public String toString() {
        return "TotalLevel{" +
                "levels=" + levels +
                ", packName='" + packName + '\'' +
                '}';
    }
}
