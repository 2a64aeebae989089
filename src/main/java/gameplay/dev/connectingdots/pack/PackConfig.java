/*
 * Holds app-wide game settings in static fields, so every screen in the process sees the same
 * values. The level adapter writes the chosen pack and level here before opening the game screen.
 */
package gameplay.dev.connectingdots.pack;

import android.content.Context;
import android.graphics.Typeface;

public class PackConfig {

    private static int selectedLevel = 1;
    private static String packName= "5x5";
    private static int screenLongSide=800;
    private static int screenShortSide=480;
    public static boolean soundEnabled = true;
    public static boolean musicEnabled=true;
    private static int scoreValue=0;
    private static int moveCount=0;
    private static int hintCount=0;
    public static boolean hintsEnabled=true;


    public static void setPackName(String packName) {
        PackConfig.packName = packName;
    }

    /**
     * Returns 800, and the width getter returns 480, since nothing here changes either field.
     */
    public static int getScreenHeight(){
        return screenLongSide;
    }

    public static int getScreenWidth(){
        return screenShortSide;
    }

    /**
     * Builds a new Typeface from the asset on every call. The screens here call it once per view
     * or adapter.
     */
    public static Typeface loadTypeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"carter_one.ttf");
    }

    public static void setDisplayMode(int mode){

    }
        public static void setFontSize(int size){
    }

    public static String getPackName(){
        return packName;
    }

    public static void setSelectedLevel(int lvl){
        selectedLevel=lvl;
    }
    public static int getSelectedLevel(){
        return selectedLevel;
    }

}
