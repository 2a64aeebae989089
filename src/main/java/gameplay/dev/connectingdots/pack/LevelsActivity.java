/*
 * Shows the levels of one pack in a four-column grid with a score for each level. onCreate reads
 * the pack name and display name from the intent, gives the title a looping zoom-in and zoom-out
 * pulse, loads the pack's level strings, stores the pack color and creates the RecyclerView and
 * its layout manager. onResume calls setupLevelButtons each time the screen returns. That method
 * rebuilds the numbers and scores from best moves, merges this pack into the JSON list kept in
 * SettingsStore and installs a new adapter. It relies on fields set in onCreate, so it must run
 * after onCreate.
 */
package gameplay.dev.connectingdots.pack;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gameplay.dev.connectingdots.R;
import gameplay.dev.connectingdots.utils.PremiumState;
import gameplay.dev.connectingdots.utils.SettingsStore;
import gameplay.dev.connectingdots.utils.MusicPlayer;
import gameplay.dev.connectingdots.utils.SoundManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LevelsActivity extends AppCompatActivity {

    private ArrayList<Integer> levelNumbers;
    private ArrayList<Integer> levelScores;
    private int levelCount;
    private int solvedCount;
    private int totalScore;
    private Animation zoomInAnim;
    private Animation zoomOutAnim;
    private Gson gson = new Gson();
    private GridLayoutManager layoutManager;
    private int currentScore = 0;
    private TotalLevel packEntry;
    private ArrayList<TotalLevel> levelEntries;
    private TextView packTitle;
    public ArrayList<String> levelStrings = null;
    private RecyclerView levelsRecycler;
    private PackLevelAdapter adapter;
    /**
     * Static, so it holds the most recently opened pack for every instance; onCreate overwrites it
     * from the intent.
     */
    public static String packName = "5x5";
    public String packDisplayName = "5x5";


    private int packColor;
    private void setupLevelButtons() {

        levelNumbers = new ArrayList<Integer>();
        levelScores = new ArrayList<Integer>();
        levelCount = 0;
        solvedCount = 0;
        totalScore = 0;
        // levels are laid out in rows of five
        for (int i = 0; i < (levelStrings.size() / 5); i++) {
            for (int j = 0; j < 5; j++) {
                levelCount ++;

                String thisLevel = levelStrings.get((i * 5) + j);
                String[] thisLevelHalves = thisLevel.split("=");
                if (thisLevelHalves.length == 2){
                    String levelString = thisLevelHalves[0];
                    // Counts the ";"-separated fields of the board, minus one, halved: a board of
                    // 5 fields gives (5 - 1) / 2 = 2 dots.
                    int dotNum = (levelString.split(";").length -1) / 2;
                    // Best moves are looked up by the board text to the left of "=".
                    int bestMoves = PremiumState.getInstance(this).getBestMoves(levelString);

                    currentScore = 0;
                    // A board never solved scores 0. Any nonzero score counts as solved.
                    if (bestMoves > 0) {
                        currentScore =  GameActivity.calculateScore(bestMoves, dotNum);
                    }
                }
                if (currentScore != 0){
                    solvedCount++;
                }
                totalScore = totalScore + currentScore;

                levelScores.add(currentScore);
                // Level numbers start at 1: row i = 2, column j = 3 gives 2 * 5 + 3 + 1 = 14.
                levelNumbers.add((i * 5) + j + 1);
            }
        }

        // A TypeToken keeps the generic element type, which Gson needs to rebuild a
        // List<TotalLevel>.
        Type type = new TypeToken<List<TotalLevel>>() {}.getType();

        packEntry = new TotalLevel();
        packEntry.setPackName(packName);
        // An empty stored string means no pack has been saved yet, so the list starts empty. The
        // indexOf and contains lookups below depend on TotalLevel's equals.
        if(SettingsStore.getLevel().equals("")){
            levelEntries = new ArrayList<>();
        }else{
            levelEntries = gson.fromJson(SettingsStore.getLevel(), type);
            if(levelEntries.indexOf(packEntry) != -1) {
                // Scrolls to the position of the last entry in the saved levels list of this pack;
                // stored levels [1, 2, 3] scroll to position 2.
                layoutManager.scrollToPosition(levelEntries.get(levelEntries.indexOf(packEntry)).getLevels().size()-1);
            }
        }
        ArrayList<Integer> firstLevel = new ArrayList<Integer>();
        firstLevel.add(1);
        // The levels list [1] matters only when the pack is new; an entry already in the list
        // keeps its stored levels, because this one is then not added.
        packEntry.setLevels(firstLevel);
        Log.d("TAG", "setButtonsAndStars: "+ gson.toJson(packEntry));
        if(!levelEntries.contains(packEntry)){
            levelEntries.add(packEntry);
        }
        // The whole list is written back on every resume, even when nothing changed.
        SettingsStore.setLevel(gson.toJson(levelEntries));
          Log.d("TAG", "setButtonsAndStars: "+SettingsStore.getLevel());

        adapter = new PackLevelAdapter(this,levelNumbers,packName, levelScores,levelEntries);
        levelsRecycler.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constructing SettingsStore sets its static preferences. This must happen before setColor
        // here and before getLevel and setLevel in setupLevelButtons.
        SettingsStore settingsStore = new SettingsStore(getApplicationContext());
        setContentView(R.layout.activity_levels);
        Random rand = new Random();
        Log.e("newactvitiy","newactivity"+rand.nextInt(1));
        // Must come before the back button can call playSound, which uses the sound pool set up
        // here.
        SoundManager.getInstance().init(this);
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SoundManager.getInstance().playSound(1);
                LevelsActivity.this.finish();
            }
        });


        Bundle extras = getIntent().getExtras();
        // The intent must carry extras with "packname"; a null name would throw at the contains
        // call below.
        packName = extras.getString("packname");
        packDisplayName = extras.getString("packDisplayName");
        Typeface typeface = PackConfig.loadTypeface(getApplicationContext());
        packTitle = findViewById(R.id.text_pack);
        // Names with the "a" prefix are shown without any "a": "a6x6" is titled "6x6".
        if(packName.contains("a"))
        {
            packTitle.setText(packDisplayName+" " + packName.replace("a",""));
        }else{
            packTitle.setText(packDisplayName+" " + packName);
        }
        zoomInAnim = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        zoomOutAnim = AnimationUtils.loadAnimation(this, R.anim.zoomout);
        packTitle.startAnimation(zoomInAnim);
        // The two listeners start each other's animation, so the title pulses for as long as the
        // screen is shown.
        zoomInAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                packTitle.startAnimation(zoomOutAnim);
            }

        });
        zoomOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                packTitle.startAnimation(zoomInAnim);

            }
        });

        packTitle.setTypeface(typeface);
        levelCount = 0;
        solvedCount = 0;
        totalScore = 0;

        levelStrings = LevelLoader.getInstance(this.getResources()).getLevels(packName);

        // Sizes 5 to 10 match both the plain and the "a" name, and 11 to 14 match only the plain
        // name. Any other name leaves packColor at 0, and 0 is what gets stored.
        if (packName.contentEquals("5x5") || packName.contentEquals("a5x5")) {

            packColor = getResources().getColor(R.color.pack5);
        } else if (packName.contentEquals("6x6")|| packName.contentEquals("a6x6")) {

            packColor = getResources().getColor(R.color.pack6);
        } else if (packName.contentEquals("7x7")|| packName.contentEquals("a7x7")) {

            packColor = getResources().getColor(R.color.pack7);
        } else if (packName.contentEquals("8x8") || packName.contentEquals("a8x8")) {

            packColor = getResources().getColor(R.color.pack8);
        } else if (packName.contentEquals("9x9") || packName.contentEquals("a9x9")) {

            packColor = getResources().getColor(R.color.pack9);
        } else if (packName.contentEquals("10x10") || packName.contentEquals("a10x10")) {

            packColor = getResources().getColor(R.color.pack10);
        } else if (packName.contentEquals("11x11")) {

            packColor = getResources().getColor(R.color.pack11);
        } else if (packName.contentEquals("12x12")) {

            packColor = getResources().getColor(R.color.pack12);
        } else if (packName.contentEquals("13x13")) {

            packColor = getResources().getColor(R.color.pack13);
        } else if (packName.contentEquals("14x14")) {

            packColor = getResources().getColor(R.color.pack14);
        }
        settingsStore.setColor(packColor);
        levelsRecycler = findViewById(R.id.recycle_levels);
        levelsRecycler.setHasFixedSize(true);

        // Four cells per grid row, whatever the grouping of five used when counting levels.
        layoutManager = new GridLayoutManager(getApplicationContext(), 4);
        levelsRecycler.setLayoutManager(layoutManager);


    }
    @Override
    protected void onPause() {
        super.onPause();
        MusicPlayer.pauseMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here, not in onCreate, shows scores from games finished while this screen was
        // hidden.
        setupLevelButtons();
        MusicPlayer.startMusic();
    }

}
