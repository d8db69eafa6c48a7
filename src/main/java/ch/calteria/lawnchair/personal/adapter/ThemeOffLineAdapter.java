/*
 * Lists downloaded themes from local storage. Each card's thumbnail is the file "preview/0.jpg"
 * under the theme's path, and its title comes from the model. A tap opens PreviewIconPackActivity
 * with the theme's fields, including "path", so the preview screen can read local files. Unlike
 * the online adapter, this one passes neither "package_name" nor "backgroundhead".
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

import java.io.File;
import java.util.ArrayList;

public class ThemeOffLineAdapter extends RecyclerView.Adapter<ThemeOffLineAdapter.ViewHolder> {
    ArrayList<ThemeModel> themeData = new ArrayList<>();
    private Context context;
    String path ;
    public ThemeOffLineAdapter(Context context, ArrayList<ThemeModel> themeData) {
        this.themeData = themeData;
        this.context = context;
        this.path = path;
    }

    @Override
    public ThemeOffLineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_themes, parent, false);
        ThemeOffLineAdapter.ViewHolder viewHolder = new ThemeOffLineAdapter.ViewHolder((ViewGroup) v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ThemeOffLineAdapter.ViewHolder holder, int position) {
        final ThemeModel item = themeData.get(position);
        try {
            // For a theme path "/sdcard/themes/a", the thumbnail is read from
            // "/sdcard/themes/a/preview/0.jpg".
            String  previewICon = themeData.get(position).getPath() +"/preview/0.jpg";
            File imgFile = new  File(previewICon);
            // A missing preview file clears the thumbnail but still sets the title and click
            // listener.
            if(imgFile.exists()) {
                Glide.with(context)
                        .load(imgFile)
                        .into(holder.thumbnail);
            } else {
                Glide.with(context).clear(holder.thumbnail);
            }

            holder.title.setText(item.getTitle());

            // Replaced on every bind so a recycled holder always opens the theme it currently
            // shows.
            holder.thumbnail.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(item != null){
                        Intent intent = new Intent(context, PreviewIconPackActivity.class);
                        intent.putExtra("preview", item.getPreview());
                        intent.putExtra("link",item.getLink());
                        intent.putExtra("title",item.getTitle());
                        intent.putExtra("price",item.getPrice());
                        intent.putExtra("rate",item.getRate());
                        intent.putExtra("size",item.getSize());
                        intent.putExtra("path",item.getPath());
                        intent.putExtra("color",item.getColor());
                        intent.putExtra("content",item.getContent());
                        intent.putExtra("download",item.getDownload());
                        // NEW_TASK lets the start succeed even when context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });

        } catch (Exception e) {
            // On any exception the bind stops after logging, so the title and listener may keep
            // the values set for an earlier item.
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return themeData.size();
    }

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
