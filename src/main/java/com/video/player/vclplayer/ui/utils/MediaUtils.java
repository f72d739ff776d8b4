/*
 * Lists the device's videos from MediaStore and groups them by folder. Each is a cold Observable
 * that works on subscription and emits a single list. scanVideos turns external video rows,
 * ordered by title, into VideoBeans. groupVideosByFolder takes such a list and builds one
 * VideoFolderBean per parent directory, holding its path, its last path segment as the name, its
 * count and its videos. Neither method reports errors through onError.
 */
package com.video.player.vclplayer.ui.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.video.player.vclplayer.gui.audio.bean.VideoFolderBean;
import com.video.player.vclplayer.ui.bean.VideoBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaUtils {

    public static Observable<List<VideoBean>> scanVideos(final Context context) {
        return Observable.create(new ObservableOnSubscribe<List<VideoBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<VideoBean>> e) throws Exception {
                List<VideoBean> videoBeans = new ArrayList<>();
                Cursor cursor = null;
                try {
                    // A null projection returns every column, which the getColumnIndexOrThrow
                    // lookups rely on. An absent column throws and ends the scan, and the catch
                    // still emits whatever rows were gathered before it.
                    cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                            null, null, MediaStore.Video.Media.TITLE);
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        long size = cursor.getLong(cursor.getColumnIndexOrThrow
                                (MediaStore.Video.Media.SIZE));
                        long duration = cursor.getLong(cursor.getColumnIndexOrThrow
                                (MediaStore.Video.Media.DURATION));
                        File file = new File(path);
                        // Rows are skipped when the file is gone or the duration or size is not
                        // positive. Files under this app's "<package>/compress" directory are
                        // skipped too, so whatever the app keeps there stays out of the list.
                        if (!file.exists() || duration <= 0 || size <= 0) continue;
                        if (!TextUtils.isEmpty(path) && path.contains(context.getPackageName() +
                                "/compress")) continue;
                        int width = cursor.getInt(cursor.getColumnIndexOrThrow
                                (MediaStore.Video.Media.WIDTH));
                        int height = cursor.getInt(cursor.getColumnIndexOrThrow
                                (MediaStore.Video.Media.HEIGHT));
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video
                                .VideoColumns.DISPLAY_NAME));
                        String resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video
                                .VideoColumns.RESOLUTION));
                        long date = cursor.getLong(cursor.getColumnIndexOrThrow
                                (MediaStore.Video.Media.DATE_MODIFIED));
                        VideoBean videoBean = new VideoBean();
                        videoBean.setPath(path);
                        // A width of 0 or less becomes 120, while the height is kept as reported.
                        videoBean.setWidth(width > 0 ? width : 120);
                        videoBean.setHeight(height);
                        videoBean.setDate(date);
                        videoBean.setName(name);
                        videoBean.setDuration(duration);
                        videoBean.setResolution(resolution);
                        videoBean.setSize(size);
                        videoBeans.add(videoBean);
                    }
                } catch (Exception n) {
                    n.printStackTrace();
                } finally {
                    // The cursor is closed both after a normal end and after a failure.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                e.onNext(videoBeans);
                e.onComplete();
            }
        });
    }


    public static Observable<List<VideoFolderBean>> groupVideosByFolder(final List<VideoBean> videoBeans) {
        return Observable.create(new ObservableOnSubscribe<List<VideoFolderBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<VideoFolderBean>> e) throws Exception {
                List<VideoFolderBean> videoFolderBeans = new ArrayList<>();
                HashMap<String, List<VideoBean>> map = new HashMap<String, List<VideoBean>>();
                String fileParent = "";
                // Existing files take their parent from getParentFile, and missing ones from the
                // absolute path. Either way, the map key is an absolute directory.
                for (VideoBean bean : videoBeans) {
                    File file = new File(bean.getPath());
                    if (file.exists()) {
                        File fileParentFile = file.getParentFile();
                        fileParent = fileParentFile.getAbsolutePath();
                    } else {
                        fileParent = file.getAbsoluteFile().getParent();
                    }
                    //按所在文件夹分组存放视频
                    boolean found = false;
                    // The loop over keys finds the list for a known folder and appends to it. An
                    // empty map or an unseen folder starts a new list. For example,
                    // "/sdcard/DCIM/a.mp4" and "/sdcard/DCIM/b.mp4" end up in one list under
                    // "/sdcard/DCIM", in input order.
                    Set<String> keys = map.keySet();
                    if (keys != null && keys.size() != 0) {
                        for (String key : keys) {
                            if (key.equals(fileParent)) {
                                found = true;
                                List<VideoBean> list = map.get(key);
                                list.add(bean);
                                map.put(key, list);
                            }
                        }
                        if (!found) {
                            List<VideoBean> list = new ArrayList();
                            list.add(bean);
                            map.put(fileParent, list);

                        }
                    } else {
                        List<VideoBean> list = new ArrayList();
                        list.add(bean);
                        map.put(fileParent, list);
                    }

                }

                // Folders come out in HashMap order, which does not follow input order. In the
                // example above, the folder is named "DCIM" with number 2. A file directly under
                // "/" gets an empty folder name.
                Iterator iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    VideoFolderBean videoFolderBean = new VideoFolderBean();
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();
                    List<VideoBean> value = (List<VideoBean>) entry.getValue();
                    videoFolderBean.setFolderPath(key);
                    String name = FileSizeUtil.getFileName(key);
                    videoFolderBean.setFolderName(name);
                    int size = 0;
                    if (value != null) {
                        size = value.size();
                    }
                    videoFolderBean.setFolderNumber(size);
                    videoFolderBean.setVideos(value);
                    videoFolderBeans.add(videoFolderBean);
                }
                e.onNext(videoFolderBeans);
                e.onComplete();
            }
        });
    }


}
