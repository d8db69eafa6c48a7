/*
 * Binds a list of image locations to preview cells, loading each with Glide from a remote link or,
 * in offline mode, from a local file path. The mode is fixed at construction, and the two-argument
 * constructor leaves it online. Items are read by position from the list passed in, which the
 * adapter holds by reference, so the caller's later changes show after a notify call.
 */
package ch.calteria.lawnchair.personal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.marvelstudio.blackpanther.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.ViewHolder> {
    ArrayList<String> themeData = new ArrayList<>();
    private Context context;
    /**
     * When true, each entry is treated as a file path rather than a URL.
     */
    boolean offline = false;
    public PreviewAdapter(Context context, ArrayList<String> themeData) {
        this.themeData = themeData;
        this.context = context;
    }

    public PreviewAdapter(Context context, ArrayList<String> themeData, boolean offline) {
        this.themeData = themeData;
        this.context = context;
        this.offline = offline;
    }

    @Override
    public PreviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_preview_themes, parent, false);
        // The layout root must be a ViewGroup for this cast to succeed.
        PreviewAdapter.ViewHolder viewHolder = new PreviewAdapter.ViewHolder((ViewGroup) v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PreviewAdapter.ViewHolder holder, int position) {
        final String link = themeData.get(position);
        if (!offline) {
            Glide.with(context)
                    .load(link)
                    .into(holder.thumbnail);
            // The loading indicator is shown only in the online branch.
            holder.avi.show();
        } else {
            File imgFile = new  File(link);
            // A missing file clears the thumbnail.
            if(imgFile.exists()) {
                Glide.with(context)
                        .load(imgFile)
                        .into(holder.thumbnail);
            } else {
                // Clearing matters because holders are recycled: without it the cell would keep
                // the image of the item it showed before.
                Glide.with(context).clear(holder.thumbnail);
            }
        }


    }


    @Override
    public int getItemCount() {
        return themeData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup container;
        private ImageView thumbnail;
        private AVLoadingIndicatorView avi;

        public ViewHolder(ViewGroup container) {
            super(container);
            this.container = container;
            thumbnail = container.findViewById(R.id.imgPreview);
            avi = container.findViewById(R.id.avi);

        }
    }
}
