/*
 * Shows FlashBean images in rows of a fixed column width, each at its own height, and reports row
 * clicks to a flashCallBack by position. The column width is half the screen width. Each bind
 * sizes the image view from the bean's height, loads getImgUrl through Glide with disk caching,
 * and attaches a click listener when a callback is present.
 */
package com.video.player.vclplayer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.ui.bean.FlashBean;
import com.video.player.vclplayer.util.TCommonUtils;

import java.util.List;

public class FlashAdapter extends RecyclerView.Adapter {
    private List<FlashBean> flashes;
    private Context context;
    /**
     * Pixel width given to every image; it is set only in the constructor, so a later change of
     * screen width is not picked up.
     */
    private int columnWidth = 0;
    private flashCallBack callBack;

    public FlashAdapter(Context context, List<FlashBean> flashes, flashCallBack callBack) {
        this.context = context;
        this.flashes = flashes;
        this.callBack = callBack;
        columnWidth = TCommonUtils.getScreenWidth(context) / 2;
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
        View view = View.inflate(context, R.layout.item_flashly, null);
        return new MyHolder(view);
    }

    public void bindItem(MyHolder holder, final int position) {
        // The click listener reads the position back from this tag.
        holder.itemView.setTag(position);
        FlashBean bean = flashes.get(position);
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        layoutParams.width = columnWidth;
        int height = bean.getHeight();
        // Heights above zero and up to 400dp are used as given, and all others become 200dp. On a
        // screen where 400dp is 1200px, both a height of 1500 and a height of 0 give 600px.
        layoutParams.height = height > 0 && height <= TCommonUtils.dp2px(context, 400.0F) ? bean.getHeight() : TCommonUtils.dp2px(context, 200.0F);
        holder.image.setLayoutParams(layoutParams);
        Glide.with(context)
                .load(bean.getImgUrl())
                .dontAnimate()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.bg_default_flash_small)
                .placeholder(R.drawable.bg_default_flash_small)
                .into(holder.image);
        // The callback is set only in the constructor, so either every row gets a listener or none
        // does.
        if (callBack != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (Integer) view.getTag();
                    callBack.onFlashClick(position);
                }
            });
    }

    @Override
    public int getItemCount() {
        // The list is not null-checked here, so it must be non-null.
        return flashes.size();
    }

    public interface flashCallBack {
        void onFlashClick(int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public MyHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_img);
        }
    }
}
