/*
 * Shows the video beans passed in the arguments as a vertical list of folders, reusing the
 * fragment_origin layout. onViewCreated reads the beans, subscribes to the bus, binds views, sets
 * up the adapter and groups the beans through MediaUtils.groupVideosByFolder. Event 112 moves bean
 * paths from a folder's old path to its new one and regroups. Pull to refresh regroups the same
 * beans without rescanning storage.
 */
package com.video.player.vclplayer.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.audio.adapter.VideoFileListAdapter;
import com.video.player.vclplayer.gui.audio.bean.VideoFolderBean;
import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.ui.utils.MediaUtils;
import com.video.player.vclplayer.ui.utils.ResultEvent;
import com.video.player.vclplayer.ui.utils.RxBus;
import com.video.player.vclplayer.util.TCommonUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VideoFileFragment extends Fragment {
    private RecyclerView recyclerView;
    private ImageView noMediaImage;
    private VideoFileListAdapter adapter;
    /**
     * The list handed to the adapter. loadFolders clears and refills it in place before
     * notifyDataSetChanged.
     */
    private List<VideoFolderBean> folders;
    /**
     * Beans from the videobeans argument. They are null when there are no arguments, which makes
     * loadFolders show the empty image.
     */
    private List<VideoBean> videoBeans;
    private CompositeDisposable disposables;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Firebase.getInstance(getActivity()).logEvent("视频文件夹界面","显示");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the same layout as OriginFragment, so bindViews finds the same ids.
        return inflater.inflate(R.layout.fragment_origin, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // Unchecked cast: the argument must hold a List of VideoBean under the key videobeans.
        videoBeans = bundle != null ? (List<VideoBean>) bundle.getSerializable("videobeans") : null;
        subscribeEvents();
        // bindViews must come before setupAdapter and loadFolders, which use recyclerView and
        // refreshLayout. Bus events arrive through the main thread's queue after this method
        // returns.
        bindViews(view);
        setupAdapter();
        loadFolders();
    }

    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.srl_video);
        recyclerView = view.findViewById(R.id.rv_origin_video);
        noMediaImage = view.findViewById(R.id.iv_nomedia);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFolders();
            }
        });
    }
    private void subscribeEvents() {
        disposables = new CompositeDisposable();
        // Observed on the main thread, so handleEvent may regroup and touch views.
        RxBus.getInstance().toObservable(ResultEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultEvent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                      disposables.add(d);
                    }

                    @Override
                    public void onNext(ResultEvent resultEvent) {
                        handleEvent(resultEvent);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Only code 112 is handled. Its obj is the renamed folder; without it, or without beans,
     * nothing changes.
     */
    private void handleEvent(ResultEvent resultEvent) {
        switch (resultEvent.what) {
            case 112:
                VideoFolderBean folder = (VideoFolderBean) resultEvent.obj;
                if (folder == null || videoBeans == null) return;
                updatePaths(folder, videoBeans);
                break;
        }
    }

    /**
     * Rewrites the path of every bean inside the old folder's tree to the same place under the new
     * folder. For example, new folder "/sdcard/New" turns "/sdcard/Old/a/clip.mp4" into
     * "/sdcard/New/a/clip.mp4". The beans are changed in place, so any other holder of the same
     * objects sees the new paths. The folders are regrouped afterwards.
     */
    private void updatePaths(VideoFolderBean folder, List<VideoBean> videoBeans) {
        for (VideoBean videoBean : videoBeans) {
            // The trailing "/" keeps sibling folders apart: with old path "/sdcard/Old",
            // "/sdcard/Old2/x.mp4" does not match.
            if (videoBean.getPath().startsWith(folder.getFolderPath() + "/")) {
                videoBean.setPath(folder.getNewFolderPath() + videoBean.getPath().substring(folder.getFolderPath().length()));
            }
        }
        loadFolders();
    }

    private void setupAdapter() {
        if(folders == null) {
            folders = new ArrayList<>();
        }
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The adapter is built over folders, so loadFolders only has to refill that list and
        // notify.
        adapter = new VideoFileListAdapter(getActivity(), folders);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new VideoFileListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onFolderClicked(position);
            }

            @Override
            public void onFolderClick(int position, VideoFolderBean folderBean) {
                // Posts event 203 with the tapped folder bean and arg1 1.
                RxBus.getInstance().post(new ResultEvent(203, folderBean, 1));
            }
        });
    }

    private void onFolderClicked(int position) {
        folders.get(position).getFolderName();
        folders.get(position).getVideos();
    }

    /**
     * With no beans it stops the spinner and shows the empty image without grouping. Otherwise
     * grouping runs on io, and results still arrive on the main thread even though observeOn comes
     * before subscribeOn.
     */
    private void loadFolders() {
        if (videoBeans == null || videoBeans.size() <= 0) {
            refreshLayout.setRefreshing(false);
            TCommonUtils.setVisibility(recyclerView, 0);
            TCommonUtils.setVisibility(noMediaImage, 2);
            return;
        }
        refreshLayout.setRefreshing(true);
        MediaUtils.groupVideosByFolder(videoBeans)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<VideoFolderBean>>() {
                    @Override
                    public void accept(List<VideoFolderBean> videoFolderBeans) throws Exception {
                        // An empty grouping shows the empty image and leaves folders and the
                        // adapter as they were.
                        if (videoFolderBeans == null || videoFolderBeans.size() <= 0 || folders == null) {
                            TCommonUtils.setVisibility(recyclerView, 0);
                            TCommonUtils.setVisibility(noMediaImage, 2);
                        } else {
                            TCommonUtils.setVisibility(recyclerView, 2);
                            TCommonUtils.setVisibility(noMediaImage, 0);
                            folders.clear();
                            folders.addAll(videoFolderBeans);
                            adapter.notifyDataSetChanged();
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }

                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposables != null) {
            RxBus.unregister(disposables);
        }
    }
}
