/*
 * Shows a list of ResolutionBean rows in a RecyclerView and reports taps back through
 * ResolutionCallBack. onCreateViewHolder inflates item_selecte_resolution into a selectHolder
 * whose views ButterKnife fills. onBindViewHolder hands each position to fillHolder, which sets
 * the selection drawable, tints both icons from the saved skin index, writes the three texts and
 * installs the click listener. The adapter reads the caller's list directly rather than a copy.
 */
package com.video.player.vclplayer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.ui.bean.ResolutionBean;
import com.video.player.vclplayer.util.Util;

import java.util.List;

public class SelecteResolutionAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ResolutionBean> resolutionBeans;
    private ResolutionCallBack callBack;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        fillHolder((selectHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface ResolutionCallBack {

        void onResolutionSelected(int position);
    }

    /**
     * callBack may be null; taps on rows are then ignored.
     */
    public SelecteResolutionAdapter(Context context, List<ResolutionBean> resolutionBeans, ResolutionCallBack callBack) {
        this.context = context;
        this.resolutionBeans = resolutionBeans;
        this.callBack = callBack;
    }

    public selectHolder createHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null root, so the item is not attached to parent here;
        // RecyclerView attaches it later.
        return new selectHolder(View.inflate(context, R.layout.item_selecte_resolution, null));
    }

    public void fillHolder(selectHolder holder, final int position) {
        final ResolutionBean bean = resolutionBeans.get(position);
        // A null entry skips binding entirely, so a recycled holder keeps the content of whatever
        // row it showed before.
        if (bean == null) {
            return;
        }


        holder.selectedIcon.setImageResource(bean.isSelected()?R.drawable.btn_select_video_res_pressed:R.drawable.btn_select_video_res_normal);

        // tint the icons with the chosen skin color, or the default one when none is set
        int index = PreferUtils.getSkinIndex(context);
        // Index -1 or 0 falls back to the skin_bg_main colour. Any other index, say 3, tints both
        // icons with Util.skinColors[3].
        if (index != -1 && index != 0) {
            int color = Util.skinColors[index];
            holder.selectedIcon.setColorFilter(color);
            holder.bestIcon.setColorFilter(color);
        } else {
            int skinColor = context.getResources().getColor(R.color.skin_bg_main);
            holder.selectedIcon.setColorFilter(skinColor);
            holder.bestIcon.setColorFilter(skinColor);
        }

        holder.resolutionText.setText(bean.getP());
        holder.bestIcon.setVisibility(bean.isBest()?View.VISIBLE:View.GONE);
        holder.percentText.setText(bean.getPercent());
        holder.percentSizeText.setText(bean.getPercentSize());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callBack != null){
                    // Reports the position captured when this row was last bound.
                    callBack.onResolutionSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so fillHolder is never called on it.
        return resolutionBeans == null ? 0 : resolutionBeans.size();
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to its adapter. The
     * fields stay package-private so the injector can assign them.
     */
    public class selectHolder extends RecyclerView.ViewHolder {

        ImageView selectedIcon;
        ImageView bestIcon;
        TextView resolutionText;
        TextView percentText;
        TextView percentSizeText;

        public selectHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
