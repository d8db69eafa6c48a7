/*
 * Shows wallpaper thumbnails, loading each model's background URL with Glide. A tap opens
 * PreviewWallpaperActivity with that same URL as the "url" extra. The list passed to the
 * constructor is used directly for both item count and binding.
 */
package ch.calteria.lawnchair.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ch.calteria.lawnchair.personal.activity.PreviewWallpaperActivity;
import ch.calteria.lawnchair.personal.model.ThemeModel;

import com.bumptech.glide.Glide;
import com.marvelstudio.blackpanther.R;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {
    ArrayList<ThemeModel> wallpaperData = new ArrayList<>();
    private Context context;
    public WallpaperAdapter(Context context, ArrayList<ThemeModel> wallpaperData) {
        this.wallpaperData = wallpaperData;
        this.context = context;
    }

    @Override
    public WallpaperAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_wallpaper, parent, false);
        WallpaperAdapter.ViewHolder viewHolder = new WallpaperAdapter.ViewHolder((ViewGroup) v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(WallpaperAdapter.ViewHolder holder, int position) {
        // Final so the listener sends the same URL that was loaded as the thumbnail.
        final String data = wallpaperData.get(position).getBackground();
        Glide.with(context)
                .load(data)
                .into(holder.thumbnail);
        // A new listener on every bind keeps recycled holders tied to their current position's
        // URL.
        holder.thumbnail.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, PreviewWallpaperActivity.class);
                intent.putExtra("url",data);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return wallpaperData.size();
    }

    /**
     * Holds only the thumbnail, the one view each bind updates.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup container;
        private ImageView thumbnail;
        public ViewHolder(ViewGroup container) {
            super(container);
            this.container = container;
            thumbnail = container.findViewById(R.id.imgPreview);

        }
    }
}
