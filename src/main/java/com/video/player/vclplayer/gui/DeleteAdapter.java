/*
 * Holds a flat list of media items split by day into header rows and video rows, for choosing
 * videos to delete. setMediaList filters and sorts the items, puts a header before each new day
 * and then marks every video row as selected. Clicking a row toggles it, and each change reports
 * the total file size of the selection to the owning DeleteSimilarActivity. Deletion and
 * reselection can also be started by posting messages to the public handler.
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

public class DeleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int headerViewType = 1;
    private int videoViewType = 2;
    private int refreshDelay = 10;
    private int refreshInterval = 20;
    private int thresholdLow = 30;
    private int thresholdHigh = 40;
    private int defaultIndex = -1;
    private Activity activity;

    /**
     * Field initializers run top to bottom, so these copy the values declared above: -1, 20 and
     * 30.
     */
    private int initialPosition = defaultIndex;
    private int ruleThreshold = refreshInterval;
    private int hotThreshold = thresholdLow;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter. Message
     * 50 deletes the selection from the list, 60 drops any queued 70 and rebuilds and reselects
     * the video rows, 70 asks the activity to delete each selected item.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50:
                    deleteSelected();
                    break;
                case 60:
                    handler.removeMessages(70);
                    selectDuplicates();
                    notifyDataSetChanged();
                    break;
                case 70:
                    notifySelectedRemoved();
                    break;
            }
        }
    };
    private ArrayList<MediaWrapper> mediaItems;
    /**
     * Holds the same objects as mediaItems; filled by autoSelect, toggleSelection and
     * selectDuplicates.
     */
    private ArrayList<MediaWrapper> selectedItems = new ArrayList<MediaWrapper>();

    public DeleteAdapter(Activity activity) {
        this.activity = activity;
        mediaItems = new ArrayList<MediaWrapper>();
    }

    /**
     * Gathers every video row: unchecked ones are appended to the checked ones already in
     * selectedItems.
     */
    private void selectDuplicates() {
        if (mediaItems.size() != 0 && mediaItems != null)
        {
            for (MediaWrapper item : mediaItems)
            {
                if (item.isHeader() == false && item.isChecked() == false)
                    selectedItems.add(item);
            }
        }
        // A separate copy, because setMediaList ends in autoSelect, which clears selectedItems,
        // and the next line clears it as well.
        ArrayList<MediaWrapper> duplicateItems = new ArrayList<MediaWrapper>();
        duplicateItems.addAll(selectedItems);
        setMediaList(duplicateItems);
        selectedItems.clear();

        autoSelect(null);
        ((DeleteSimilarActivity)activity).setSelectedSize(getSelectedSize());
    }

    /**
     * The list is cleared even for null or empty input, but only non-empty input is sorted and
     * triggers a refresh.
     */
    public synchronized void setMediaList(ArrayList<MediaWrapper> mItems) {
        mediaItems.clear();
        if (mItems != null && mItems.size() != 0) {

            for (MediaWrapper item : mItems){
                // Items with a null title, or whose uri path is exactly "11", are left out.
                if(item.getTitle() != null && !item.getUri().getPath().equals("11"))
                    mediaItems.add(item);
            }

            sortMedia();
            notifyDataSetChanged();
        }
    }

    public void deleteSelected(){
        ArrayList<MediaWrapper> itemsToDisplay = new ArrayList<>();

        if (selectedItems !=null && selectedItems.size() !=0)
        {
            for (MediaWrapper item : selectedItems )
            {
                mediaItems.remove(item);
            }
            selectedItems.clear();

            // Headers are dropped because setMediaList inserts fresh ones; e.g. [H(d1), a, b,
            // H(d2), c] with b selected becomes [a, c], then [H(d1), a, H(d2), c], which
            // autoSelect then selects again.
            for (MediaWrapper item : mediaItems )
            {
                if(item.isHeader())
                {
                    itemsToDisplay.add(item);
                }
            }
            mediaItems.removeAll(itemsToDisplay); // 数据被清掉

            itemsToDisplay.clear();
            itemsToDisplay.addAll(mediaItems);

            setMediaList(itemsToDisplay);
        }

        updateCheckAll(true);
        notifyDataSetChanged();
    }

    /**
     * Removes up to two equal entries: one always, a second only if another is still left.
     */
    public synchronized void removeMedia(MediaWrapper media) {

        mediaItems.remove(media);
        if (mediaItems.contains(media)) {
            mediaItems.remove(media);
        }
        notifyDataSetChanged();
    }


    public MediaWrapper getItem(int position) {
        return mediaItems.get(position);
    }

    private void sortMedia() {
        if(!mediaItems.isEmpty())
        {
            MyCompare compare = new MyCompare();
            Collections.sort(mediaItems, compare);
            insertDateHeaders();
        }
    }


    /**
     * Puts a header before the first item and before every item whose formatted day differs from
     * the previous item's; each header copies that item's date. E.g. days A, A, B give [H(A), A1,
     * A2, H(B), B1]. Days are compared as strings, so one day split by another gets a second
     * header.
     */
    private void insertDateHeaders() {
        ArrayList<MediaWrapper> newEntries = new ArrayList<>();
        for (int i = 0; i < mediaItems.size(); i++) {
            if (i == 0) {
                MediaWrapper fakeAudioMediumTime = new MediaWrapper();
                fakeAudioMediumTime.setHeader(true);
                fakeAudioMediumTime.setDate(mediaItems.get(0).getDate());
                newEntries.add(fakeAudioMediumTime);
                newEntries.add(mediaItems.get(0));
            // 如果是不同的一天
            } else if (!formatDate(mediaItems.get(i).getDate()).equals(formatDate(mediaItems.get(i - 1).getDate()))) {
                MediaWrapper fakeAudioMediumTime = new MediaWrapper();
                fakeAudioMediumTime.setHeader(true);
                fakeAudioMediumTime.setDate(mediaItems.get(i).getDate());
                newEntries.add(fakeAudioMediumTime);
                newEntries.add(mediaItems.get(i));
            } else {

                newEntries.add(mediaItems.get(i));
            }
        }
        mediaItems.clear();
        mediaItems.addAll(newEntries);
        autoSelect(null);
    }

    /**
     * With a positive length the time text is "played / total" when the current time is above 0,
     * otherwise just the total; with no length it stays empty. A missing file has length 0.
     */
    private void bindSizeAndDuration(ViewHolder itemHolder, MediaWrapper item) {
        String subtitle = "";
        // duration
        long l = item.getLength();
        if (l > 0) {
            long m = item.getTime();

            subtitle = m > 0 ? String.format("%s / %s", Strings.millisToString(m), Strings.millisToString(l)) : Strings.millisToString(l);
        }
        // video info

        File v = new File(item.getUri().getPath());
        long length = v.length();
        String size = Formatter.formatFileSize(activity, length);
        itemHolder.binding.setVariable(12, size);
        itemHolder.binding.setVariable(4, subtitle);

    }

    /**
     * Position 0 is treated as a header without looking at the item, since insertDateHeaders puts
     * a header first; other rows give 0 for headers and 1 for videos.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return 0;
        }else{
            if (!getItem(position).isHeader()){
                return 1;
            }else{
                return 0;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0){
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_vedio_delete, null);
            return new ViewHolder2(view);
        }else{
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.video_grid_card2, parent, false);
            View v = binding.getRoot();
            ViewHolder holder = new ViewHolder(v);
            holder.binding = binding;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set in onBindViewHolder; it stays current
                    // because every change here calls notifyDataSetChanged.
                    final int position = (int) v.getTag();
                    toggleSelection(position);
                    String size = getSelectedSize();
                    ((DeleteSimilarActivity)activity).setSelectedSize(size);
                }
            });
            return holder;
        }
    }

    /**
     * Adds the byte lengths of selected files that exist; missing files and items without a uri
     * add nothing, and an empty selection formats as zero.
     */
    private String getSelectedSize() {
        long size = 0;
        if (selectedItems != null && selectedItems.size() != 0) {
            for (MediaWrapper item : selectedItems) {
                if (item != null && item.getUri() != null) {
                    File file = new File(item.getUri().getPath());
                    if (file.exists()) {
                        size += file.length();
                    }
                }
            }
        }
        return Formatter.formatFileSize(activity, size);
    }


    /**
     * Flips the item's checked flag and adds it to or removes it from the selection to match, then
     * redraws all rows.
     */
    private void toggleSelection(int position) {
        MediaWrapper item = mediaItems.get(position);
        item.setChecked(!item.isChecked());
        if (item.isChecked()) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
        notifyDataSetChanged();
    }

    private void notifySelectedRemoved() {
        for (MediaWrapper item : selectedItems) {
            ((DeleteSimilarActivity)activity).deleteMedia(item);
        }
    }

    /**
     * Clears the selection, unchecks every header and checks every video row: nextInt(2) gives 0
     * or 1, and integer division by 2 makes k 0 in both cases.
     */
    private void autoSelect(MediaWrapper media) {
        selectedItems.clear();
        for (MediaWrapper item: mediaItems) {
            if(item.isHeader()){
                item.setChecked(false);
                item.setMarked(false);
            }
            else if(!item.isHeader()){
                Random random = new Random();
                int k = random.nextInt(2) / 2;
                if(k == 0){
                    item.setChecked(true);     // 标记状态
                    item.setMarked(true);

                    selectedItems.add(item);
                }
            }
        }
        updateCheckAll(true);
        ((DeleteSimilarActivity)activity).setSelectedSize(getSelectedSize());
        notifyDataSetChanged();
    }

    private void updateCheckAll(boolean selected) {
        ((DeleteSimilarActivity)activity).setCheckAll(selected);
    }

    /**
     * Formats epoch milliseconds in the default locale's date style, so two times on the same day
     * give equal strings.
     */
    public String formatDate(Long date) {
        DateFormat df = DateFormat.getDateInstance();
        return df.format(new Date(date));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MediaWrapper item = getItem(position);
        int itemViewType = getItemViewType(position);
        if(itemViewType == 0){
            // Header rows show the day, tag the delete and check-all icons with their position,
            // and hide check-all with INVISIBLE so it keeps its space.
            String day;
            day = formatDate(item.getDate());
            ((ViewHolder2)holder).data.setText(day);
            ((ViewHolder2)holder).ivDelete.setTag(position);
            ((ViewHolder2)holder).ivCheckAll.setTag(position);
            ((ViewHolder2)holder).ivCheckAll.setImageResource(item.isChecked() ? R.drawable.check : R.drawable.uncheck_tm);
            ((ViewHolder2)holder).ivCheckAll.setVisibility(item.isCheckVisible() ? View.VISIBLE : View.INVISIBLE);
        }else{
            ((ViewHolder)holder).itemView.setTag(position);
            // A usable cached bitmap is shown at once; a null bitmap or one with a side of 1 pixel
            // falls back to the default cover and a queued load.
            Bitmap bitmap = BitmapUtil.getCachedPicture(item);
            boolean defaultUsed = false;
            if (bitmap != null && bitmap.getWidth() != 1 && bitmap.getHeight() != 1) {    // 判断是否为默认封面
                ((ViewHolder) holder).binding.setVariable(9, ImageView.ScaleType.FIT_XY);
                ((ViewHolder) holder).binding.setVariable(13, new BitmapDrawable(VLCApplication.getAppResources(), bitmap));
            }
            else {
                defaultUsed = true;
                ((ViewHolder) holder).binding.setVariable(13, defaultCover);

            }
            bindSizeAndDuration((ViewHolder) holder, item);
            ((ViewHolder) holder).binding.setVariable(3, item.isCheckVisible());
            ((ViewHolder) holder).binding.setVariable(8, item);

            if (item.isChecked()) {    // 显示选中状态
                ((ViewHolder) holder).checkVideo1.setImageResource(R.drawable.check);
            } else {
                ((ViewHolder) holder).checkVideo1.setImageResource(R.drawable.uncheck_tm);
            }
            ((ViewHolder) holder).binding.executePendingBindings();
            // Bindings were flushed just above, so the default cover shows until the loader's
            // applyBitmap replaces it.
            if (defaultUsed)
                AsyncImageLoader.loadImage(new VideoCoverFetcher(((ViewHolder) holder).binding, item), null);
        }


    }

    /**
     * One drawable built once from the default cover resource and shared by every row still
     * waiting for its cover.
     */
    public static final BitmapDrawable defaultCover = new BitmapDrawable(VLCApplication.getAppResources(),
            BitmapCache.getFromResource(VLCApplication.getAppResources(), R.drawable.default_cover)
    );


    @Override
    public int getItemCount() {
        return mediaItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView checkVideo1;
        ViewDataBinding binding;

        public ViewHolder(View itemView){
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    class ViewHolder2 extends RecyclerView.ViewHolder {
        TextView data;
        ImageView ivDelete;
        ImageView ivCheckAll;

        public ViewHolder2(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    private static class VideoCoverFetcher extends AsyncImageLoader.CoverFetcher {
        final MediaWrapper media;

        VideoCoverFetcher(ViewDataBinding v, MediaWrapper m) {
            super(v);
            media = m;
        }

        @Override
        public Bitmap fetchBitmap() {
            return BitmapUtil.fetchPicture(media);
        }

        @Override
        public void applyBitmap(Bitmap bitmap, View view) {
            // Keeps the default cover when the fetched bitmap is null or has a side of 1 pixel.
            if (bitmap != null && bitmap.getWidth() != 1 && bitmap.getHeight() != 1) {
                binding.setVariable(9, ImageView.ScaleType.FIT_XY);
                binding.setVariable(13, new BitmapDrawable(VLCApplication.getAppResources(), bitmap));
            }
        }
    }
}
