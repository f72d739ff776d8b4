/*
 * Turns the buckets from UploadActivity into one flat list of photos sorted with PhotoCompare,
 * inserts a date header wherever the formatted day changes, and shows the result in the grid.
 * displayItems holds headers (type 5) and photos (type 6) in display order, so every position used
 * by getItemViewType, onBindViewHolder and the click listener indexes into it. A click toggles one
 * photo, redraws the grid and reports the new count through UploadActivity.updateSelectCount.
 * getSelectedItems later collects the checked photos for sending.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.content.ContentResolver;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.video.player.vclplayer.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class UploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final UploadActivity activity;
    private ContentResolver contentResolver;
    /**
     * Photos only, in sorted order; rebuilt by each setBuckets call.
     */
    private ArrayList<PhotoUpImageItem> photoItems = new ArrayList<>();
    private ArrayList<PhotoUpImageItem> displayItems = new ArrayList<>();
    /**
     * Replaced by a new list on each getSelectedItems call.
     */
    private ArrayList<PhotoUpImageItem> selectedItems;

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView checkBox;

        PhotoViewHolder(View view){
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        FrameLayout headerLayout;
        View divider;

        HeaderViewHolder(View view){
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Skips items whose isAD() is true and does not notify the adapter; UploadActivity calls it
     * right after setBuckets.
     */
    public void clearSelection() {
        for(PhotoUpImageItem photoUpImageItem : displayItems){
            if(!photoUpImageItem.isAD()){
                photoUpImageItem.setSelected(false);
                photoUpImageItem.setShow(true);
            }
        }
    }

    private void notifySelectCount(int count) {
        activity.updateSelectCount(count);
    }

    /**
     * Returns a fresh list on each call; it is empty, not null, when nothing is checked.
     */
    public ArrayList<PhotoUpImageItem> getSelectedItems() {
        selectedItems = new ArrayList<>();
        if(displayItems.size() != 0){
            for(PhotoUpImageItem photoUpImageItem : displayItems){
                if(!photoUpImageItem.isAD()){
                    if(photoUpImageItem.isSelected())
                        selectedItems.add(photoUpImageItem);
                }
            }
        }
        return selectedItems;
    }

    public UploadAdapter(UploadActivity activity) {
        this.activity = activity;
        this.contentResolver = activity.getContentResolver();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 5 gets a header cell. Every other type gets a photo cell with a click listener.
        if(viewType == 5){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_title_upload,null,false);
            holder = new HeaderViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_recycler_item,null,false);
            holder = new PhotoViewHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the position set in onBindViewHolder, so the click toggles that
                    // entry of displayItems. The count is then recounted over all items rather
                    // than adjusted.
                    int pos = (int)v.getTag();
                    toggleSelection(pos);
                    int count = countSelected();
                    notifySelectCount(count);
                }
            });
        }
        return holder;
    }

    private int countSelected(){
        int count = 0;
        for(PhotoUpImageItem photoUpImageItem : displayItems){
            if(!photoUpImageItem.isAD()){
                if(photoUpImageItem.isSelected()){
                    count++;
                }
            }
        }
        return count;
    }

    private void toggleSelection(int position) {
        PhotoUpImageItem photoUpImageItem = displayItems.get(position);
        photoUpImageItem.setSelected(!photoUpImageItem.isSelected());
        // Redraws the whole set so the cell's check image shows the new state.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == 5){   // 分隔符
            if(!displayItems.get(position).isFirst()){
                // Only headers after the first get top padding. For example, 8 dp at density 2.0
                // is 16 pixels.
                float density = activity.getResources().getDisplayMetrics().density;
                int paddingPixels = (int) (8 * density);
                holder.itemView.setPadding(0, paddingPixels, 0, 0);
            }else{
                holder.itemView.setPadding(0, 0, 0, 0);
            }

            String date = formatDate(displayItems.get(position).getDate());
            ((HeaderViewHolder)holder).dateText.setText(date);
        }else{                          //照片的类型
            // The check mark's visibility follows isShow and its image follows isSelected;
            // clearSelection resets both.
            loadImage(displayItems.get(position).imagePath, ((PhotoViewHolder)holder).imageView);
            ((PhotoViewHolder)holder).checkBox.setVisibility(displayItems.get(position).isShow()?View.VISIBLE:View.INVISIBLE);
            ((PhotoViewHolder)holder).checkBox.setImageResource(displayItems.get(position).isSelected()?(R.drawable.check):(R.drawable.uncheck_tm));
            holder.itemView.setTag(position);
        }
    }

    private String formatDate(Long date) {
        // Uses the default locale's date style, so times on the same day give the same text and
        // share a header.
        DateFormat format = DateFormat.getDateInstance();
        return format.format(new Date(date));
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return displayItems.get(position).getType();
    }

    /**
     * Keeps only files that exist with a non-zero length and marks them type 6. Each bucket's
     * imageList must be non-null, which loadPhotos ensures.
     */
    public void setBuckets(List<PhotoUpImageBucket> buckets) {
        photoItems.clear();

        for (int i=0; i < buckets.size(); i++) {
            ArrayList<PhotoUpImageItem> imageItems = buckets.get(i).imageList;
            for(PhotoUpImageItem photoUpImageItem: imageItems){
                String filePath = photoUpImageItem.getImagePath();
                File file = new File(filePath);
                if(file.exists()&& file.length()>0){
                    photoUpImageItem.setType(6);
                    photoItems.add(photoUpImageItem);
                }
            }
        }
        sortItems();
    }

    /*
    *分组和插入日期条目
     */
    private void buildItemsWithHeaders() {
        // A header is added whenever a photo's day differs from the previous photo's. For example,
        // days A, A, B give [header A (first), A, A, header B, B]. Same-day photos therefore share
        // a header only when the sort puts them next to each other.
        ArrayList<PhotoUpImageItem> items = new ArrayList<PhotoUpImageItem>();
        for (int i = 0; i < photoItems.size(); i++) {
            if(i == 0){
                PhotoUpImageItem photo = photoItems.get(0);
                PhotoUpImageItem header = new PhotoUpImageItem();
                header.setType(5);
                header.setDate(photo.getDate());
                header.setFirst(true);
                items.add(header);
                items.add(photo);
            }else{
                if (formatDate(photoItems.get(i).getDate()).equals(formatDate(photoItems.get(i-1).getDate()))){
                    items.add(photoItems.get(i));
                } else {
                    PhotoUpImageItem photo = photoItems.get(i);
                    PhotoUpImageItem header = new PhotoUpImageItem();
                    header.setType(5);
                    header.setDate(photo.getDate());
                    header.setFirst(false);
                    items.add(header);
                    items.add(photo);
                }
            }
        }
        displayItems.clear();
        displayItems.addAll(items);
        this.notifyDataSetChanged();
    }

    /*
    * 排序
     */
    private void sortItems() {
        // The property is set for the whole process, before each sort.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(photoItems, new PhotoCompare());
        buildItemsWithHeaders();
    }


    private static void loadImage(String path, ImageView imageView)
    {
        Glide.with(imageView.getContext()).load(path).placeholder(R.drawable.iv_moren).centerCrop().into(imageView);
    }
}
