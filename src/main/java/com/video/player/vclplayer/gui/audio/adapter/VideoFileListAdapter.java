/*
 * Shows video folders as rows, each with the folder name and its video count. A row tap and a tap
 * on the row's more icon are both sent to one optional listener. The list is the one passed to the
 * constructor, and the RecyclerView callbacks delegate to createItemHolder and bindItem.
 */
package com.video.player.vclplayer.gui.audio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.audio.bean.VideoFolderBean;

import java.util.List;

public class VideoFileListAdapter extends RecyclerView.Adapter<VideoFileListAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<VideoFolderBean> folders;

    public VideoFileListAdapter(Context context, List<VideoFolderBean> folders) {
        this.context = context;
        this.folders = folders;
        inflater = LayoutInflater.from(context);
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_video_file_list, parent, false));
    }

    public void bindItem(final ViewHolder holder, final int position) {

        final VideoFolderBean bean = folders.get(position);

        holder.folderName.setText(bean.getFolderName());

        // Appending "" makes a String, so setText(CharSequence) is used instead of setText(int),
        // which would treat the count as a resource ID.
        holder.folderCount.setText(bean.getFolderNumber() + "");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after the rows were bound still
                // receives clicks.
                if (itemClickListener != null) {
                    // getAdapterPosition gives the row's current position even if items have moved
                    // since binding. It is -1 (NO_POSITION) if the item has been removed.
                    itemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // Unlike the row click, this passes the position and bean captured at bind
                    // time, not the holder's current position.
                    itemClickListener.onFolderClick(position, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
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
        TextView folderName;
        TextView folderCount;
        ImageView moreButton;


        public ViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused whenever the holder is rebound.
            folderName = itemView.findViewById(R.id.tv_item_video_file_list_folder_name);
            folderCount = itemView.findViewById(R.id.tv_folder_video_count);
            moreButton = itemView.findViewById(R.id.iv_more);
        }
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onFolderClick(int position, VideoFolderBean bean);
    }
}
