/*
 * Shows online themes as cards, each with its title and the first preview image. Tapping the image
 * opens PreviewIconPackActivity with the theme's fields as extras. Each theme's preview value is a
 * JSON array of image URLs, and its first entry serves as both the thumbnail and the
 * "backgroundhead" extra. Every bind replaces the thumbnail's click listener, so a recycled holder
 * opens the theme it currently shows.
 */
package ch.calteria.lawnchair.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.calteria.lawnchair.personal.activity.PreviewIconPackActivity;
import ch.calteria.lawnchair.personal.model.ThemeModel;

import com.bumptech.glide.Glide;
import com.marvelstudio.blackpanther.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {
    ArrayList<ThemeModel> themeData = new ArrayList<>();
    private Context context;
    public ThemeAdapter(Context context, ArrayList<ThemeModel> themeData) {
        this.themeData = themeData;
        this.context = context;
    }

    @Override
    public ThemeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_themes, parent, false);
        ThemeAdapter.ViewHolder viewHolder = new ThemeAdapter.ViewHolder((ViewGroup) v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ThemeAdapter.ViewHolder holder, int position) {
        // Declared final so the click listener can capture it.
        final ThemeModel item = themeData.get(position);
        try {
            // The preview's string form is parsed as a JSON array, and index 0 is taken. For
            // ["u1","u2"] that gives "u1". An empty or malformed array throws JSONException, and
            // the catch below binds only the title.
            JSONArray listPreview = new JSONArray(item.getPreview());
            final String background = listPreview.get(0).toString();
            holder.avi.show();
            Glide.with(context)
                    .load(background)
                    .into(holder.thumbnail);
           // Set after the image load, so the catch block below sets the title again when parsing
           // fails.
           holder.title.setText(item.getTitle());

            holder.thumbnail.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(item != null){
                        // The extras carry the theme's fields under the keys the preview screen
                        // reads, plus the already-parsed first preview URL.
                        Intent intent = new Intent(context, PreviewIconPackActivity.class);
                        intent.putExtra("preview", item.getPreview());
                        intent.putExtra("link",item.getLink());
                        intent.putExtra("title",item.getTitle());
                        intent.putExtra("price",item.getPrice());
                        intent.putExtra("rate",item.getRate());
                        intent.putExtra("size",item.getSize());
                        intent.putExtra("color",item.getColor());
                        intent.putExtra("package_name",item.getPackagename());
                        intent.putExtra("content",item.getContent());
                        intent.putExtra("download",item.getDownload());
                        intent.putExtra("backgroundhead",background);
                        // NEW_TASK is needed because context may not be an Activity, and starting
                        // an activity from a non-Activity context requires it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });

        } catch (JSONException e) {
            // A failed parse is logged. The holder still shows this item's title, and its old
            // listener is dropped so a tap cannot open another theme.
            e.printStackTrace();
            holder.title.setText(item.getTitle());
            holder.thumbnail.setOnClickListener(null);
        }

    }


    @Override
    public int getItemCount() {
        return themeData.size();
    }

    /**
     * Caches the card's image, title and loading-indicator views so each bind avoids findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup container;
        private ImageView thumbnail;
        private TextView title;
        private AVLoadingIndicatorView avi;

        public ViewHolder(ViewGroup container) {
            super(container);
            this.container = container;
            thumbnail = container.findViewById(R.id.imgPreview);
            avi = container.findViewById(R.id.avi);
            title = container.findViewById(R.id.tvTitle);

        }
    }
}
