/*
 * Loads photos from PhotoUpAlbumHelper on a background thread at each resume outside edit mode,
 * flattens them through groupByDay into one list of header and photo rows, and shares that list
 * with PhotoAdapter. A three-column grid shows them, with header rows spanning the full width.
 * setEditMode and showSelectedSize are public for outside callers; deleteSelected removes the
 * checked files and their media-store rows, then reloads.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.player.vclplayer.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The photo tab: the device's photos grouped by day, three to a row under a header for each day.
 * In edit mode a bar shows the size of the checked photos and deletes them; out of it a button
 * leads to the photo backup (ChooseActivity).
 */
public class PhotoFragment extends Fragment {
    /**
     * Shared by reference with the adapter, so it is only changed in place.
     */
    private final ArrayList<PhotoUpImageItem> items = new ArrayList<>();
    private PhotoAdapter adapter;
    private RecyclerView photoList;
    private View backupButton;
    private TextView emptyText;
    private View editBar;
    private TextView selectedSizeText;
    /**
     * While true, onResume skips the reload, so the checked photos are not replaced by a fresh
     * list.
     */
    private boolean editMode;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        photoList = view.findViewById(R.id.rv_photo);
        emptyText = view.findViewById(R.id.tv_photo_empty);
        editBar = view.findViewById(R.id.ll_photo_edit);
        selectedSizeText = view.findViewById(R.id.tv_photo_selected_size);

        // The fragment is handed in so the adapter can call back into it.
        adapter = new PhotoAdapter(this, items);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: a day header (type 5) takes all 3 spans and each photo 1, so a day of
                // four photos fills a row of three and starts one more.
                return adapter.getItemViewType(position) == 5 ? 3 : 1;
            }
        });
        photoList.setLayoutManager(layoutManager);
        photoList.setAdapter(adapter);
        view.findViewById(R.id.tv_photo_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        backupButton = view.findViewById(R.id.tv_photo_backup);
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ChooseActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!editMode) {
            loadPhotos();
        }
    }

    public void showSelectedSize(String size) {
        // The size string is put into the resource's format text.
        selectedSizeText.setText(getString(R.string.photo_selected_size, size));
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The edit bar and the backup button are always shown opposite to each other.
        backupButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    private void loadPhotos() {
        // Taken on the UI thread before the worker starts; the worker uses it both as the context
        // for the query and to post back.
        final FragmentActivity activity = getActivity();
        new Thread() {
            @Override
            public void run() {
                PhotoUpAlbumHelper helper = PhotoUpAlbumHelper.getHelper();
                helper.init(activity);
                final ArrayList<PhotoUpImageItem> photos = groupByDay(helper.getImagesBucketList());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the fragment was detached during the query, the result is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        items.clear();
                        items.addAll(photos);
                        adapter.notifyDataSetChanged();
                        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }.start();
    }

    /**
     * Sorts the photos newest first and puts a header (type 5) before the first photo of each
     * day.
     */
    static ArrayList<PhotoUpImageItem> groupByDay(List<PhotoUpImageBucket> buckets) {
        // First pass: every bucket's photos are marked type 6 and gathered into one list.
        ArrayList<PhotoUpImageItem> photos = new ArrayList<>();
        for (PhotoUpImageBucket bucket : buckets) {
            for (PhotoUpImageItem item : bucket.getImageList()) {
                item.setType(6);
                photos.add(item);
            }
        }
        // Sorted across all folders at once, so a day's photos end up adjacent even when they come
        // from different buckets.
        Collections.sort(photos, new PhotoCompare());
        ArrayList<PhotoUpImageItem> grouped = new ArrayList<>();
        String day = null;
        for (PhotoUpImageItem photo : photos) {
            // The day key is the date formatted in the default locale and time zone; since the
            // list is sorted, a change of key means a new day.
            String photoDay = DateFormat.getDateInstance().format(new Date(photo.getDate()));
            if (!photoDay.equals(day)) {
                PhotoUpImageItem header = new PhotoUpImageItem();
                header.setType(5);
                // Each header carries the date of its day's newest photo.
                header.setDate(photo.getDate());
                // Only the first header gets this flag. Example: photos at Mon 10:00, Mon 08:00
                // and Sun 22:00 give header(Mon, first), photo, photo, header(Sun), photo.
                header.setFirst(day == null);
                grouped.add(header);
                day = photoDay;
            }
            grouped.add(photo);
        }
        return grouped;
    }

    private void deleteSelected() {
        for (PhotoUpImageItem item : items) {
            // Header rows are skipped; only checked photo rows are deleted.
            if (item.getType() != 5 && item.isSelected()) {
                new File(item.getImagePath()).delete();
                // The media-store row with the same path is removed too, so the next query does
                // not list the deleted photo again.
                getContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + " = ?", new String[]{item.getImagePath()});
            }
        }
        setEditMode(false);
        // A new adapter, so that the list starts again out of edit mode.
        adapter = new PhotoAdapter(this, items);
        photoList.setAdapter(adapter);
        // Called directly rather than through onResume, so the deleted photos leave the list at
        // once.
        loadPhotos();
    }
}
