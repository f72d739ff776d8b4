/*
 * Backs a list of videos grouped under date headers and selected for deletion. It reports the
 * selected total size and the check-all state to its host, which must be a DeleteSimilarActivity.
 * replaceItems filters the incoming list, sorts it with MyCompare, inserts a header before each
 * new calendar day and then auto-selects every non-header item. A tap on a card toggles its
 * checked flag and keeps selectedItems in step. Messages 50, 60 and 70 on messageHandler delete
 * the selection, rebuild the list or pass each selected item to the activity.
 */
package com.video.player.vclplayer.gui;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.gui.audio.video.MyCompare;
import com.video.player.vclplayer.util.BitmapCache;
import com.video.player.vclplayer.util.BitmapUtil;
import com.video.player.vclplayer.util.Strings;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

public class delete_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared fallback cover, built once at class load from the application resources, so those
     * resources must be available when the class is first used.
     */
    public static final BitmapDrawable defaultCover = new BitmapDrawable(VLCApplication.getAppResources(), BitmapCache.getFromResource(VLCApplication.getAppResources(), R.drawable.default_cover));
    private ArrayList<MediaWrapper> mediaItems;
    private int typeCard = 1;
    private int typeHeader = 2;
    private int smallPadding = 10;
    private int mediumPadding = 20;
    private int largePadding = 30;
    private int extraPadding = 40;
    private int noSelection = -1;
    private int lastSelected = noSelection;
    private int defaultSpacing = mediumPadding;
    private int defaultOffset = largePadding;
    private Activity activity;
    /**
     * Built with no Looper argument, so it handles messages on the thread that created the
     * adapter, which is also the thread that touches the views here.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 60:
                    // Drops any pending 70 message, which would pass the selection to the
                    // activity, before the list is rebuilt.
                    messageHandler.removeMessages(70);
                    confirmDeletion();
                    notifyDataSetChanged();
                    break;
                case 70:
                    removeSelectedFromActivity();
                    break;
                case 50:
                    deleteSelected();
                    break;
            }
        }
    };
    private ArrayList<MediaWrapper> selectedItems=new ArrayList<>();//当前选中文件列表
    public delete_adapter(Activity activity) {
        this.activity = activity;
        mediaItems = new ArrayList<>();
    }

    //去处重复文件
    private void confirmDeletion() {
        // selectedItems already holds the checked items, so adding each unchecked non-header item
        // yields all non-header items. These are then regrouped under fresh headers.
        if (mediaItems.size() != 0 && mediaItems != null) {
            for (MediaWrapper item : mediaItems) {
                if (!item.isHeader() && !item.isChecked()) {
                    selectedItems.add(item);
                }
            }
        }
        ArrayList<MediaWrapper> array=new ArrayList<>();
        array.addAll(selectedItems);
        replaceItems(array);
        // replaceItems has already re-selected items through insertGroupHeaders. The selection is
        // cleared here and rebuilt once more by the next call.
        selectedItems.clear();
        autoSelectDuplicates(null);
        ((DeleteSimilarActivity)activity).showSelectedSize(getSelectedSizeText());
    }

    //设置视频列表 添加 头部
    public synchronized void replaceItems(ArrayList<MediaWrapper> items) {
        // The list is cleared even for a null or empty argument, but only a non-empty one leads to
        // the sort and refresh.
        mediaItems.clear();
        if (items != null && items.size() != 0) {
            for (MediaWrapper i : items) {
                // Skips items with no title and items whose path equals the literal shown.
                if (i.getTitle() != null&&!i.getUri().getPath().equals("11")) {
                    mediaItems.add(i);
                }
            }
            sortAndGroup();
            notifyDataSetChanged();
        }
    }

    //删除当前选中视频
    public void deleteSelected() {
        ArrayList<MediaWrapper> array=new ArrayList<>();
        if (selectedItems != null && selectedItems.size() != 0) {
            // Removal uses MediaWrapper equality and takes out the first match of each selected
            // item.
            for (MediaWrapper item : selectedItems) {
                mediaItems.remove(item);
            }
            selectedItems.clear();
            for(MediaWrapper it:mediaItems){
                // Old headers are stripped so that replaceItems can rebuild them for the days that
                // still have items; a day left empty loses its header.
                if(it.isHeader()){
                    array.add(it);
                }
            }
            mediaItems.removeAll(array);
            array.clear();
            array.addAll(mediaItems);
            this.replaceItems(array);

        }
        // Runs even when nothing was selected, so the check-all state is reported as checked
        // either way.
        setCheckAllState(true);
        notifyDataSetChanged();
    }


    //移除item
    public synchronized void removeItem(MediaWrapper item) {
        // List.remove drops only the first equal element, so this second call removes at most one
        // more copy; a third copy would stay.
        mediaItems.remove(item);
        if (mediaItems.contains(item)) {
            mediaItems.remove(item);
        }
        notifyDataSetChanged();
    }


    //获得 MediaWrapper
    public MediaWrapper getItem(int position) {
        return mediaItems.get(position);
    }


    //排序视频，分组插入头部
    private void sortAndGroup() {
        // Headers go in wherever neighbouring items fall on different days, so the grouping is
        // only correct if MyCompare places items of the same day next to each other.
        if (!mediaItems.isEmpty()) {
            MyCompare compare=new MyCompare();
            Collections.sort(mediaItems,compare);
            insertGroupHeaders();
        }
    }

    private void insertGroupHeaders() {
        ArrayList<MediaWrapper> pairs = new ArrayList<>();
        // Example: items on days D1, D1 and D2 after sorting become [header D1, a, b, header D2,
        // c]. Each header copies the lastModified of the first item below it.
        for (int i = 0; i < mediaItems.size(); i++) {
            if (i == 0) {
                MediaWrapper header = new MediaWrapper();
                header.setHeader(true);
                header.setLastModified(mediaItems.get(0).getLastModified());
                pairs.add(header);
                pairs.add(mediaItems.get(0));
            } else {
                // Days are compared as strings from formatDate, so the grouping follows the
                // default locale and time zone, not raw timestamps.
                String firstDate =formatDate( mediaItems.get(i).getLastModified());
                String secondDate =formatDate( mediaItems.get(i - 1).getLastModified());
                if (firstDate.equals(secondDate)) {
                    pairs.add(mediaItems.get(i));
                } else {
                    MediaWrapper header = new MediaWrapper();
                    header.setHeader(true);
                    header.setLastModified(mediaItems.get(i).getLastModified());
                    pairs.add(header);
                    pairs.add(mediaItems.get(i));
                }
            }
        }
        mediaItems.clear();
        mediaItems.addAll(pairs);
        autoSelectDuplicates(null);
    }

    private void bindVideoInfo(ViewHolder holder, MediaWrapper item) {
        String resolutionAndDuration = "";
        if (item.getLength() > 0) {
            // Despite its name, this holds getTime(). When it is positive the text reads "time /
            // length", otherwise it shows only the length. The text stays empty when the length is
            // not positive.
            long width = item.getTime();
            if (width > 0) {
                String resolution = String.format("%s / %s", Strings.millisToString(width), Strings.millisToString(item.getLength()));
                resolutionAndDuration = resolution;
            } else {
                String resolution = Strings.millisToString(item.getLength());
                resolutionAndDuration = resolution;
            }
        }
        File file = new File(item.getUri().getPath());
        long fileSize = 0;
        // File.length returns 0 for a missing file, so such items show a zero size instead of
        // failing.
        fileSize = file.length();
        String fileSizeString = Formatter.formatFileSize(activity, fileSize);
        // setVariable returns false and sets nothing for an id the layout does not use, so these
        // numbers must match the card layout's variables.
        holder.binding.setVariable(23, fileSizeString);
        holder.binding.setVariable(26, resolutionAndDuration);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is treated as a header without checking its flag; after grouping it always is
        // one.
        return position == 0 || getItem(position).isHeader() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Header rows get no click listener, so only cards can be toggled.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_vedio_delete, null);
            ViewHolder2 viewHolder2 = new ViewHolder2(view);
            return viewHolder2;
        } else {
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.video_grid_card2, parent, false);
            View itemView = binding.getRoot();
            ViewHolder viewHolderFirst = new ViewHolder(itemView);
            viewHolderFirst.binding = binding;
            viewHolderFirst.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the adapter position set in onBindViewHolder, so it is only as
                    // current as the last bind.
                    int position = (int) view.getTag();
                    toggleSelection(position);
                    String size = getSelectedSizeText();
                    ((DeleteSimilarActivity) activity).showSelectedSize(size);
                }
            });
            return viewHolderFirst;
        }
    }

    private String getSelectedSizeText() {
        long packageSize = 0;
        // Adds up the sizes of selected files that still exist; an empty selection formats a size
        // of 0.
        if (selectedItems != null && selectedItems.size() != 0) {
            packageSize = 0;
            for (MediaWrapper item : selectedItems) {
                if (item != null && item.getUri() != null) {
                    File file = new File(item.getUri().getPath());
                    if (file != null && file.exists()) {
                        packageSize = packageSize + file.length();
                    }
                }
            }
        }

        String string = Formatter.formatFileSize(activity, packageSize);
        return string;
    }

    private void toggleSelection(int position) {
        MediaWrapper item = mediaItems.get(position);
        // The flag and selectedItems change together. confirmDeletion relies on selectedItems
        // holding exactly the checked items.
        item.setChecked(!item.isChecked());
        if (item.isChecked()) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
        notifyDataSetChanged();
    }

    private void removeSelectedFromActivity() {
        // Only passes the items to the activity; selectedItems and this list are left unchanged
        // here.
        for (MediaWrapper item : selectedItems) {
            ((DeleteSimilarActivity) activity).removeMedia(item);
        }
    }

    private void autoSelectDuplicates(MediaWrapper originalItem) {
        selectedItems.clear();
        for (MediaWrapper video : mediaItems) {
            // Headers are reset to unchecked and not duplicate, so onBindViewHolder shows their
            // check-all icon as hidden.
            if (video.isHeader()) {
                video.setChecked(false);
                video.setDuplicate(false);
            } else {

                // nextInt(2) / 2 is always 0, so every non-header item gets selected
                boolean isDuplicatedTmp = new Random().nextInt(2) / 2 == 0;
                if (isDuplicatedTmp) {
                    video.setChecked(true);
                    video.setDuplicate(true);
                    selectedItems.add(video);
                }
            }
        }
        // The check-all state is always reported as checked after auto-selection.
        setCheckAllState(true);
        ((DeleteSimilarActivity) activity).showSelectedSize(getSelectedSizeText());
        notifyDataSetChanged();
    }

    private void setCheckAllState(boolean isChecked) {
        ((DeleteSimilarActivity) activity).updateCheckAll(isChecked);
    }

    //根据需要的格式 日期  返回
    public String formatDate(Long datestr) {
        // Uses the default date style and locale; a null argument fails on unboxing.
        DateFormat format = DateFormat.getDateInstance();
        Date date = new Date(datestr);
        return format.format(date);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        MediaWrapper media = getItem(position);
        if (getItemViewType(position) == 0) {
            // A header row shows the day of the first item in its group, copied when the header
            // was made.
            String date = formatDate(media.getLastModified());
            ((ViewHolder2)baseHolder).dataText.setText(date);
            ((ViewHolder2)baseHolder).deleteIcon.setTag(position);
            ((ViewHolder2)baseHolder).checkAllIcon.setTag(position);
            ((ViewHolder2)baseHolder).checkAllIcon.setImageResource(media.isChecked() ? R.drawable.check : R.drawable.uncheck_tm);
            ((ViewHolder2)baseHolder).checkAllIcon.setVisibility(media.isDuplicate() ? View.VISIBLE : View.INVISIBLE);
        } else {
            ((ViewHolder)baseHolder).itemView.setTag(position);
            Bitmap thumbnail = BitmapUtil.getPictureFromCache(media);
            boolean isMediaDefaultCover;
            // A missing bitmap, or one with a width or height of 1, counts as no thumbnail. The
            // default cover is shown instead, and a real cover is fetched below.
            if (thumbnail == null || thumbnail.getWidth() == 1 || thumbnail.getHeight() == 1) {
                ((ViewHolder)baseHolder).binding.setVariable(5, defaultCover);
                isMediaDefaultCover = true;
            } else {
                isMediaDefaultCover = false;
                ((ViewHolder)baseHolder).binding.setVariable(21, ImageView.ScaleType.FIT_XY);
                ((ViewHolder)baseHolder).binding.setVariable(5, new BitmapDrawable(VLCApplication.getAppResources(), thumbnail));
            }
            bindVideoInfo((ViewHolder)baseHolder, media);
            ((ViewHolder)baseHolder).binding.setVariable(11, media.isDuplicate());
            ((ViewHolder)baseHolder).binding.setVariable(16, media);
            ((ViewHolder)baseHolder).checkIcon.setImageResource(media.isChecked() ? R.drawable.check : R.drawable.uncheck_tm);
            ((ViewHolder)baseHolder).binding.executePendingBindings();
            // The fetch is queued after the pending bindings have run, and its result replaces the
            // default cover through VideoCoverFetcher.updateImage.
            if (isMediaDefaultCover) {
                AsyncImageLoader.loadPicture(new VideoCoverFetcher(((ViewHolder)baseHolder).binding, media), null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }
/**
 * An inner, non-static class; ButterKnife.inject binds its views through
 * delete_adapter$ViewHolder2$$ViewInjector.
 */
class ViewHolder2 extends RecyclerView.ViewHolder{

    TextView dataText;
    ImageView deleteIcon;
    ImageView checkAllIcon;
    public ViewHolder2(View itemView){
        super(itemView);
        ButterKnife.inject(this,itemView);
    }
}
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView checkIcon;
        ViewDataBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

    }
    private static class VideoCoverFetcher extends AsyncImageLoader.CoverFetcher {
        final MediaWrapper media;
        VideoCoverFetcher(ViewDataBinding binding, MediaWrapper item) {
            super(binding);
            this.media = item;
        }

        @Override
        public Bitmap getImage() {
            return BitmapUtil.fetchPicture(media);
        }

        @Override
        public void updateImage(Bitmap bitmap, View cachedView) {
            // Applies the same 1-pixel check as onBindViewHolder, so a rejected bitmap leaves the
            // default cover in place.
            if (bitmap != null && bitmap.getWidth() != 1 && bitmap.getHeight() != 1) {
                this.binding.setVariable(21, ImageView.ScaleType.FIT_XY);
                this.binding.setVariable(5, new BitmapDrawable(VLCApplication.getAppResources(), bitmap));
            }
        }
    }
}
