/*
 * RecyclerView adapter that shows a list of AppInfo entries as cards, each with a title, a hint
 * line built from the entry's priority, an icon fetched by Picasso and a description.
 * onCreateViewHolder inflates list_item_more_games, and the holder looks up its five child views
 * once. onBindViewHolder then fills those views for one position and sets a click listener on the
 * card. Tapping a card opens the Play Store details page for that entry's package name and
 * finishes the hosting MoreGameActivity.
 */
package gameplay.dev.connectingdots;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import gameplay.dev.connectingdots.model.AppInfo;
import gameplay.dev.connectingdots.pack.MoreGameActivity;

import java.util.ArrayList;

public class MoreGamesAdapter extends RecyclerView.Adapter<MoreGamesAdapter.MoreGameViewHolder> {

    /**
     * Kept by reference from the constructor, not copied. The item count and every bind read it,
     * so later changes to the caller's list reach the screen only after the adapter is notified.
     */
    ArrayList<AppInfo> games;
    Gson gson = new Gson();
    private MoreGameActivity activity;


    public MoreGamesAdapter(MoreGameActivity activity, ArrayList<AppInfo> games) {
        this.games = games;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public MoreGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MoreGameViewHolder holder, int position) {
        bindGame(holder, position);
    }

    /**
     * The click listener captures index, so a tap uses the index this holder was bound with until
     * it is bound again.
     */
    public void bindGame(MoreGameViewHolder holder, final int index) {
        holder.titleView.setText(games.get(index).getAppName());
        // The label is "Hints:" followed by a newline and then the priority value, turned to text
        // by string concatenation.
        holder.hintView.setText("Hints:\n"+games.get(index).getPriority());
        Picasso.with(activity).load(games.get(index).getIconUrl()).into(holder.iconView);
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name goes straight into the query, so "com.example.game" gives a URL
                // ending "details?id=com.example.game".
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + games.get(index).getPackageName()));
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(marketIntent);
                // Finishing after the launch removes the list screen, so returning from the store
                // does not land back on it.
                activity.finish();

            }
        });
        holder.descView.setText(games.get(index).getDescription());
    }

    public MoreGameViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to itself.
        return new MoreGameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_more_games, parent, false));
    }


    public static class MoreGameViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TextView descView;

        public ImageView iconView;

        public TextView hintView;

        public RelativeLayout cardLayout;

        public MoreGameViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.text_title);
            descView = view.findViewById(R.id.text_desc);
            cardLayout = view.findViewById(R.id.relative_more_game);
            iconView = view.findViewById(R.id.image_game);
            hintView = view.findViewById(R.id.text_hint);

        }
    }

}
