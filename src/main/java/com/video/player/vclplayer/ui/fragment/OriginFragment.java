/*
 * Lists the device's videos in a two-column grid, leaves out those marked hidden in the local
 * status store, and reacts to numbered events on the shared RxBus. loadVideos scans on an io
 * thread and probes any missing size, resolution, duration and bit rate. Back on the main thread
 * it refills allVideos and calls sortVideos with the saved sort type. sortVideos has
 * updateVideoStatus rebuild visibleVideos and rewrite the status records, then either sorts by
 * date, name or size or, for type 0, shows a folder fragment over the grid. Taps open
 * PlayerActivity or, in selection mode, toggle items and post the selection as event 100.
 */
package com.video.player.vclplayer.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.app.AppSetting;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.gui.audio.video.VideoFileListFragment;
import com.video.player.vclplayer.player.activity.PlayerActivity;
import com.video.player.vclplayer.ui.adapter.OriginAdapter;
import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.ui.bean.VideoStatusBean;
import com.video.player.vclplayer.ui.utils.Apputils;
import com.video.player.vclplayer.ui.utils.GreenDaoHelper;
import com.video.player.vclplayer.ui.utils.MediaUtils;
import com.video.player.vclplayer.ui.utils.ResultEvent;
import com.video.player.vclplayer.ui.utils.RxBus;
import com.video.player.vclplayer.ui.view.SpaceItemDec;
import com.video.player.vclplayer.util.TCommonUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class OriginFragment extends Fragment {

    private RecyclerView recyclerView;
    private ImageView noMediaImage;
    /**
     * The videos that are not hidden, in display order. Adapter positions, the player intent and
     * selection all index into this list.
     */
    private List<VideoBean> visibleVideos;
    /**
     * Every scanned video, hidden or not. Each scan refills it in place, and updateVideoStatus
     * rebuilds visibleVideos from it.
     */
    private List<VideoBean> allVideos;
    /**
     * Hosts the folder fragment at R.id.fl_container. Event 107, event 108 and sort type 0 set its
     * visibility.
     */
    private FrameLayout container;
    /**
     * Created on the first switch to folder view and reused afterwards, receiving the current
     * visibleVideos each time.
     */
    private VideoFileListFragment folderListFragment;
    private OriginAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout noPermissionLayout;

    /**
     * Holds the event-bus subscription and is handed to RxBus.unregister in onDestroyView.
     */
    private CompositeDisposable disposables;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs an analytics event once per fragment creation, not once per view creation.
        Firebase.getInstance(getActivity()).logEvent("主界面origin_video","显示");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_origin, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: bindViews sets the views that the later steps use, and setupRecyclerView
        // creates the lists and adapter that event handling and scan results read.
        bindViews(view);
        setupRecyclerView();
        subscribeEvents();
        loadVideos();
    }

    private void subscribeEvents() {
        disposables = new CompositeDisposable();
        // The bus stream is observed on the main thread, so handleEvent can touch views and lists
        // directly.
        RxBus.getInstance().toObservable(ResultEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultEvent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Every bus subscription goes into the composite so onDestroyView can
                        // release it.
                        disposables.add( d);
                    }
                    @Override
                    public void onNext(ResultEvent resultEvent) {
                        handleEvent(resultEvent);
                    }

                    // An error ends the Rx subscription without logging anything, and no later
                    // events reach handleEvent.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Event codes 110, 201 and 102 all trigger a full rescan; 202 ends in 110. Codes not listed
     * here are ignored.
     */
    private void handleEvent(ResultEvent resultEvent) {
        switch (resultEvent.what) {
            case 110:
                loadVideos();
                break;
            case 201:
                loadVideos();
                break;
            case 202:
                // A folder's switch in Hide and show: its videos follow, with or without the
                // folder view.
                VideoFileListFragment.applyFolderStatus(getContext(), (String) resultEvent.obj, allVideos);
                break;
            case 101:
                if (adapter != null) {
                    adapter.setSelectionMode(false);
                }
                break;
            case 102:
                loadVideos();
                break;
            case 107:
                // Resets the container's visibility first. sortVideos sets it again when arg1 is
                // type 0.
                TCommonUtils.setVisibility(container, 0);
                sortVideos(resultEvent.arg1);
                break;
            case 106:
                // An arg1 of 1 leaves both lists and the adapter untouched.
                if (resultEvent.arg1 == 1) {
                    return;
                }
                VideoBean video = (VideoBean) resultEvent.obj;
                if (video == null || visibleVideos == null || visibleVideos.size() <= 0 || adapter == null) return;
                // Removal relies on VideoBean equality. If the bean is not in the list, nothing is
                // removed, but the adapter is still refreshed below. allVideos drops it too, as
                // sortVideos rebuilds visibleVideos from it.
                visibleVideos.remove(video);
                allVideos.remove(video);
                // When the list becomes empty the grid and the empty image swap their visibility
                // values; otherwise the adapter gets the shortened list.
                if (visibleVideos.size() <= 0) {
                    TCommonUtils.setVisibility(recyclerView, 0);
                    TCommonUtils.setVisibility(noMediaImage, 2);
                } else {
                    TCommonUtils.setVisibility(recyclerView, 2);
                    TCommonUtils.setVisibility(noMediaImage, 0);
                    adapter.setVideos(visibleVideos);
                }
                break;
            case 108:
                // Same folder switch as sort type 0 in sortVideos, but without refreshing statuses
                // first, so the folder view gets visibleVideos as they stand.
                TCommonUtils.setVisibility(container, 2);
                if (folderListFragment == null) {
                    folderListFragment = VideoFileListFragment.newInstance(visibleVideos);
                } else {
                    folderListFragment.refreshVideos(visibleVideos);
                }
                // replace plus addToBackStack lets Back pop the folder view.
                // commitAllowingStateLoss lets the commit proceed after state is saved, and the
                // change is lost on restore.
                getFragmentManager().beginTransaction().replace(R.id.fl_container,folderListFragment)
                        .addToBackStack(null).commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Returns early when no scan has filled allVideos yet or the adapter is missing, so event 107
     * before the first scan does nothing.
     */
    private void sortVideos(int sortType) {
        if (allVideos == null || allVideos.size() <= 0 || adapter == null) {
            return;
        }

        // Must run before sorting, because it clears visibleVideos and refills it from allVideos;
        // a sort done first would be thrown away.
        updateVideoStatus(allVideos);
        if (sortType == 0) {
            TCommonUtils.setVisibility(container, 2);
            if (folderListFragment == null) {
                folderListFragment = VideoFileListFragment.newInstance(visibleVideos);
            } else {
                folderListFragment.refreshVideos(visibleVideos);
            }
            getFragmentManager().beginTransaction().replace(R.id.fl_container,folderListFragment)
                    .addToBackStack(null).commitAllowingStateLoss();
            return;
        }
        // A type outside 0 to 3 keeps updateVideoStatus's order, which is allVideos' order minus
        // hidden items. The adapter is still updated.
        switch (sortType) {
            case 1:
                sortByDate(visibleVideos);
                break;
            case 2:
                sortByName(visibleVideos);
                break;
            case 3:
                sortBySize(visibleVideos);
                break;
        }

        adapter.setVideos(visibleVideos);
    }
    /**
     * Sorts in place, newest first: dates 5 and 9 order as 9, 5. Collections.sort is stable, so
     * equal dates keep their prior order. Any exception makes the pair compare equal.
     */
    public static void sortByDate(List<VideoBean> videos) {
        Collections.sort(videos, new Comparator<VideoBean>() {
            @Override
            public int compare(VideoBean o1, VideoBean o2) {
                return compareByDate(o1, o2);
            }

            private int compareByDate(VideoBean file1, VideoBean file2) {
                try {
                    Date date1 = new Date(file1.getDate());
                    Date date2 = new Date(file2.getDate());
                    if (date1.getTime() > date2.getTime())
                        return -1;
                    if (date1.getTime() < date2.getTime())
                        return 1;
                    else
                        return 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });
    }

    /**
     * Sorts in place with String.compareTo, which compares char values and is case-sensitive, so
     * "Zoo.mp4" precedes "apple.mp4". A failure such as a null name makes the pair compare equal.
     */
    public static void sortByName(List<VideoBean> videos) {
        Collections.sort(videos, new Comparator<VideoBean>() {
            @Override
            public int compare(VideoBean o1, VideoBean o2) {
                return compareByName(o1, o2);
            }

            private int compareByName(VideoBean file1, VideoBean file2) {
                try {
                    return file1.getName().compareTo(file2.getName());
                } catch (Exception e) {
                    return 0;
                }
            }
        });
    }


    /**
     * Sorts in place smallest first, the opposite direction to sortByDate: sizes 20 and 10 order
     * as 10, 20. An exception makes the pair compare equal.
     */
    public static void sortBySize(List<VideoBean> videos) {
        Collections.sort(videos, new Comparator<VideoBean>() {
            @Override
            public int compare(VideoBean o1, VideoBean o2) {
                return compareBySize(o1, o2);
            }

            private int compareBySize(VideoBean file1, VideoBean file2) {
                try {
                    float size1 = file1.getSize();
                    long size2 = file2.getSize();
                    if (size1 > size2)
                        return 1;
                    else if (size1 < size2)
                        return -1;
                    else
                        return 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });
    }


    /**
     * Without storage permission it shows the permission layout, stops the refresh spinner and
     * skips the scan. Otherwise the spinner runs until the main-thread subscriber gets the list.
     */
    private void loadVideos() {
        if (!AppSetting.hasStoragePermission()) {
            TCommonUtils.setVisibility(noPermissionLayout, 2);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            return;
        } else {
            TCommonUtils.setVisibility(noPermissionLayout, 0);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        // The scan and the probing in doOnNext run on the io scheduler; only the final subscriber
        // moves to the main thread.
        MediaUtils.scanVideos(VLCApplication.getAppContext())
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<List<VideoBean>>() {
                    @Override
                    public void accept(List<VideoBean> videos) throws Exception {
                        // Only beans missing width, height or resolution are probed, off the main
                        // thread. Beans that already carry all three skip the file access.
                        if (videos.size() > 0) {
                            for(VideoBean bean:videos) {
                                if (bean.getWidth() > 0 && bean.getHeight() > 0 && !TextUtils.isEmpty(bean.getResolution())) {
                                    continue;
                                }
                                MediaExtractor extractor = new MediaExtractor();
                                try {
                                    // A file that cannot be opened throws here. The catch logs it,
                                    // the bean keeps its old values, and finally still releases
                                    // the extractor.
                                    extractor.setDataSource(bean.getPath());

                                    int videoTrackIndex = findVideoTrack(extractor);
                                    // A continue inside try still runs finally, so files without a
                                    // video track also release the extractor.
                                    if (videoTrackIndex < 0) continue;
                                    extractor.selectTrack(videoTrackIndex);
                                    MediaFormat format = extractor.getTrackFormat(videoTrackIndex);

                                    int width = format.getInteger(MediaFormat.KEY_WIDTH);
                                    int height = format.getInteger(MediaFormat.KEY_HEIGHT);

                                    // MediaFormat gives duration in microseconds, and dividing by
                                    // 1000 yields milliseconds: 90,000,000 becomes 90,000. An
                                    // existing positive duration is kept.
                                    if(bean.getDuration()<=0L){
                                        long duration = format.getLong(MediaFormat.KEY_DURATION);
                                        bean.setDuration(duration/1000);
                                    }
                                    // Gives text such as 1920x1080 from the probed width and
                                    // height.
                                    bean.setResolution(width + "x" + height);
                                    bean.setWidth(width);
                                    bean.setHeight(height);

                                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                    retriever.setDataSource(bean.getPath());
                                    // Bit rate comes from a separate metadata read. A non-numeric
                                    // value makes Long.valueOf throw into the catch, after width,
                                    // height and resolution are already set.
                                    String bitrateString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                                    retriever.release();
                                    if (!TextUtils.isEmpty(bitrateString)) {
                                        bean.setBitRate(Long.valueOf(bitrateString));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    extractor.release();
                                }
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<VideoBean>>() {
                    @Override
                    public void accept(List<VideoBean> videos) throws Exception {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }

                        // allVideos is null only before setupRecyclerView runs; then the result is
                        // dropped.
                        if (videos == null || allVideos == null) {
                            return;
                        }

                        // The contents are replaced in place, so allVideos stays the same list
                        // object across scans.
                        allVideos.clear();
                        allVideos.addAll(videos);
                        if (allVideos.size() <= 0) {
                            TCommonUtils.setVisibility(recyclerView, 0);
                            TCommonUtils.setVisibility(noMediaImage, 2);
                        } else {
                            // The sort type comes from saved preferences, so each rescan reapplies
                            // the last choice, including type 0's folder view.
                            sortVideos(PreferUtils.getSortType(getActivity()));
                            TCommonUtils.setVisibility(recyclerView, 2);
                            TCommonUtils.setVisibility(noMediaImage, 0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Returns the index of the first track whose MIME type starts with video/, or -1 when there is
     * none, as in an audio-only file.
     */
    private int findVideoTrack(MediaExtractor extractor) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A stored status sets the bean's hidden flag, and only non-hidden beans go into
     * visibleVideos. A video with no stored status is marked visible. Each call does one status
     * lookup per video, then rewrites the status table and the folder statuses.
     */
    public void updateVideoStatus(List<VideoBean> videos) {
        visibleVideos.clear();
        for (VideoBean video : videos) {
            VideoStatusBean statusBean = GreenDaoHelper.getInstance(getContext()).findVideoStatus(video.getPath());
            if (statusBean != null) {
                video.setIsHide(statusBean.isHide());
                if (!video.getIsHide()) {
                    visibleVideos.add(video);
                }
            } else {
                video.setIsHide(false);
                visibleVideos.add(video);
            }
        }
        GreenDaoHelper.getInstance(getContext()).deleteStatusesByFlag(false);
        // Writes one fresh status record per visible video, always with desResolution false; a
        // hidden video keeps its record.
        for (VideoBean videoBean : videos) {
            if (videoBean.getIsHide()) continue;
            VideoStatusBean videoStatusBean = new VideoStatusBean();
            videoStatusBean.setPath(videoBean.getPath());
            videoStatusBean.setDesPath(videoBean.getDesPath());
            videoStatusBean.setName(videoBean.getName());
            videoStatusBean.setSize(videoBean.getSize());
            videoStatusBean.setHide(videoBean.getIsHide());
            videoStatusBean.setDesResolution(false);
            GreenDaoHelper.getInstance(getContext()).addVideoStatus(videoStatusBean);
        }
        // The shown folder rows went with the delete above; the current videos' folders come back
        // from the folder view's grouping.
        VideoFileListFragment.saveFolderStatuses(getContext(), MediaUtils.groupVideosByFolder(videos).blockingFirst());
    }

    /**
     * The lists are created only once, so later calls keep existing data. The adapter receives
     * visibleVideos itself, not a copy made here.
     */
    private void setupRecyclerView() {
        if (visibleVideos == null) {
            visibleVideos = new ArrayList<>();
        }
        if (allVideos == null) {
            allVideos = new ArrayList<>();
        }

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDec(2, 12, true));
        adapter = new OriginAdapter(getActivity(), visibleVideos, videoCallBack);
        recyclerView.setAdapter(adapter);

    }

    private OriginAdapter.VideoCallBack videoCallBack = new OriginAdapter.VideoCallBack() {
        @Override
        public void onCompressClick(int position) {
            // Enters selection mode and posts event 100 with a null list, before any item is
            // selected.
            if(getContext()==null){
                return;
            }

            Firebase.getInstance(getContext()).logEvent("主界面origin_video","点击进行压缩");
            if (adapter != null)
                adapter.setSelectionMode(true);
            RxBus.getInstance().post(new ResultEvent(100, null));
        }

        @Override
        public void onMoreClick(int position, VideoBean video) {
            if (video == null || getActivity() == null) {
                return;
            }

            Firebase.getInstance(getActivity()).logEvent("主界面origin_video","点击显示更多操作");
            // Event 104 carries the tapped bean, with arg1 0.
            RxBus.getInstance().post(new ResultEvent(104, video, 0));

        }

        @Override
        public void onItemClick(int position, boolean selectionMode) {
            // In selection mode a tap toggles the item, just as onSelectClick does.
            if (selectionMode) {
                Firebase.getInstance(getContext()).logEvent("主界面origin_video","点击压缩视频");
                toggleSelect(position);
            } else {
                Firebase.getInstance(getContext()).logEvent("主界面origin_video","点击观看视频");
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                intent.putExtra("type", 0);
                // The cast to Serializable works because visibleVideos is an ArrayList. position
                // indexes the same list, so the player starts at the tapped video.
                intent.putExtra("videoBeans", (Serializable) visibleVideos);
                intent.putExtra("position", position);
                intent.putExtra("iscompress", false);
                startActivity(intent);

            }
        }

        @Override
        public void onSelectClick(int position) {
            Firebase.getInstance(getContext()).logEvent("主界面origin_video","点击对压缩框进行选择");
            toggleSelect(position);

        }
    };

    /**
     * Flips the flag of the item at position in visibleVideos and redraws only that row. It then
     * posts the whole current selection as event 100, not just the change.
     */
    private void toggleSelect(int position) {
        if (visibleVideos.get(position).isSelect()) {
            visibleVideos.get(position).setSelect(false);
        } else {
            visibleVideos.get(position).setSelect(true);
        }
        adapter.notifyItemChanged(position);
        List<VideoBean> selectedVideos = getSelectedVideos();
        RxBus.getInstance().post(new ResultEvent(100, selectedVideos));
    }

    /**
     * Collects the selected beans into a new list, in display order.
     */
    private List<VideoBean> getSelectedVideos() {
        List<VideoBean> selectedVideos = new ArrayList<>();
        for (VideoBean videoBean : visibleVideos) {
            if (videoBean.isSelect()) {
                selectedVideos.add(videoBean);
            }
        }
        return selectedVideos;
    }


    /**
     * refreshLayout and tvSetting are used at once, so fragment_origin must contain both ids.
     */
    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.srl_video);
        recyclerView = view.findViewById(R.id.rv_origin_video);
        noMediaImage = view.findViewById(R.id.iv_nomedia);
        container = view.findViewById(R.id.fl_container);
        noPermissionLayout = view.findViewById(R.id.ll_no_permission);
        TextView tvSetting = view.findViewById(R.id.tv_setting);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideos();
            }
        });

        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Firebase.getInstance(getContext()).logEvent("主界面origin_video","点击设置权限");
                if (AppSetting.hasStoragePermission()) {
                    loadVideos();
                } else {
                    // Passes request code 1 to Apputils.requestStoragePermission; onActivityResult
                    // here acts only on code 0.
                    Apputils.requestStoragePermission(getActivity(),OriginFragment.this,1);
                }
            }
        });
    }

    /**
     * Releases the bus subscription made in onViewCreated; each new view makes a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(disposables!=null){
            RxBus.unregister(disposables);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 starts the runtime permission request; other codes are ignored.
        switch (requestCode){
            case 0:
                requestStoragePermission();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for read and write storage together, and RxPermissions emits true only if both are
     * granted. A grant stores the flag and rescans. A refusal stores false, so loadVideos keeps
     * showing the permission layout.
     */
    private void requestStoragePermission() {
        RxPermissions rxPermissions =new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean granted) throws Exception {
                        if (granted) {
                            AppSetting.setStoragePermissionGranted(true);
                            loadVideos();

                        }else {
                            AppSetting.setStoragePermissionGranted(false);
                        }
                    }
                });
    }

}
