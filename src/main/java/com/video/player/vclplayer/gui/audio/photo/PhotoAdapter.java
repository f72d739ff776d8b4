/*
 * Backs a photo grid whose flat list mixes photo rows with type 5 rows, which are either day
 * titles or ad slots (isAD). Photos and titles of one day are matched by comparing formatDate
 * strings. Tapping a title's delete icon puts that one day into edit mode and shows its check
 * boxes, tapping its check-all icon selects or clears the whole day, and tapping a photo either
 * opens it or toggles it, depending on the mode. Selection and visibility are flags on the shared
 * PhotoUpImageItem objects; after a change the adapter recomputes the selected byte total and
 * pushes it, and the edit-mode flag, to the PhotoFragment host.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.bumptech.glide.Glide;
import com.video.player.vclplayer.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<PhotoUpImageItem> items;
    private Fragment fragment;
    /**
     * normalState and checkState default to 0, while selectState and hideState are 1, so the pairs
     * share values. Outside edit mode currentState is 1 and currentSubState is 0 (taps open
     * photos); inside edit mode they are 0 and 1.
     */
    private int normalState;
    private int selectState = 1;
    private int checkState;
    private int hideState = 1;
    /**
     * Means no day is in edit mode; otherwise selectedTitle holds the adapter position of the
     * title being edited, and delete-icon taps on other titles are ignored.
     */
    private int noTitleSelected = -1;
    private int currentState = selectState;
    private int currentSubState;
    private int selectedTitle = noTitleSelected;
    /**
     * Counts ad binds, not ad rows; its parity picks native ad slot 0 or 1.
     */
    private int adCounter = 0;

    /**
     * Keeps the caller's list itself, not a copy, so flag changes made here are seen by anyone
     * else holding these items.
     */
    public PhotoAdapter(Fragment fragment, ArrayList<PhotoUpImageItem> items) {
        this.fragment = fragment;
        this.items = items;
    }

    /**
     * fragment must be a PhotoFragment; any other Fragment makes this cast throw
     * ClassCastException.
     */
    private void updateSelectedSizeText(String sizeText) {
        ((PhotoFragment) fragment).showSelectedSize(sizeText);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 5 covers both day titles and ads, so both use the title layout; every other type
        // becomes a photo row.
        if (viewType == 5) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_list_item_title, null, false);
            holder = new HeaderViewHolder(itemView);
            ((HeaderViewHolder) holder).deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the Integer position set in onBindViewHolder.
                    int position = (int) v.getTag();
                    if(selectedTitle == noTitleSelected || selectedTitle == position){
                        // Order matters. On entry toggleGroupVisibility runs while currentState is
                        // still selectState, so it only flips on the day's check boxes. On exit it
                        // runs while currentState is still normalState, so its second loop hides
                        // and deselects the whole day before the state is reset.
                        if(currentState == selectState){
                            toggleGroupVisibility(position);
                            currentState = normalState;
                            currentSubState = hideState;
                            selectedTitle = position;
                            notifyEditMode(true);
                        }else{
                            toggleGroupVisibility(position);
                            notifyEditMode(false);
                            currentState = selectState;
                            currentSubState = checkState;
                            selectedTitle = noTitleSelected;
                        }
                    }
                }
            });
            ((HeaderViewHolder) holder).checkAllIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // The icon is visible only for a day whose isShow flag is on, as
                    // onBindViewHolder sets it.
                    toggleGroupSelection(position);
                }
            });
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_recycler_item, null, false);
            holder = new PhotoViewHolder(itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // In checkState, or on a photo whose check box is hidden (another day's while
                    // one day is in edit mode), a tap opens the photo. Else it toggles selection
                    // and refreshes the size shown in PhotoFragment.
                    if(currentSubState == checkState || !items.get(position).isShow()){
                        openItem(position);
                    }else{
                        toggleItemSelection(position);
                        String sizeText = getSelectedSize();
                        updateSelectedSizeText(sizeText);
                    }

                }
            });
        }

        return holder;
    }

    /**
     * The intent carries only the tapped item. The photo sequence, with every type 5 title and ad
     * left out, goes through the PhotoList singleton: clearItems runs first, then the list that
     * getItems returned is filled.
     */
    private void openItem(int position) {

        ArrayList<PhotoUpImageItem> imageItems = new ArrayList<>();
        Intent intent = new Intent(fragment.getContext(), PhotoItemActivity.class);
        intent.putExtra("item", items.get(position));
        imageItems.clear();
        for (PhotoUpImageItem item : items) {
            if (item.getType() != 5) {
                imageItems.add(item);
            }
        }
        ArrayList<PhotoUpImageItem> photoListItems = PhotoList.getInstance().getItems();
        PhotoList.getInstance().clearItems();
        if (imageItems != null) {
            photoListItems.addAll(imageItems);
        }
        fragment.startActivity(intent);
    }
    /**
     * Sums File.length of every selected photo; title rows are skipped even though check-all marks
     * them selected, and a missing file adds 0. Example: selected photos of 1,200,000 and 300,000
     * bytes give 1,500,000, which Formatter turns into a short size string for display.
     */
    private String getSelectedSize() {
        long size = 0;
        for (PhotoUpImageItem item : items) {
            if (item.isSelected() && item.getType() != 5) {
                size += new File(item.getImagePath()).length();
            }
        }
        return Formatter.formatFileSize(fragment.getContext(), size);
    }
    /**
     * After flipping the tapped photo, this brings the day's title in line with it. sum starts at
     * -1 so that counting every non-ad item of the day, title included, leaves the number of
     * photos. Example: a title plus 3 photos gives sum 3; with all 3 selected, numOfSelected is 3
     * and the title is checked, and with 2 selected it is cleared. This assumes one title per day.
     */
    private void toggleItemSelection(int position) {
        PhotoUpImageItem photoUpImageItem = items.get(position);
        photoUpImageItem.setSelected(!photoUpImageItem.isSelected());
        int sum = -1;
        int numOfSelected = 0;
        for (PhotoUpImageItem item : items) {
            if (item.isAD()) {
                continue;
            }
            if (formatDate(photoUpImageItem.getDate()).equals(formatDate(item.getDate()))) {
                if (item.getType() != 5) {
                    if (item.isSelected()) {
                        numOfSelected++;
                    }
                }
                sum++;
            }
        }
        if (sum == numOfSelected) {
            for (PhotoUpImageItem item : items) {
                if (item.isAD()) {
                    continue;
                }
                if (formatDate(photoUpImageItem.getDate())
                        .equals(formatDate(item.getDate()))
                        && item.getType() == 5) {
                    item.setSelected(true);
                }
            }
        } else {
            for (PhotoUpImageItem item : items) {
                if (item.isAD()) {
                    continue;
                }
                if (formatDate(photoUpImageItem.getDate())
                        .equals(formatDate(item.getDate()))
                        && item.getType() == 5) {
                    item.setSelected(false);
                }
            }
        }
        // A full refresh is needed because the day's title row may change along with the tapped
        // photo.
        notifyDataSetChanged();
    }

    /**
     * The size is pushed only on entry; on exit toggleGroupVisibility has just deselected the day,
     * and the fragment is only told that edit mode ended.
     */
    private void notifyEditMode(boolean editMode) {
        if(editMode){
            String sizeText = getSelectedSize();
            updateSelectedSizeText(sizeText);
        }
        ((PhotoFragment) fragment).setEditMode(editMode);
    }

    /**
     * The title's new flag is copied to every non-ad item of the same day, the title included
     * since it matches its own date, so the title and its photos end up in the same state.
     */
    private void toggleGroupSelection(int position) {
        PhotoUpImageItem photoUpImageItem = items.get(position);
        photoUpImageItem.setSelected(!photoUpImageItem.isSelected());
        for (PhotoUpImageItem item : items) {
            if (item.isAD()) {
                continue;
            }
            if (formatDate(item.getDate())
                    .equals(formatDate(photoUpImageItem.getDate()))) {
                item.setSelected(photoUpImageItem.isSelected());
            }
        }
        String sizeText = getSelectedSize();
        updateSelectedSizeText(sizeText);
        notifyDataSetChanged();
    }

    /**
     * Flips isShow for every non-ad item of the tapped day. When currentState is normalState (the
     * caller is leaving edit mode), it then forces isShow and isSelected to false for the day, so
     * leaving always ends with the day hidden and unselected, whatever the flip did.
     */
    private void toggleGroupVisibility(int position) {
        PhotoUpImageItem item = items.get(position);
        for (PhotoUpImageItem photoUpImageItem : items) {
            if (photoUpImageItem.isAD()) {
                continue;
            }
            if (formatDate(photoUpImageItem.getDate()).equals(formatDate(item.getDate()))) {
                photoUpImageItem.setShow(!photoUpImageItem.isShow());
            }
        }

        if(currentState == normalState){
            for (PhotoUpImageItem photoUpImageItem : items) {
                if (photoUpImageItem.isAD()) {
                    continue;
                }
                if (formatDate(photoUpImageItem.getDate()).equals(formatDate(item.getDate()))) {
                    photoUpImageItem.setShow(false);
                    photoUpImageItem.setSelected(false);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == 5) {
            if (items.get(position).isAD()) {
                // Alternates between native slots 0 and 1 on successive ad binds, so rebinding the
                // same row can switch its slot.
                int currentID = adCounter % 2;
                AdAppHelper.getInstance(fragment.getActivity().getApplicationContext()).loadNative(currentID);
                ((HeaderViewHolder) holder).titleContainer.setVisibility(View.GONE);
                ((HeaderViewHolder) holder).divider.setVisibility(View.GONE);
                ((HeaderViewHolder) holder).adContainer.setVisibility(View.VISIBLE);
                // Any failure while getting or attaching the ad view is swallowed, which leaves
                // the ad container empty. The container drops the ad of its last bind, and the ad
                // view leaves the row that showed it before.
                try {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    lp.gravity = Gravity.CENTER;
                    ((HeaderViewHolder) holder).adContainer.removeAllViews();
                    View adView = AdAppHelper.getInstance(fragment.getActivity().getApplicationContext()).getNative(currentID);
                    if (adView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    ((HeaderViewHolder) holder).adContainer.addView(adView, lp);
                } catch (Exception ignored) {

                }
                adCounter++;
            } else {
                ((HeaderViewHolder) holder).divider.setVisibility(View.VISIBLE);
                ((HeaderViewHolder) holder).titleContainer.setVisibility(View.VISIBLE);
                ((HeaderViewHolder) holder).adContainer.setVisibility(View.GONE);

                // Every title except the first gets an 8dp top gap, converted to pixels by screen
                // density (at density 2.0 that is 16px). The first title is reset to 0 because a
                // recycled view keeps its old padding.
                if (!items.get(position).isFirst()) {
                    int pad8DP = (int) (fragment.getResources().getDisplayMetrics().density * 8);
                    holder.itemView.setPadding(0, pad8DP, 0, 0);
                } else {
                    holder.itemView.setPadding(0, 0, 0, 0);
                }
                // Below, checkAllIcon uses INVISIBLE rather than GONE, so the title layout keeps
                // its space when edit mode toggles. Both icon tags are rewritten on every bind,
                // and each notifyDataSetChanged rebinds all rows, so the positions stay current.
                String dateStr = formatDate(items.get(position).getDate());
                ((HeaderViewHolder) holder).dateText.setText(dateStr);
                ((HeaderViewHolder) holder).checkAllIcon.setVisibility(items.get(position).isShow() ? View.VISIBLE : View.INVISIBLE);
                ((HeaderViewHolder) holder).checkAllIcon.setImageResource(items.get(position).isSelected() ? R.drawable.check : R.drawable.uncheck_tm);
                ((HeaderViewHolder) holder).deleteIcon.setTag(position);
                ((HeaderViewHolder) holder).checkAllIcon.setTag(position);
            }
        } else {
            // Glide shows iv_moren until the image loads, then centre-crops the image to fill the
            // cell.
            loadThumbnail(items.get(position).imagePath, ((PhotoViewHolder) holder).thumbnail);
            ((PhotoViewHolder) holder).checkIcon.setVisibility(items.get(position).isShow() ? View.VISIBLE : View.INVISIBLE);
            ((PhotoViewHolder) holder).checkIcon.setImageResource(items.get(position).isSelected() ? R.drawable.check : R.drawable.uncheck_tm);
            // The row's click listener reads this position back.
            holder.itemView.setTag(position);
        }
    }

    /**
     * Groups items by calendar day, using the default-locale date string in the default time zone,
     * so two timestamps on the same local day match. A null timestamp throws NullPointerException
     * on unboxing.
     */
    private String formatDate(Long timeStamp) {
        return DateFormat.getDateInstance().format(new Date(timeStamp));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The type comes straight from the item; 5 selects the title/ad layout in both
     * onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Used for both title and ad rows; onBindViewHolder shows either titleContainer with divider,
     * or adContainer alone.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        View divider;
        ImageView checkAllIcon;
        ImageView deleteIcon;
        FrameLayout titleContainer;
        FrameLayout adContainer;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView checkIcon;

        PhotoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    private static void loadThumbnail(String path, ImageView imageHolder) {
        Glide.with(imageHolder.getContext()).load(path).placeholder(R.drawable.iv_moren).centerCrop().into(imageHolder);
    }

}
