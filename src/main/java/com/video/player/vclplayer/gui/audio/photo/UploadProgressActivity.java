/*
 * One worker thread started in onCreate does the uploads. It shares uploadedCount, failedCount and
 * isUploading with the main thread, where showProgress reads them after each photo. items is a
 * copy of PhotoUploadList, taken before the grid and the thread use it.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.video.player.vclplayer.Dao.PhotoDao;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.widget.SwipeRefreshLayout;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the photos handed over in PhotoUploadList and uploads them one at a time, on a background
 * thread, to the Google Drive account that ChooseActivity saved. Each photo's PhotoDao record says
 * "S" while it uploads, then "Y" or "N". The bar and the count left follow each finished photo;
 * when all are done, the finish layout shows the uploaded and failed counts. Leaving the screen
 * stops the uploads that have not started.
 */
public class UploadProgressActivity extends AppCompatActivity {
    // Unlike ChooseActivity's read-only metadata scope, this one allows creating files.
    private static final String[] SCOPES = { DriveScopes.DRIVE_FILE };

    ProgressBar progressBar;
    ImageView topImage;
    RecyclerView listView;
    SwipeRefreshLayout refreshLayout;
    TextView leftCountText;
    LinearLayout progressLayout;
    LinearLayout finishLayout;
    TextView resultText;

    private int uploadedCount = 0;
    private int failedCount = 0;
    private float progress = 0;
    private ArrayList<PhotoUpImageItem> items = new ArrayList<>();
    private boolean isUploading = true;
    private boolean isPaused = false;
    /**
     * Volatile because onDestroy writes it on the main thread while the worker thread reads it.
     */
    private volatile boolean isRunning = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_progress);
        ButterKnife.inject(this);
        // Copies the entries, so a later clearList on the shared list leaves this list unchanged.
        items.addAll(PhotoUploadList.getInstance().getUploadList());
        listView.setLayoutManager(new GridLayoutManager(this, 3));
        listView.setAdapter(new PhotoListAdapter());
        refreshLayout.setEnabled(false);
        // Before any upload, this shows 0 done and the full count left.
        showProgress();

        // Uses the account name stored by PreferUtils, with exponential back-off.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff())
                .setSelectedAccountName(PreferUtils.getAccountName(this));
        final Drive drive = new Drive.Builder(AndroidHttp.newCompatibleTransport(),
                JacksonFactory.getDefaultInstance(), credential)
                .setRootUrl(getString(R.string.google_drive_root_url))
                .setApplicationName(getString(R.string.app_name))
                .build();
        final PhotoDao photoDao = new PhotoDao(this);
        new Thread() {
            public void run() {
                for (PhotoUpImageItem item : items) {
                    if (!isRunning) {
                        return;
                    }
                    String path = item.getImagePath();
                    File file = new File(path);
                    // Marked "S" before the request, so if UploadActivity reloads, it hides the
                    // photo while it uploads.
                    photoDao.save(path, "S");
                    try {
                        drive.files().create(new com.google.api.services.drive.model.File().setName(file.getName()),
                                new FileContent(URLConnection.guessContentTypeFromName(path), file)).execute();
                        photoDao.save(path, "Y");
                        uploadedCount++;
                    } catch (IOException e) {
                        Log.e("AAA", "upload failed: " + path, e);
                        photoDao.save(path, "N");
                        failedCount++;
                    }
                    // For example, with 5 items the fifth result makes 5 < 5 false, and
                    // showProgress switches to the finish layout.
                    isUploading = uploadedCount + failedCount < items.size();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress();
                        }
                    });
                }
            }
        }.start();
    }

    /** Runs on the main thread, at the start and after each finished photo. */
    private void showProgress() {
        int done = uploadedCount + failedCount;
        // For example, 3 of 8 done gives 37.5, so the bar shows 37 and 5 are left.
        progress = done * 100f / items.size();
        progressBar.setProgress((int) progress);
        leftCountText.setText(getString(R.string.upload_left_gui, items.size() - done));
        if (!isUploading) {
            progressLayout.setVisibility(View.GONE);
            finishLayout.setVisibility(View.VISIBLE);
            resultText.setText(getString(R.string.upload_result_gui, uploadedCount, failedCount));
        }
    }

    @Override
    protected void onDestroy() {
        // An upload already in progress is not interrupted; the loop returns before starting the
        // next photo.
        isRunning = false;
        super.onDestroy();
    }

    /** The photos as thumbnails, in the photo grid's cell without its check mark. */
    private class PhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_recycler_item, parent, false);
            // Hides the check mark that the shared cell layout contains.
            view.findViewById(R.id.iv_check).setVisibility(View.GONE);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Glide.with(UploadProgressActivity.this).load(items.get(position).getImagePath())
                    .placeholder(R.drawable.iv_moren).centerCrop()
                    .into((ImageView) holder.itemView.findViewById(R.id.image_view));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
