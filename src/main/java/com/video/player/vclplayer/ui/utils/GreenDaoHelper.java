/*
 * Wraps one greenDAO session over the "video-one-db" database, shared through getInstance, and
 * serves two tables. One holds VideoBean rows; the other holds VideoStatusBean rows looked up by
 * path, each with a hide flag. The VideoBean methods return cold Observables whose queries run
 * only when subscribed, on the scheduler the caller picks, and each emits one value and completes.
 * The VideoStatusBean methods run synchronously on the calling thread.
 */
package com.video.player.vclplayer.ui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.ui.bean.VideoStatusBean;
import com.video.player.vclplayer.ui.db.greendao.gen.DaoMaster;
import com.video.player.vclplayer.ui.db.greendao.gen.DaoSession;
import com.video.player.vclplayer.ui.db.greendao.gen.VideoBeanDao;
import com.video.player.vclplayer.ui.db.greendao.gen.VideoStatusBeanDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class GreenDaoHelper {
    private static final String logTag = "GreenDaoHelper";

    private SqLiteOpenHelper openHelper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private VideoBeanDao videoBeanDao;
    private Context context;
    private VideoStatusBeanDao videoStatusBeanDao;
    private static GreenDaoHelper instance;

    public GreenDaoHelper(Context context) {
        this.context = context;
        openHelper = new
                SqLiteOpenHelper(this.context, "video-one-db", null);
        // getWritableDatabase creates or opens the database here, so the first getInstance call
        // does disk work on its calling thread.
        daoMaster = new DaoMaster(openHelper.getWritableDatabase());
        daoSession = daoMaster.newSession();
        videoBeanDao = daoSession.getVideoBeanDao();
        videoStatusBeanDao = daoSession.getVideoStatusBeanDao();
    }

    /**
     * Only the context given on the first call is kept, for the life of the process; contexts
     * passed later are ignored.
     */
    public static GreenDaoHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (GreenDaoHelper.class) {
                if (instance == null) {
                    instance = new GreenDaoHelper(context);
                }
            }
        }
        return instance;
    }

    public Observable<List<VideoBean>> getExistingVideos() {
        return Observable.create(new ObservableOnSubscribe<List<VideoBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<VideoBean>> e) throws Exception {
                // Rows come newest id first. The map then keeps only rows whose desPath is
                // non-empty and still exists on disk. Rows for missing files stay in the table and
                // are only left out of this list.
                List<VideoBean> videoBeans =
                        videoBeanDao.queryBuilder().orderDesc(VideoBeanDao.Properties.Id).list();
                e.onNext(videoBeans);
                e.onComplete();
            }
        }).map(new Function<List<VideoBean>, List<VideoBean>>() {
            @Override
            public List<VideoBean> apply(List<VideoBean> list) throws Exception {
                List<VideoBean> existing = new ArrayList<>();
                for (VideoBean videoBean : list) {
                    if (!TextUtils.isEmpty(videoBean.getDesPath()) && new
                            File(videoBean.getDesPath()).exists()) {
                        existing.add(videoBean);
                    }
                }
                return existing;
            }
        });
    }

    public Observable<Boolean> saveVideo(final VideoBean videoBean) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                Boolean isOk = upsertVideo(videoBean);
                e.onNext(isOk);
                e.onComplete();
            }
        });
    }

    /**
     * Delete errors are caught and emitted as false, so subscribers never receive onError from
     * this method.
     */
    public Observable<Boolean> deleteVideo(final VideoBean videoBean) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                Boolean deleted = false;
                try {
                    videoBeanDao.delete(videoBean);
                    deleted = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                e.onNext(deleted);
                e.onComplete();
            }
        });
    }

    private Boolean upsertVideo(VideoBean video) {
        try {
            //判断是否添加或修改
            boolean isExist = isVideoSaved(video);
            long result;
            //判断是否添加或修改
            if (isExist) {
                result = videoBeanDao.insertOrReplace(video);
            } else {
                result = videoBeanDao.insert(video);
            }
            //判断是否添加或修改成功
            if (result > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isVideoSaved(final VideoBean video) {
        String path = video.getPath();
        // A blank path counts as unsaved and goes through a plain insert.
        if (TextUtils.isEmpty(path)) return false;
        QueryBuilder<VideoBean> queryBuilder = videoBeanDao.queryBuilder();
        long count = queryBuilder.where(VideoBeanDao.Properties.Path.eq(path)).count();
        if (count > 0) return true;
        return false;
    }

    /**
     * 删除所有隐藏或者显示
     */
    public void deleteStatusesByFlag(Boolean hide) {
        List<VideoStatusBean> videoStatusBeans = getVideoStatusesByFlag(hide);
        if (videoStatusBeans == null) return;
        // Rows are deleted one at a time, with one delete per matching row.
        for (VideoStatusBean videoStatusBean : videoStatusBeans) {
            videoStatusBeanDao.delete(videoStatusBean);
        }
    }


    /**
     * 添加隐藏记录
     */
    public void addVideoStatus(VideoStatusBean videoStatusBean) {
        // There is no duplicate check. A second row with the same path makes findVideoStatus
        // return null from then on.
        videoStatusBeanDao.insert(videoStatusBean);
    }

    /**
     * 查询隐藏记录
     */
    public VideoStatusBean findVideoStatus(String path) {
        QueryBuilder<VideoStatusBean> beanQueryBuilder = videoStatusBeanDao.queryBuilder();
        try {
            // unique() returns null when no row matches and throws when more than one does. The
            // catch turns that throw into null as well.
            return beanQueryBuilder.where(VideoStatusBeanDao.Properties.Path.eq(path)).unique();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取隐藏记录
     */
    public List<VideoStatusBean> getAllVideoStatuses() {
        return videoStatusBeanDao.queryBuilder().list();
    }

    public List<VideoStatusBean> getVideoStatusesByFlag(Boolean hide) {
        return videoStatusBeanDao.queryBuilder().where(VideoStatusBeanDao.Properties.Hide.eq(hide)).list();
    }

    /**
     * 修改隐藏或者显示
     * 根据路径path
     */
    public void updateVideoStatusFlag(String path, Boolean hide) {
        // A missing or duplicated path leaves everything unchanged and gives the caller no signal.
        VideoStatusBean videoStatusBean = findVideoStatus(path);
        if (videoStatusBean != null) {
            videoStatusBean.setHide(hide);
            videoStatusBeanDao.update(videoStatusBean);
        }
    }

}
