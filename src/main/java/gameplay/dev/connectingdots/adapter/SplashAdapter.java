/*
 * RecyclerView adapter for a grid of AppInfo items, each showing a name and a Glide-loaded icon
 * with the launcher icon as placeholder. Tapping a card opens the item's link through an
 * ACTION_VIEW intent and shows a toast when no app can handle it. setItems changes the contents in
 * place by clearing the adapter's own list, copying from the argument and notifying the view.
 */
package gameplay.dev.connectingdots.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import gameplay.dev.connectingdots.R;
import gameplay.dev.connectingdots.parser.AppInfo;

import java.util.ArrayList;

public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.SplashViewHolder> {
    LayoutInflater inflater;
    Context context;
    /**
     * The empty initial list is replaced by the constructor argument. setItems then changes this
     * list in place.
     */
    ArrayList<AppInfo> items = new ArrayList<>();
    /**
     * Overwritten on every inflate in newViewHolder.
     */
    View inflatedView;

    public SplashAdapter(Context context, ArrayList<AppInfo> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SplashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SplashViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(SplashViewHolder holder, final int pos) {
        holder.nameView.setText(items.get(pos).getName());
        // centerCrop fills the icon view, and the launcher icon stays visible until the image
        // loads.
        Glide.with(context).load(items.get(pos).getIconLink()).centerCrop().placeholder(R.mipmap.ic_launcher).into(holder.iconView);
    }

    public void setItems(ArrayList<AppInfo> items) {
        // If the argument is this same list, clear empties it before addAll reads it, and the
        // adapter ends up with no items.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public SplashViewHolder newViewHolder(ViewGroup parent, int viewType) {
        inflatedView = inflater.inflate(R.layout.splash_list_item, parent, false);
        return new SplashViewHolder(inflatedView);
    }

    /**
     * A non-static inner class, so the click listener can read the adapter's items and context.
     */
    class SplashViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;
        CardView cardView;

        public SplashViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtName);
            // TextView needs the selected state for marquee scrolling, when the layout sets that
            // ellipsize mode.
            nameView.setSelected(true);
            iconView = itemView.findViewById(R.id.ivApp);
            cardView = itemView.findViewById(R.id.card_view);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is read at click time, so the link matches the item the
                        // holder shows now, not the one it showed when it was created.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(getAdapterPosition()).getLink())));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
