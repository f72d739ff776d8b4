/*
 * Lists source videos with their thumbnail, size and duration, in one of two modes. Normally each
 * row shows a compress button, and in selection mode it shows a select icon instead, with a frame
 * over selected thumbnails. Clicks on the thumbnail, compress button, select icon and more area go
 * to a VideoCallBack by position. setSelectionMode clears every bean's select flag and rebinds all
 * rows, and each bind restyles the row in the current skin color.
 */
package com.video.player.vclplayer.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.util.Strings;
import com.video.player.vclplayer.util.TCommonUtils;
import com.video.player.vclplayer.util.Util;

import java.io.File;
import java.util.List;

public class OriginAdapter
        extends RecyclerView.Adapter {
    private List<VideoBean> videos;
    private Context context;

    /**
     * Bind reads this to choose which control each row shows, and the thumbnail listener reads it
     * at click time.
     */
    private boolean selectionMode = false;

    private VideoCallBack callBack;

    public OriginAdapter(Context context, List<VideoBean> videos, VideoCallBack callBack) {
        this.context = context;
        this.videos = videos;
        this.callBack = callBack;
    }

    /**
     * A null list is ignored; otherwise the list is replaced by reference and all rows are
     * rebound.
     */
    public void setVideos(List<VideoBean> videos) {
        if (videos == null) return;
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * The loop needs a non-null list, and it unselects every bean whether the mode is entered or
     * left.
     */
    public void setSelectionMode(boolean mode){
        this.selectionMode = mode;
        for (VideoBean video : videos){
            video.setSelect(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((OriginHolder) holder, position);
    }

    public OriginHolder createHolder(ViewGroup parent, int viewType) {
        return new OriginHolder(View.inflate(context, R.layout.item_new_video, null));
    }

    public void bindItem(final OriginHolder holder, final int position) {
        // A null bean returns before any view or listener is set, so the recycled row keeps
        // whatever it showed when last bound.
        final VideoBean bean = videos.get(position);
        if (bean == null) {
            return;
        }
        Glide.with(context)
                .load(new File(bean.getPath()))
                .placeholder(R.drawable.bg_default_video)
                .error(R.drawable.bg_default_video)
                .into(holder.thumbnail);
        // The size comes from getSize, not from the file on disk.
        String size = Formatter.formatFileSize(context, bean.getSize());
        holder.sizeText.setText(size);
        String duration = Strings.formatSeconds(bean.getDuration() / 1000L);
        holder.durationText.setText(duration);

        // The three click targets read their position back from these tags when clicked.
        holder.compressText.setTag(position);
        holder.compressSelectedIcon.setTag(position);
        holder.moreLayout.setTag(position);
        holder.compressSelectedIcon.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        holder.compressText.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        // The skin index is read on every bind, so rebinding picks up a changed skin.
        int index = PreferUtils.getSkinIndex(context);
        // Both backgrounds must be GradientDrawable instances or the cast fails. Their fill,
        // radius and stroke are reset on each bind, so a recycled row keeps no earlier styling.
        GradientDrawable bgDrawableText = (GradientDrawable) holder.compressText.getBackground();
        bgDrawableText.setColor(context.getResources().getColor(R.color.white));
        bgDrawableText.setCornerRadius(TCommonUtils.dp2px(context, 24.0F));
        GradientDrawable bgDrawableSelected = (GradientDrawable) holder.selectedIcon.getBackground();
        bgDrawableSelected.setColor(context.getResources().getColor(R.color.transparent));
        bgDrawableSelected.setCornerRadius(0);
        // Index -1 or 0 uses the skin_bg_main resource, and any other index takes a color value
        // straight from Util.skinColors, which must hold that index. The stroke is 1dp round the
        // compress button and 3dp round the selection frame.
        if (index == -1 || index == 0) {
            int color = context.getResources().getColor(R.color.skin_bg_main);
            holder.compressSelectedIcon.setColorFilter(color);
            holder.compressText.setTextColor(color);
            holder.selectedIcon.setColorFilter(color);
            bgDrawableText.setStroke(TCommonUtils.dp2px(context, 1.0F), color);
            bgDrawableSelected.setStroke(TCommonUtils.dp2px(context, 3.0F), color);
        } else {
            int color = Util.skinColors[index];
            holder.compressText.setTextColor(color);
            holder.selectedIcon.setColorFilter(color);
            holder.compressSelectedIcon.setColorFilter(color);
            bgDrawableText.setStroke(TCommonUtils.dp2px(context, 1.0F), color);
            bgDrawableSelected.setStroke(TCommonUtils.dp2px(context, 3.0F), color);
        }
        // The frame is hidden first and shown again only below, so it appears only on selected
        // rows in selection mode.
        holder.selectedIcon.setVisibility(View.GONE);
        // This visibility was set from selectionMode just above, so the test is the same as
        // checking the mode. With the mode on and the bean selected, the icon shows the selected
        // image and the frame appears.
        if (holder.compressSelectedIcon.getVisibility() == View.VISIBLE) {
            if (bean.isSelect()) {
                holder.compressSelectedIcon.setImageResource(R.drawable.btn_video_compress_selected);
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.compressSelectedIcon.setImageResource(R.drawable.btn_video_compress_normal);
                holder.selectedIcon.setVisibility(View.GONE);
            }
        }

        // Passes the bind-time position together with the mode as it stands at click time.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) callBack.onItemClick(position,selectionMode);
            }
        });


        holder.compressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                if (callBack != null) callBack.onCompressClick(position);
            }
        });

        holder.compressSelectedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                if (callBack != null) callBack.onSelectClick(position);
            }
        });
        // The more listener passes the bean captured at this bind along with the tagged position.
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                if (callBack != null) callBack.onMoreClick(position, bean);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return videos == null ? 0 : videos.size();
    }

    /**
     * Views are found by id once per holder and reused across binds.
     */
    public class OriginHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView selectedIcon;
        ImageView compressSelectedIcon;
        FrameLayout moreLayout;
        TextView sizeText;
        TextView durationText;
        TextView compressText;

        public OriginHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_pic);
            selectedIcon = view.findViewById(R.id.iv_selected);
            compressSelectedIcon = view.findViewById(R.id.iv_compress_seleted);
            moreLayout = view.findViewById(R.id.fl_more);
            sizeText = view.findViewById(R.id.tv_size);
            durationText = view.findViewById(R.id.tv_duration);
            compressText = view.findViewById(R.id.tv_compress);
        }
    }

    public interface VideoCallBack {
        void onCompressClick(int position);

        void onSelectClick(int position);

        void onMoreClick(int position, VideoBean bean);

        void onItemClick(int position, boolean selectionMode);
    }

}
