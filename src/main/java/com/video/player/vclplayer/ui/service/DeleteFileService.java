/*
 * Chooses by the "type" extra between two jobs. One stores a single VideoBean in the database and
 * then deletes its source file when asked. The other deletes the source files of a list of
 * VideoBeans. Failed path or existence checks only skip an item and are not reported. Event 109
 * follows a successful save, and event 102 follows each successful file deletion.
 */
package com.video.player.vclplayer.ui.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.litesuits.common.utils.FileUtil;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.ui.utils.GreenDaoHelper;
import com.video.player.vclplayer.ui.utils.ResultEvent;
import com.video.player.vclplayer.ui.utils.RxBus;
import com.video.player.vclplayer.util.TCommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class DeleteFileService extends IntentService {
    public DeleteFileService() {
        super("delete_file");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        TCommonUtils.initService(this);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (null == intent) {
            return;
        }
        // An intent without "type" reads as 0 and takes the single-video branch, as an intent
        // forwarded by CopyService does unless it sets "type".
        int type = intent.getIntExtra("type", 0);
        if (type == 0) {
            VideoBean videoBean = (VideoBean) intent.getSerializableExtra("videoBean");
            boolean isDelete = intent.getBooleanExtra("isDelete", false);
            if (videoBean == null)
                return;
            if (TextUtils.isEmpty(videoBean.getPath())) return;
            File oldFile = new File(videoBean.getPath());
            // The source file must still exist, so a missing file means no database record is
            // written either.
            if (!oldFile.exists()) return;
            deleteVideo(isDelete, videoBean);
        } else {
            List<VideoBean> videoBeans = (List<VideoBean>) intent.getSerializableExtra("videoBeans");
            if (videoBeans != null && videoBeans.size() > 0) {
                //批量删除
                for (VideoBean videoBean : videoBeans) {
                    if (TextUtils.isEmpty(videoBean.getPath())) continue;
                    File oldFile = new File(videoBean.getPath());
                    if (!oldFile.exists()) continue;
                    // Each file is deleted inside its own try, so one failure does not stop the
                    // rest. Three deleted files post three events.
                    try {
                        //删除源文件
                        FileUtil.delete(oldFile);
                        RxBus.getInstance().post(new ResultEvent(102));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * The save runs on the io scheduler and its result arrives on the main thread. So
     * onHandleIntent returns before the save finishes, and the file deletion runs on the main
     * thread. The source is removed only after the record is stored, so a failed save keeps the
     * original file even when isDelete is set.
     */
    private void deleteVideo(final boolean isDelete, final VideoBean videoBean) {
        GreenDaoHelper.getInstance(VLCApplication.getAppContext()).saveVideo(videoBean).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean saved) throws Exception {
                        if (saved) {
                            // The Compressed page reloads once the record is stored.
                            RxBus.getInstance().post(new ResultEvent(109));
                            if (isDelete) {
                                try {
                                    //删除源文件
                                    FileUtil.delete(new File(videoBean.getPath()));
                                    RxBus.getInstance().post(new ResultEvent(102));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

}
