/*
 * Lists VideoBean entries as rows that show the thumbnail, size and duration of the file at each
 * bean's getDesPath, and passes clicks on a row's more button or thumbnail to a CompressCallBack
 * by position. The adapter keeps the caller's list by reference, and setVideos swaps it and
 * rebinds every row. Each bind reads the bean at its position and skips null and hidden beans. For
 * the others it loads the image through Glide and sets fresh listeners.
 */
package com.video.player.vclplayer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.ui.utils.FileSizeUtil;
import com.video.player.vclplayer.util.Strings;

import java.io.File;
import java.util.List;

public class CompressAdapter
        extends RecyclerView.Adapter {
    private List<VideoBean> videos;
    private Context context;


    private CompressCallBack callBack;

    public CompressAdapter(Context context, List<VideoBean> videos, CompressCallBack callBack) {
        this.context = context;
        this.videos = videos;
        this.callBack = callBack;
    }

    /**
     * A null list is ignored and the current one is kept.
     */
    public void setVideos(List<VideoBean> videos) {
        if (videos == null) return;
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CompressHolder) holder, position);
    }

    public CompressHolder createHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so its root layout attributes are not resolved
        // against the list.
        return new CompressHolder(View.inflate(context, R.layout.item_compress_layout, null));
    }

    /**
     * A null bean returns at once, so the recycled row keeps whatever it showed when last bound.
     */
    public void bindItem(final CompressHolder holder, final int position) {
        final VideoBean bean = videos.get(position);
        if (bean == null) {
            return;
        }
        // Hidden entries hide the row, which may show an earlier item, and return before the
        // holder is filled or any listener is set.
        holder.itemView.setVisibility(bean.getIsHide() ? View.GONE : View.VISIBLE);
        if (bean.getIsHide())
            return;
        Glide.with(context)
                .load(new File(bean.getDesPath()))
                .placeholder(R.drawable.bg_default_video)
                .error(R.drawable.bg_default_video)
                .into(holder.thumbnail);
        String size = FileSizeUtil.formatPathSize(bean.getDesPath());
        holder.sizeText.setText(size);
        // getDuration is divided by 1000 with integer division before formatting, so 95500 becomes
        // 95.
        String duration = Strings.formatSeconds(bean.getDuration() / 1000L);
        holder.durationText.setText(duration);
        // The more button reads its position back from this tag at click time, while the thumbnail
        // listener uses the captured position; both hold the value from this bind.
        holder.moreButton.setTag(position);
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                if (callBack != null) callBack.onMoreClick(position);
            }
        });
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) callBack.onItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return videos == null ? 0 : videos.size();
    }

    public class CompressHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView sizeText;
        TextView durationText;
        ImageView moreButton;

        public CompressHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    public interface CompressCallBack {
        void onMoreClick(int position);

        void onItemClick(int position);
    }

}
