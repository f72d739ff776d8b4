/*
 * Compresses a batch of videos one after another and shows their combined progress. loadVideos
 * reads the list, the delete flag and the target resolution from the intent, sums the durations
 * and lets estimateBitRate fill in each video's target size and bit rate. compressNext then walks
 * the list by index: it copies videos flagged as already small through CopyService and compresses
 * the rest with VideoCompress, whose callbacks advance to the next index. compressTask, outputPath
 * and the duration counters are shared between these callbacks and the cancel dialog.
 */
package com.video.player.vclplayer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.iceteck.silicompressorr.VideoCompress;
import com.iceteck.silicompressorr.VideoCompressTask;
import com.litesuits.common.utils.FileUtil;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.ui.bean.ResolutionBean;
import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.ui.service.CopyService;
import com.video.player.vclplayer.ui.service.DeleteFileService;
import com.video.player.vclplayer.ui.utils.ResultEvent;
import com.video.player.vclplayer.ui.utils.RxBus;
import com.video.player.vclplayer.ui.view.WaveProgressView;
import com.video.player.vclplayer.util.TCommonUtils;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdNativeControl;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Compress Activity.
 */

public class CompressActivity extends BaseActivity {
    /**
     * Wall-clock start time, set in onCreate and subtracted from the end time to log how long the
     * batch took.
     */
    private long startTime=0;
    /**
     * These four view fields are bound by CompressActivity$$ViewInjector during ButterKnife.inject
     * in onCreate and are null before that.
     */
    WaveProgressView waveProgressView;
    FrameLayout adContainer;
    TextView cancelView;
    TextView progressView;
    private ActionBar actionBar;

    private List<VideoBean> videoBeans;
    private boolean isDelete;
    /**
     * Set in the compress onStart callback to the current output file, so cancelling deletes the
     * partial file of the video being compressed.
     */
    private String outputPath;
    /**
     * totalDuration is the sum of all durations and is the denominator for progress; completedDuration
     * and currentDuration are positions measured against it.
     */
    private long totalDuration, currentDuration, completedDuration;
    /**
     * The running compression, or null while a copied video is handled. The cancel dialog, the
     * back key and the toolbar all test it to decide between asking and finishing.
     */
    private VideoCompressTask compressTask;
    /**
     * The chosen target resolution. Its getOriginResolution string must be "WxH", because
     * estimateBitRate reads the part after the x as the height.
     */
    private ResolutionBean resolutionBean;
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress);
        Firebase.getInstance(this).logEvent("压缩界面", "显示");
        startTime=System.currentTimeMillis();
        Firebase.getInstance(CompressActivity.this).logEvent("压缩界面", "视频开始压缩时间",startTime);
        // Views must be injected before setupToolbar and loadVideos run, since both use cancelView
        // and the progress views.
        ButterKnife.inject(this);
        setupToolbar();
        loadVideos();
    }

    private void loadVideos() {
        videoBeans = (List<VideoBean>) getIntent().getSerializableExtra("videoBeans");
        // With no list, the activity stays open with nothing running and no cancel listener set.
        if (videoBeans==null||videoBeans.size()<=0) return;
        Firebase.getInstance(CompressActivity.this).logEvent("压缩界面", "视频数量",videoBeans.size());
        isDelete=getIntent().getBooleanExtra("isDelete", false);
        resolutionBean= (ResolutionBean) getIntent().getSerializableExtra("resolutionBeanPosition");
        // Every duration must be summed before compressNext starts, since onProgress divides by
        // totalDuration.
        for (VideoBean videoBean : videoBeans) {
            totalDuration+=videoBean.getDuration();
            estimateBitRate(videoBean);
        }
        // For a batch in which every video is copied, compressNext runs all the way through to
        // finish() before this call returns.
        compressNext(0);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Firebase.getInstance(CompressActivity.this).logEvent("压缩界面", "点击取消");
                if (compressTask != null && !compressTask.isCancelled()) {
                    showCancelDialog();
                }
            }
        });
    }

    private void estimateBitRate(VideoBean videoBean) {
        // Heights come from splitting "WxH" strings at "x". A string without an "x", or with
        // non-digits, throws.
        int targetHeight = Integer.valueOf(resolutionBean.getOriginResolution().split("x")[1]);
        int sourceHeight = Integer.valueOf(videoBean.getResolution().split("x")[1]);
        int sourceWidth = Integer.valueOf(videoBean.getResolution().split("x")[0]);
        // E.g. target "640x360" and video "1920x1080": 1920*360/1080 = 640 by integer division, so
        // the result is "640x360" and targetPixelCount = 640*360 = 230400.
        int targetPixelCount = (sourceWidth * targetHeight / sourceHeight) * targetHeight;
        videoBean.setDesResolution((sourceWidth * targetHeight / sourceHeight) + "x" + targetHeight);
        // The source size for the ratio uses getWidth and getHeight rather than the parsed
        // resolution string.
        int pixelCount = videoBean.getWidth() * videoBean.getHeight();
        // 38400 equals 240*160, the same size as the fallback passed to VideoCompress.compressVideo.
        if (pixelCount <= 0) {
            pixelCount = 38400;
        }
        // A source that is already smaller than the target is marked so that compressNext copies
        // it instead of re-encoding it.
        if (pixelCount < targetPixelCount) {
            videoBean.setIsCompressed(true);
        }
        // E.g. targetPixelCount 230400, size 10000000, pixelCount 2073600 and duration 60000 gives
        // 1111111*8/60000 = 148, then 148000. Dividing before the *1000 truncates the result to a
        // multiple of 1000, and a zero duration throws.
        videoBean.setBitRate(
                (targetPixelCount * videoBean.getSize()) / pixelCount * 8L / videoBean.getDuration() * 1000L);
    }

    @Override public void onBackPressed() {
        // While a task exists and is not cancelled, back asks for confirmation instead of leaving.
        // During a copy step compressTask is null, so back finishes at once.
        if (compressTask != null && !compressTask.isCancelled()) {
            showCancelDialog();
        } else {
            finish();
        }
    }

    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips);
        builder.setMessage(R.string.cancle_this_task);
        // The dialog is not cancelable, so only its two buttons close it.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // The negative button only closes the dialog, and compression keeps running.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        Firebase.getInstance(CompressActivity.this).logEvent("压缩界面", "退出弹窗的取消");
                        dialog.dismiss();
                    }
                });

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok_button),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        Firebase.getInstance(CompressActivity.this).logEvent("压缩界面", "退出弹窗的确定");
                        // The task running now, which may be a later one than the dialog was opened for.
                        compressTask.cancel(true);
                        try {
                            // Deleting the partial output is best effort. Any exception, including
                            // from a null outputPath before onStart has run, is printed, and the
                            // activity still finishes.
                            FileUtil.delete(new File(outputPath));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CompressActivity.this.finish();
                    }
                });
        // getButton returns the buttons only once the dialog has been shown, so their colors are
        // set after show().
        dialog.show();
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        cancel.setTextColor(getResources().getColor(R.color.dialog_button));
        ok.setTextColor(getResources().getColor(R.color.dialog_button));
    }

    private void compressNext(final int index) {
        // At the end of the batch, progress is forced to 100 and the finish screen receives the
        // list with the paths and names set on each bean. The bus event with code 109 is posted
        // before this activity closes.
        if (index >= videoBeans.size()) {
            if(waveProgressView!=null){
                waveProgressView.setProgress(100);
                progressView.setText("100%");
            }
            Intent finishIntent=new Intent(this,CompressFinishActivity.class);
            finishIntent.putExtra("videoBeans", (Serializable) videoBeans);
            finishIntent.putExtra("isDelete",isDelete);
            startActivity(finishIntent);
            Firebase.getInstance(CompressActivity.this).logEvent("压缩界面", "视频结束压缩时间",System.currentTimeMillis());
            Firebase.getInstance(CompressActivity.this).logEvent("压缩界面", "视频压缩时间",System.currentTimeMillis()-startTime);
            RxBus.getInstance().post(new ResultEvent(109));
            finish();
            return;
        }
        // Cleared first, so a copy step leaves no stale task behind for the cancel checks.
        compressTask = null;
        final int nextIndex = index + 1;
        final String compressPath = videoBeans.get(index).getPath();
        // Outputs go to a "compress" folder under a folder named after the package on external
        // storage, created on demand.
        final File outputDir =
                new File(Environment.getExternalStorageDirectory(), this.getPackageName() + File.separator + "compress");
        if (!outputDir.exists()) outputDir.mkdirs();
        // The index keeps apart outputs named within the same millisecond, as a run of copies is.
        final String fileName = System.currentTimeMillis() + "_" + index;
        final String destPath = outputDir.getAbsolutePath() + File.separator + fileName + ".mp4";

        // A copied video counts its full duration as done at once and recurses straight to the
        // next index, without waiting for CopyService to finish.
        if (videoBeans.get(index).isCompressed()) {
            completedDuration+=videoBeans.get(index).getDuration();
            VideoBean videoBean = videoBeans.get(index);
            videoBean.setIsCompressVideo(true);
            videoBean.setDesPath(destPath);
            videoBean.setName(fileName);
            copyVideo(compressPath, destPath, videoBean);
            compressNext(nextIndex);
            return;
        }
        String desResolution = videoBeans.get(index).getDesResolution();
        // Videos with no target resolution fall back to "240x160". The bit rate is narrowed from
        // long to int.
        compressTask = VideoCompress.compressVideo(compressPath, destPath,
                TextUtils.isEmpty(desResolution) ? "240x160" : desResolution,
                (int) videoBeans.get(index).getBitRate(), new VideoCompress.CompressListener() {
                    @Override public void onStart() {
                        // Start.
                        outputPath = destPath;
                    }

                    @Override public void onSuccess() {
                        // Success.
                        completedDuration+=currentDuration;
                        VideoBean bean = videoBeans.get(index);
                        bean.setIsCompressVideo(true);
                        bean.setDesPath(destPath);
                        bean.setName(fileName);
                        // The original is handed to DeleteFileService with type 0 and the delete
                        // flag before the next video starts.
                        deleteOriginal(isDelete, bean);
                        compressNext(nextIndex);
                    }

                    @Override public void onFail() {
                        // The partial output is removed and the batch goes on without this video.
                        new File(destPath).delete();
                        Toast.makeText(CompressActivity.this, R.string.compress_failed, Toast.LENGTH_SHORT).show();
                        // Removing shifts the next video into the same index, so the call uses
                        // index rather than nextIndex. E.g. a failure at index 2 of [a,b,c,d]
                        // compresses d next, at index 2.
                        videoBeans.remove(index);
                        compressNext(index);
                    }

                    @Override public void onProgress(long per) {
                        // E.g. totalDuration 120000, completedDuration 60000 and per 30000000 gives
                        // currentDuration 30000 and 75%.
                        currentDuration=per/1000;
                        int progress=(int)((completedDuration+currentDuration)*1.0f/totalDuration*100);
                        waveProgressView.setProgress(progress);
                        progressView.setText(progress+"%");
                    }
                });
    }

    private void copyVideo(String sourcePath, String destPath, VideoBean bean) {
        Intent startCopyIntent = new Intent(this, CopyService.class);
        startCopyIntent.putExtra("orgpath", sourcePath);
        startCopyIntent.putExtra("desPath", destPath);
        // CopyService hands these on to DeleteFileService once the copy is written.
        startCopyIntent.putExtra("videoBean", bean);
        startCopyIntent.putExtra("isDelete", isDelete);
        // Uses the application context, which stays valid after this activity finishes.
        TCommonUtils.startService(VLCApplication.getAppContext(), startCopyIntent);
    }

    /**
     * Hands one bean to DeleteFileService with type 0; isDelete is passed through for the service
     * to act on.
     */
    private void deleteOriginal(boolean isDelete, VideoBean bean) {
        Intent intent = new Intent(this, DeleteFileService.class);
        intent.putExtra("videoBean", bean);
        intent.putExtra("isDelete", isDelete);
        intent.putExtra("type", 0);
        TCommonUtils.startService(this, intent);
    }

    @Override protected void onResume() {
        super.onResume();
        // Shows the native ad in adContainer each time the activity comes back to the foreground.
        AdNativeControl.PhotoCompressionNative.showAd(adContainer,null);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toobar_select_compression);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // actionBar is kept for onStart, which recolors it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Firebase.getInstance(CompressActivity.this).logEvent("压缩界面", "点击toolbar返回");
                // Same rule as onBackPressed: confirm while a task runs, otherwise finish.
                if (compressTask != null && !compressTask.isCancelled()) {
                    showCancelDialog();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * actionBar comes from setupToolbar in onCreate. An index of -1 or 0 uses the default color;
     * any other value indexes Util.skinColors, Util.SKIN_ACTIONBAR_BACKGROUNDS and Util.STATUS_BAR_COLORS and must be within their bounds.
     */
    @Override protected void onStart() {
        super.onStart();
        int index= PreferUtils.getSkinIndex(VLCApplication.getAppContext());
        if(index==-1||index==0){
            int color=getResources().getColor(R.color.skin_bg_main);
            ColorDrawable colorDrawable=new ColorDrawable(color);
            actionBar.setBackgroundDrawable(colorDrawable);
            cancelView.setBackgroundColor(color);
            waveProgressView.setWaveColor(color);
            // Index 0 of STATUS_BAR_COLORS serves both default cases.
            Util.setStatusBarColor(this, Util.STATUS_BAR_COLORS[0]);
        }else {
            int color= Util.skinColors[index];
            cancelView.setBackgroundColor(color);
            waveProgressView.setWaveColor(color);
            actionBar.setBackgroundDrawable(getResources().getDrawable(Util.SKIN_ACTIONBAR_BACKGROUNDS[index]));
            Util.setStatusBarColor(this, Util.STATUS_BAR_COLORS[index]);
        }

    }
}
