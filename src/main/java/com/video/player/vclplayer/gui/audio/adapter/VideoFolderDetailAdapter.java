/*
 * Lists the videos of one folder as rows, each with a thumbnail, a formatted duration and a file
 * size. Thumbnails are loaded asynchronously by Glide from the video file itself. The size is read
 * from disk on every bind, and a row tap is sent to an optional listener with the row's current
 * position.
 */
package com.video.player.vclplayer.gui.audio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.util.Strings;

import java.io.File;
import java.util.List;

public class VideoFolderDetailAdapter extends RecyclerView.Adapter<VideoFolderDetailAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<VideoBean> videos;

    public VideoFolderDetailAdapter(Context context, List<VideoBean> videos) {
        this.context = context;
        this.videos = videos;
        inflater = LayoutInflater.from(context);
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_video_folder_detail, parent, false));
    }

    public void bindItem(final ViewHolder holder, final int position) {

        final VideoBean videoBean = videos.get(position);

        //加载缩略图
        Glide.with(context)
                .load(new File(videoBean.getPath()))
                .placeholder(R.drawable.tab_video_normal)
                .error(R.drawable.tab_video_normal)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.thumbnail);

        // A duration of 0 or less leaves the text empty instead of formatting an unknown length.
        String time = "";
        long timeInLong = videoBean.getDuration();
        if (timeInLong > 0) {
            time = Strings.formatDuration(timeInLong);
        }

        File file = new File(videoBean.getPath());
        // File.length returns 0 for a missing file, so such a row shows a zero size rather than
        // failing.
        long length = file.length();
        String sizeStr = Formatter.formatFileSize(context, length);

        holder.time.setText(time);
        holder.size.setText(sizeStr);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position is read when the click happens, so it stays correct after items
                    // have moved. It is -1 if the item has been removed.
                    itemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView size;
        TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            // Injection fills the three package-private fields through the generated ViewInjector
            // class.
            ButterKnife.inject(this, itemView);
        }
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
