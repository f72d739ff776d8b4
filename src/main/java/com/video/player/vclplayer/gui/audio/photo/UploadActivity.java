/*
 * Shows the device photos that have not been uploaded yet in a three-column grid with date
 * headers, lets the user pick some, and hands them on to UploadProgressActivity. onCreate wires
 * the grid to UploadAdapter and starts loadPhotos. loadPhotos reads the albums on a worker thread,
 * drops photos whose PhotoDao record is "Y" or "S", and posts the result to the main thread, which
 * chooses between the content and empty layouts. Selection changes come back through
 * updateSelectCount, and onSendClicked fills the shared PhotoUploadList that the next screen
 * reads. A swipe refresh repeats the load and resets the selection.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.video.player.vclplayer.Dao.PhotoDao;
import com.video.player.vclplayer.Dao.PhotoTableItem;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.util.NetUtils;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private UploadAdapter adapter;
    /**
     * Set in onCreate when the launching intent carries the matching Flag_where extra. When set,
     * back and the home button open MainActivity with Which set to Photo before finishing, rather
     * than only finishing.
     */
    private boolean fromNotification=false;
    private Context context;
    private ActionBar actionBar;
    /**
     * Created in onCreate; loadPhotos creates it again on its worker thread if it is null.
     */
    private PhotoDao photoDao;

    RecyclerView uploadList;
    SwipeRefreshLayout refreshLayout;
    TextView selectCount;
    TextView hintText;
    LinearLayout contentLayout;
    LinearLayout emptyLayout;
    LinearLayout footerLayout;
    LinearLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        // ButterKnife.inject binds the view fields, so it must run before onCreate reaches
        // uploadList and refreshLayout.
        ButterKnife.inject(this);
        //广告
        AdAppHelper.getInstance(getApplicationContext()).loadFullAd();

        context = this;
        photoDao = new PhotoDao(this);
        Toolbar toolbar = findViewById(R.id.toobar_upload);
        setSupportActionBar(toolbar);
        actionBar=getSupportActionBar();

        adapter = new UploadAdapter(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        uploadList.setLayoutManager(layoutManager);
        // Date headers (view type 5) span all three columns and photos take one cell each. For
        // example, a header followed by four photos lays out as a header row, a row of three and a
        // row of one.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if( adapter.getItemViewType(position) == 5 ){
                    return 3;
                }
                return 1;
            }
        });
        uploadList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // The grid stays empty until the worker thread posts its result back.
        loadPhotos();

        Intent intent = getIntent();
        if (intent !=null){
            String from = intent.getStringExtra("Flag_where");
            // The null check comes first, so a missing extra leaves fromNotification false.
            if (from != null && from.equals("tongzhilan")){
                fromNotification=true;
                Firebase.getInstance(VLCApplication.getAppContext()).logEvent("上传界面", "通知栏进入");
            }
        }
        Firebase.getInstance(VLCApplication.getAppContext()).logEvent("全屏广告","UploadActivity界面", "展示机会");
        Firebase.getInstance(VLCApplication.getAppContext()).logEvent("广告", "上传界面_广告");
        if(AdAppHelper.getInstance(getApplicationContext()).isFullAdLoaded()){
            Firebase.getInstance(this).logEvent("全屏广告", "全屏广告准备好","UploadActivity界面");
            Firebase.getInstance(VLCApplication.getAppContext()).logEvent("广告", "准备成功", "上传界面_广告");
        } else {
            Firebase.getInstance(this).logEvent("全屏广告", "全屏广告未准备好","UploadActivity界面");
            Firebase.getInstance(VLCApplication.getAppContext()).logEvent("广告", "准备失败", "上传界面_广告");
        }

        // Called whether or not the ad was loaded; the branch above only decides which events are
        // logged.
        AdAppHelper.getInstance(getApplicationContext()).showFullAd();
    }

    @Override
    protected void onStart() {
        super.onStart();

        int position = PreferUtils.getSkinIndex(VLCApplication.getAppContext());
        // Index -1 or 0 falls back to the default colour. Any other index is used directly in
        // Util.SKIN_ACTIONBAR_BACKGROUNDS and Util.STATUS_BAR_COLORS, so it must be within both arrays.
        if (position != -1 && position != 0){
            Drawable drawable = getResources().getDrawable(Util.SKIN_ACTIONBAR_BACKGROUNDS[position]);
            actionBar.setBackgroundDrawable(drawable);
            Util.setStatusBarColor(this, Util.STATUS_BAR_COLORS[position]);
        } else {
            int color = getResources().getColor(R.color.skin_bg_main);
            ColorDrawable colorDrawable = new ColorDrawable(color);
            actionBar.setBackgroundDrawable(colorDrawable);
            Util.setStatusBarColor(this, Util.STATUS_BAR_COLORS[0]);
        }
    }

    @Override
    public void onBackPressed() {
        if(fromNotification){
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Which", "Photo");
            startActivity(intent);
            finish();
        }else {
            finish();
        }
    }

    /**
     * Album reading and the PhotoDao queries run on a new thread, and only the view and adapter
     * updates are posted to the main thread. Each call starts its own thread; onRefresh keeps the
     * refresh control disabled until the posted update re-enables it.
     */
    private void loadPhotos(){
        new Thread(){
            public void run() {
                // init must run before getImagesBucketList.
                PhotoUpAlbumHelper helper = PhotoUpAlbumHelper.getHelper();
                if (context != null){
                    helper.init(context);
                    final List<PhotoUpImageBucket> buckets = helper.getImagesBucketList();
                    if(photoDao == null){
                        photoDao = new PhotoDao(UploadActivity.this);
                    }

                    // Holds one bucket per source bucket in the same order, even when all of that
                    // bucket's photos are filtered out.
                    final List<PhotoUpImageBucket> items = new ArrayList<>();
                    if(buckets != null && !buckets.isEmpty()){
                        for(PhotoUpImageBucket photoUpImageBucket: buckets){
                            ArrayList<PhotoUpImageItem> imageList = photoUpImageBucket.getImageList();
                            PhotoUpImageBucket newImageBucket = new PhotoUpImageBucket();
                            ArrayList<PhotoUpImageItem> shownItems = new ArrayList<>();
                            if(imageList != null && !imageList.isEmpty()){
                                for(PhotoUpImageItem photoUpImageItem :imageList){
                                    // Only the first record for a path decides. A path with no
                                    // record at all is shown.
                                    List<PhotoTableItem> photoTableItems = photoDao.queryByPath(photoUpImageItem.getImagePath());
                                    if (photoTableItems != null && !photoTableItems.isEmpty()) {
                                        PhotoTableItem photoTableItem = photoTableItems.get(0);
                                        if(photoTableItem.isUploaded != null && photoTableItem.isUploaded.equals("N")){         //未上传过的显示
                                            shownItems.add(photoUpImageItem);
                                        }else if(photoTableItem.isUploaded != null && photoTableItem.isUploaded.equals("Y")){   //上传过的不显示
                                            ;
                                        }else if(photoTableItem.isUploaded != null && photoTableItem.isUploaded.equals("S")){   //上传过的不显示
                                            ;
                                        }else{                                                                                 //没上传过的显示
                                            shownItems.add(photoUpImageItem);
                                        }
                                    }else{                                                      //还没记录过的显示
                                        shownItems.add(photoUpImageItem);
                                    }

                                }

                            }
                            // Set even when the source list is empty or null, so every appended
                            // bucket has a list.
                            newImageBucket.setImageList(shownItems);
                            items.add(newImageBucket);
                        }
                    }

                    if (UploadActivity.this != null){
                        UploadActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The empty layout shows when there are no buckets, or when no
                                // kept photo is an existing non-empty file. For example, one
                                // bucket whose only photo was deleted from disk still gives the
                                // empty layout.
                                if (items != null && !items.isEmpty()){
                                    if(!isAllImagesMissing(items)){
                                        contentLayout.setVisibility(View.VISIBLE);
                                        emptyLayout.setVisibility(View.GONE);
                                        loadingLayout.setVisibility(View.GONE);
                                    }else{
                                        contentLayout.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        loadingLayout.setVisibility(View.GONE);
                                    }
                                } else{
                                    contentLayout.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    loadingLayout.setVisibility(View.GONE);
                                }
                                // Runs in every branch, so an empty result also clears the old
                                // grid. The refresh control turned off by onRefresh is switched
                                // back on only here.
                                adapter.setBuckets(items);
                                adapter.clearSelection();
                                refreshLayout.setEnabled(true);
                                refreshLayout.setRefreshing(false);
                            }
                        });
                    }
                }
            };
        }.start();
    }

    /**
     * Returns false at the first photo whose file exists and has a length above zero, and true
     * otherwise, including when every list is null or empty. setBuckets keeps photos by the same
     * file test, so the layout chosen matches what the adapter ends up showing.
     */
    private boolean isAllImagesMissing(List<PhotoUpImageBucket> buckets){
        for(PhotoUpImageBucket photoUpImageBucket:buckets){
            ArrayList<PhotoUpImageItem> imageList = photoUpImageBucket.getImageList();
            if(imageList != null && !imageList.isEmpty()){
                for(PhotoUpImageItem photoUpImageItem: imageList){
                    String filePath = photoUpImageItem.getImagePath();
                    File file = new File(filePath);
                    if(file.exists() && file.length() > 0){
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Same as onBackPressed.
                if(fromNotification){
                    Intent intent = new Intent(UploadActivity.this, MainActivity.class);
                    intent.putExtra("Which", "Photo");
                    startActivity(intent);
                    finish();
                }else {
                    finish();
                }

                break;
            default:
                break;
        }

        // super still runs for every item, including after finish.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the adapter's selection into the shared PhotoUploadList and moves on to the upload
     * screen. With nothing selected it only shows a toast and leaves the list as it was.
     */
    public void onSendClicked() {
        Firebase.getInstance(this).logEvent("UploadActivity", "点击事件", "send 按钮");
        ArrayList<PhotoUpImageItem> selectedItems =  adapter.getSelectedItems();
        if (selectedItems != null){
            Firebase.getInstance(this).logEvent("UploadActivity", "select 照片的数目", selectedItems.size());
        }
        if(selectedItems != null && !selectedItems.isEmpty()){

            // Cleared first so photos from an earlier send are not uploaded again.
            // UploadProgressActivity copies this list in its onCreate.
            PhotoUploadList.getInstance().clearList();

            ArrayList<PhotoUpImageItem> uploadArrayList = PhotoUploadList.getInstance().getUploadList();
            for(PhotoUpImageItem photoUpImageItem: selectedItems){
                uploadArrayList.add(photoUpImageItem);
            }

            int netType = NetUtils.getNetworkType(this);
            Log.e("AAA", "GetNetype: " + netType);

            // For network types 2 and 3 the user confirms in a dialog first; any other value
            // starts the upload screen at once. This activity finishes only once the upload screen
            // is started.
            if(netType == 2 || netType == 3)
            {
                showUploadDialog();
            }else{
                Intent intent = new Intent(this, UploadProgressActivity.class);
                startActivity(intent);
                finish();
            }

        } else{
            Toast.makeText(this, getResources().getString(R.string.select_photo), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Yes opens UploadProgressActivity and finishes this screen. Cancel only closes the dialog, so
     * PhotoUploadList stays filled and the selection stays as it was.
     */
    protected void showUploadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String title = getResources().getString(R.string.dialog_upload);
        String yesText = getResources().getString(R.string.yes);
        String noText = getResources().getString(R.string.cancle);

        builder.setMessage(title);
        builder.setTitle("");
        builder.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //进入上传进度界面
                Intent intent = new Intent(UploadActivity.this, UploadProgressActivity.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * For example, a count of 3 gives the selected string followed by "( 3 )".
     */
    public void updateSelectCount(int count) {
        String text = getResources().getString(R.string.selected);
        selectCount.setText(text + "( " + count + " )");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the lifecycle to the ad helper, paired with onPause.
        AdAppHelper.getInstance(getApplicationContext()).onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdAppHelper.getInstance(getApplicationContext()).onPause();
    }

    @Override
    public void onRefresh() {
        // Disabled until loadPhotos' main-thread update turns it back on, so a second pull cannot
        // start another load in the meantime.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(true);
        loadPhotos();
        // Reset to 0 because that update also calls clearSelection.
        updateSelectCount(0);
    }
}
