package com.renvitix.store.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.ClickHandler;
import com.renvitix.store.AppResources;
import com.renvitix.store.model.AppItem;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreViewHolder> {

    /**
     * The constructor replaces this default with the caller's list reference. Later changes to
     * that list show up in getItemCount and binding, but the RecyclerView redraws only after a
     * notify call.
     */
    private List<AppItem> items = Collections.emptyList();
    private LayoutInflater inflater;
    int selectedPosition = -1;
    boolean expanded = false;
    long lastUpdate = 0;
    private Context context;

    public StoreAdapter(List<AppItem> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so the row's layout params are read.
        View v = inflater.inflate(AppResources.LayoutRes.xyz_layout_app, parent, false);
        StoreViewHolder holder = new StoreViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final StoreViewHolder holder, int position) {
        AppItem current = items.get(position);
        if ((items.size() > 0 && position >= 0)) {

            // A missing title or icon clears the recycled row's old one.
            if (holder.titleView != null) {
                holder.titleView.setText(current.getTitle());
            }
            if (holder.iconView != null) {
                // Picasso cancels any earlier request aimed at the same ImageView, so a recycled
                // row does not receive a stale image; a null icon only clears it.
                Picasso.get().load(current.getIcon()).into(holder.iconView);
            }

            // The anonymous listener can only capture a final local, hence this copy.
            final AppItem item = current;
            holder.installLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                        // Needed because the context may not be an Activity; starting an activity
                        // from a non-Activity context without this flag throws. A null link, or
                        // one that no app handles, makes the tap do nothing.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                        // Runs only after startActivity returns without throwing.
                        ClickHandler.Custom(context);
                    } catch (ActivityNotFoundException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Looks the row's views up once per inflated row, so binding a recycled row does not repeat
     * the findViewById calls.
     */
    class StoreViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        private LinearLayout installLayout;
        private ImageView iconView;

        public StoreViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(AppResources.IdRes.tvTitle);
            installLayout = itemView.findViewById(AppResources.IdRes.layout_install);
            iconView = itemView.findViewById(AppResources.IdRes.imgIcon);
        }

    }
}
