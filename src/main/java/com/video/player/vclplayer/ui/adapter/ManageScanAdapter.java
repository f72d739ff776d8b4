/*
 * Lists VideoStatusBean entries by file path with a show or hide button, and reports button clicks
 * with the position and bean to an OnItemClickListener. Compressed entries show their getDesPath,
 * and the others show their getPath. Hidden entries get a struck-through path and a black hide
 * label. Visible ones get a show label in the skin color, which is read once at construction.
 */
package com.video.player.vclplayer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.ui.bean.VideoStatusBean;
import com.video.player.vclplayer.util.Util;

import java.util.List;

public class ManageScanAdapter
        extends RecyclerView.Adapter {
    /**
     * Held by reference, so the caller's list is the data; each entry must be non-null, since bind
     * calls methods on it.
     */
    public List<VideoStatusBean> statuses;
    public Context context;
    /**
     * Skin index from preferences, read only in the constructor, so a later skin change shows only
     * in a new adapter.
     */
    private int colorIndex;

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {

        void onItemClick(int position, VideoStatusBean status);

    }

    /**
     * Unlike setVideos in the other adapters, this accepts null, which then gives zero rows.
     */
    public void setStatuses(List<VideoStatusBean> statuses) {
        this.statuses = statuses;
        notifyDataSetChanged();
    }

    public ManageScanAdapter(Context context, List<VideoStatusBean> statuses) {
        this.context = context;
        this.statuses = statuses;

        colorIndex = PreferUtils.getSkinIndex(VLCApplication.getAppContext());

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ManageHolder) holder, position);
    }

    public ManageHolder createHolder(ViewGroup parent, int viewType) {
        return new ManageHolder(View.inflate(context, R.layout.item_manage_scan_list, null));
    }

    public void bindItem(ManageHolder holder, final int position) {

        final VideoStatusBean status = statuses.get(position);
        String path = status.getPath();
        // For a compressed entry the path shown is the output file rather than the source.
        if (status.isCompressed()) {
            path = status.getDesPath();
        }
        if (status.isHide()) {
            SpannableString sp = new SpannableString(path);
            // path.length() requires a non-null path, and the span covers the whole string.
            sp.setSpan(new StrikethroughSpan(), 0, path.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.pathText.setText(sp);
            holder.showButton.setText(context.getResources().getString(R.string.hide));
            holder.showButton.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.pathText.setText(path);
            holder.showButton.setText(context.getResources().getString(R.string.show));
            // Index -1 or 0 uses the skin_bg_main resource. Any other index picks a resource id
            // from Util.skinColorRes, so it must be within that array.
            if (colorIndex == -1 || colorIndex == 0) {
                int color = context.getResources().getColor(R.color.skin_bg_main);
                holder.showButton.setTextColor(color);
            } else {
                int color = context.getResources().getColor(Util.skinColorRes[colorIndex]);
                holder.showButton.setTextColor(color);
            }
        }
        // The listener captures this bind's position and bean but reads the listener field only at
        // click time, so a listener set after binding still receives clicks.
        holder.showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(position, status);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return statuses == null ? 0 : statuses.size();
    }

    class ManageHolder extends RecyclerView.ViewHolder {
        TextView pathText;
        TextView showButton;

        public ManageHolder(View view) {
            super(view);
            showButton = view.findViewById(R.id.tv_show);
            pathText = view.findViewById(R.id.tv_file_path);
        }
    }
}
