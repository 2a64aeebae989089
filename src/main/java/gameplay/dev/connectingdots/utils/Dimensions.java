/*
 * Holds four mutable static ints for grid size, dot spacing and dot size.
 */
package gameplay.dev.connectingdots.utils;

public class Dimensions {
    public static int gridColumns = 50;
    public static int gridRows = 50;
    public static int dotSpacing = 10;
    public static int dotSize = 68;
}
