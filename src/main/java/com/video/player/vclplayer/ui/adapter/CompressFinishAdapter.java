/*
 * Lists VideoBean entries after compression, showing a thumbnail, the original size, the size
 * afterwards and a progress bar for the ratio between the two sizes. The thumbnail comes from the
 * source path when that file exists, and otherwise from getDesPath. The list is held by reference
 * and has no setter, so changes to it show only after the caller notifies the adapter.
 */
package com.video.player.vclplayer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.ui.utils.FileSizeUtil;

import java.io.File;
import java.util.List;

public class CompressFinishAdapter
        extends RecyclerView.Adapter {
    private List<VideoBean> videos;
    private Context context;


    public CompressFinishAdapter(Context context, List<VideoBean> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyHolder) holder, position);
    }


    public MyHolder createHolder(ViewGroup parent, int viewType) {
        return new MyHolder(View.inflate(context, R.layout.item_compress_finish, null));
    }

    /**
     * A null bean returns without touching the recycled row.
     */
    public void bindItem(final MyHolder holder, final int position) {
        final VideoBean bean = videos.get(position);
        if (bean == null) {
            return;
        }
        // A null or empty path, or one whose file is gone, falls back to getDesPath.
        String path = bean.getPath();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            Glide.with(context)
                    .load(path)
                    .placeholder(R.drawable.bg_default_video)
                    .error(R.drawable.bg_default_video)
                    .into(holder.thumbnail);
        } else {
            Glide.with(context)
                    .load(bean.getDesPath())
                    .placeholder(R.drawable.bg_default_video)
                    .error(R.drawable.bg_default_video)
                    .into(holder.thumbnail);
        }
        // getSize is taken as the size before compression.
        holder.beforeSizeText.setText(Formatter.formatFileSize(context, bean.getSize()));
        // Copied entries show their source size, as the totals do, and all others the size at getDesPath.
        holder.afterSizeText.setText(bean.isCompressed() ? FileSizeUtil.formatSize(bean.getSize()) : FileSizeUtil.formatPathSize(bean.getDesPath()));
        try {
            // The bar shows the after size as a percent of getSize, in long arithmetic. For
            // example, 20000000 bytes at getDesPath against a getSize of 50000000 gives 40, and a
            // compressed entry gives 100. A getSize of zero throws, and the catch then leaves the
            // bar at its previous value.
            int progress = (int) ((bean.isCompressed() ? bean.getSize() : FileSizeUtil.getFileSize(new File(bean.getDesPath()))) * 100L / bean.getSize());
            holder.progressBar.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView beforeSizeText;
        TextView afterSizeText;
        ProgressBar progressBar;

        public MyHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

}
