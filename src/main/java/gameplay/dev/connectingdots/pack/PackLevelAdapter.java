/*
 * Fills a RecyclerView with one cell per level number in a pack, showing the number, its star
 * rating and whether it is unlocked. To decide locking, the adapter finds this pack's TotalLevel
 * in totalLevels, which works because TotalLevel equality compares only pack names. It then checks
 * whether that entry's list holds the cell's level. Tapping an unlocked cell plays a sound, stores
 * the pack and level in PackConfig and opens GameActivity.
 */
package gameplay.dev.connectingdots.pack;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gameplay.dev.connectingdots.R;
import gameplay.dev.connectingdots.utils.SoundManager;

import java.util.ArrayList;

/**
 * Adapter for the level list of a pack
 */
public class PackLevelAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * levels and stars are read at the same position, so stars needs at least as many entries as
     * levels.
     */
    private ArrayList<Integer> levels;
    private String packName;

    ArrayList<Integer> stars;
    ArrayList<TotalLevel> totalLevels;
    Typeface typeface;

    /**
     * The typeface is loaded once here and shared by every bound cell.
     */
    public PackLevelAdapter(Context context, ArrayList<Integer> levels, String packName, ArrayList<Integer> stars, ArrayList<TotalLevel> totalLevels) {
        this.context = context;
        this.levels = levels;
        this.packName = packName;
        typeface = PackConfig.loadTypeface(context);
        this.stars = stars;
        this.totalLevels = totalLevels;
        SoundManager.getInstance().init(context);
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createLevelViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindLevelItem((LevelViewHolder) viewHolder, i);
    }

    /**
     * Runs for each position shown, including when RecyclerView reuses a holder from a cell that
     * scrolled away.
     */
    public void bindLevelItem(LevelViewHolder holder, final int position) {

        holder.levelText.setText(String.valueOf(levels.get(position)));
        holder.levelText.setTypeface(typeface);
        // A probe holding only the pack name. indexOf matches it against totalLevels through
        // TotalLevel.equals.
        TotalLevel currentPack = new TotalLevel();
        currentPack.setPackName(packName);

        // Levels not yet unlocked in this pack are shown locked and disabled
        if (totalLevels.indexOf(currentPack) != -1) {
            // Example: if the pack's unlocked list is [1, 2, 3], level 4 shows the lock and
            // disables the cell. If no entry matches the pack at all, this call leaves the
            // visibility of the lock, rating and text unchanged.
            if (totalLevels.get(totalLevels.indexOf(currentPack)).getLevels().contains(levels.get(position))) {
                holder.lockImage.setVisibility(View.GONE);
                holder.levelItem.setEnabled(true);
                holder.rateImage.setVisibility(View.VISIBLE);
                holder.levelText.setVisibility(View.VISIBLE);
            } else {
                holder.lockImage.setVisibility(View.VISIBLE);
                holder.rateImage.setVisibility(View.GONE);
                holder.levelText.setVisibility(View.GONE);
                holder.levelItem.setEnabled(false);
            }
        }

        // Ratings 1, 2 and 3 pick the matching image. Any other value, such as 0, falls through to
        // rate4.
        if (stars.get(position) == 1) {
            holder.rateImage.setImageResource(R.mipmap.rate1);
        } else if (stars.get(position) == 2) {
            holder.rateImage.setImageResource(R.mipmap.rate2);
        } else if (stars.get(position) == 3) {
            holder.rateImage.setImageResource(R.mipmap.rate3);
        } else {
            holder.rateImage.setImageResource(R.mipmap.rate4);
        }

        // A disabled cell does not take clicks, so only unlocked levels reach this listener. The
        // pack and level travel to GameActivity through PackConfig's static fields, not intent
        // extras.
        holder.levelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playSound(1);
                Intent playIntent = new Intent(context, GameActivity.class);
                PackConfig.setPackName(packName);
                PackConfig.setSelectedLevel(levels.get(position));
                context.startActivity(playIntent);
            }
        });
    }

    /**
     * Inflates list_item_levels without attaching it to the parent, since RecyclerView adds the
     * view itself.
     */
    public LevelViewHolder createLevelViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_levels, parent, false);
        return new LevelViewHolder(view);
    }


    /**
     * ViewHolder for a single level item
     */
    public static class LevelViewHolder extends RecyclerView.ViewHolder {
        private TextView levelText;
        private ImageView rateImage;
        private ImageView lockImage;
        private RelativeLayout levelItem;

        /**
         * Finds the four child views once per holder, so binding does not search the layout again.
         */
        public LevelViewHolder(View itemView) {
            super(itemView);
            levelText = itemView.findViewById(R.id.text_level);
            rateImage = itemView.findViewById(R.id.rate);
            lockImage = itemView.findViewById(R.id.image_lock);
            levelItem = itemView.findViewById(R.id.item_level);
        }
    }
}
