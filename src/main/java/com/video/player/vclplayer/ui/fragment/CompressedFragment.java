/*
 * Shows compressed videos from the local database in a two-column grid and keeps that list in step
 * with events on the app-wide RxBus. onViewCreated binds the views, subscribes to the bus, builds
 * the grid over the videoBeans list and then calls loadVideos. loadVideos queries GreenDaoHelper
 * on an io thread, refills the list on the main thread and sorts it by the saved sort type. Bus
 * events remove a video and delete it from the database, re-sort the list, or reload it. Without
 * storage permission, a settings link opens the system settings; on return it asks for the runtime
 * permission and reloads if granted.
 */
package com.video.player.vclplayer.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.app.AppSetting;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.player.activity.PlayerActivity;
import com.video.player.vclplayer.ui.adapter.CompressAdapter;
import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.ui.utils.Apputils;
import com.video.player.vclplayer.ui.utils.GreenDaoHelper;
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

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CompressedFragment extends Fragment {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ImageView noMediaImage;
    private LinearLayout noPermissionLayout;
    private TextView settingView;

    /**
     * Holds the bus subscription made in subscribeToEvents, so onDestroyView can hand it to
     * RxBus.unregister.
     */
    private CompositeDisposable disposables;
    /**
     * Backing list for the grid, created once in initRecyclerView and refilled in place by
     * loadVideos. The click callback, the bus handler and sortVideos all read or change this same
     * list.
     */
    private List<VideoBean> videoBeans;
    private CompressAdapter adapter;

    @Override public void onCreate(@Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs an analytics event each time the fragment is created, not each time its view is
        // rebuilt.
        Firebase.getInstance(getActivity()).logEvent("主界面compress_video","显示");
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_origin, container, false);
    }

    /**
     * The order matters: bindViews must run before initRecyclerView and loadVideos, which use the
     * bound views. initRecyclerView creates videoBeans, which the load callback needs to be
     * non-null before it can fill the grid.
     */
    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        subscribeToEvents();
        initRecyclerView();
        loadVideos();
    }

    /**
     * Without storage permission only the no-permission layout is shown, the refresh spinner
     * stops, and no query runs. Else the spinner is turned on here and cleared in the result
     * callback.
     */
    private void loadVideos() {
        // TCommonUtils: 2 shows the view, 0 hides it
        if (!AppSetting.hasStoragePermission()) {
            TCommonUtils.setVisibility(noPermissionLayout, 2);
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            return;
        }
        TCommonUtils.setVisibility(noPermissionLayout, 0);

        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
        // The query runs on an io thread while the consumer runs on the main thread, so the views
        // are only touched from the main thread.
        GreenDaoHelper.getInstance(VLCApplication.getAppContext())
            .getExistingVideos().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<VideoBean>>() {
                    @Override public void accept(List<VideoBean> videoBeans) throws Exception {
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        // A null result, or a list not yet created, is treated like an empty one:
                        // the grid is hidden and the no-media image shown. Otherwise the rows are
                        // copied into the existing list rather than replacing it.
                        if (CompressedFragment.this.videoBeans != null && videoBeans != null) {
                            CompressedFragment.this.videoBeans.clear();
                            CompressedFragment.this.videoBeans.addAll(videoBeans);
                            if (CompressedFragment.this.videoBeans.size() <= 0) {
                                TCommonUtils.setVisibility(recyclerView, 0);
                                TCommonUtils.setVisibility(noMediaImage, 2);
                            } else {
                                TCommonUtils.setVisibility(recyclerView, 2);
                                TCommonUtils.setVisibility(noMediaImage, 0);
                                // Only a non-empty result is sorted, and sortVideos is what pushes
                                // the list to the adapter, so an empty result changes visibility
                                // but never calls setVideos.
                                sortVideos(PreferUtils.getSortType(getActivity()));
                            }
                        } else {
                            TCommonUtils.setVisibility(recyclerView, 0);
                            TCommonUtils.setVisibility(noMediaImage, 2);
                        }
                    }
                });
    }

    private void initRecyclerView() {
        if (videoBeans == null) {
            videoBeans = new ArrayList<>();
        }
        // Two columns, vertical scrolling, not reversed.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDec(2, 12, true));
        // The callback field below is set by its initializer when the fragment is constructed, so
        // it is already assigned when this runs in onViewCreated.
        adapter = new CompressAdapter(getContext(), videoBeans, callback);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Handles grid taps: a tap on a row plays the videos, and the more button posts the row on the
     * bus.
     */
    CompressAdapter.CompressCallBack callback = new CompressAdapter.CompressCallBack() {
        @Override public void onItemClick(int position) {
            Firebase.getInstance(getContext()).logEvent("主界面compress_video", "点击观看视频");
            Intent intent = new Intent(getActivity(), PlayerActivity.class);
            intent.putExtra("type", 0);
            // The whole list goes to PlayerActivity with the tapped position, so the player sees
            // the same order as the grid. The cast holds because videoBeans is an ArrayList, which
            // is Serializable.
            intent.putExtra("videoBeans", (Serializable) videoBeans);
            intent.putExtra("position", position);
            intent.putExtra("iscompress", true);
            startActivity(intent);
        }

        @Override public void onMoreClick(int position) {
            // position indexes videoBeans, so it must match the order the adapter shows;
            // sortVideos keeps them aligned by sorting this list before calling setVideos.
            VideoBean item = videoBeans.get(position);
            if (item == null || getActivity() == null) {
                return;
            }
            Firebase.getInstance(getActivity()).logEvent("主界面compress_video", "点击显示更多操作");
            // Posts event 104 carrying the item and arg1 1; this fragment's own bus handler has no
            // case for 104.
            RxBus.getInstance().post(new ResultEvent(104, item, 1));
        }
    };

    /**
     * Finds the views and wires two triggers to loadVideos: pull-to-refresh and the permission
     * link.
     */
    private void bindViews(View view) {
        swipeRefresh = view.findViewById(R.id.srl_video);
        recyclerView = view.findViewById(R.id.rv_origin_video);
        noMediaImage = view.findViewById(R.id.iv_nomedia);
        noPermissionLayout = view.findViewById(R.id.ll_no_permission);
        settingView = view.findViewById(R.id.tv_setting);
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Firebase.getInstance(getContext()).logEvent("主界面compress_video","点击设置权限");
                // If permission is already granted, this reloads at once. Otherwise it opens the
                // settings screen with request code 0.
                if (AppSetting.hasStoragePermission()) {
                    loadVideos();
                } else {
                    Apputils.openAppSettings(getActivity(),CompressedFragment.this);
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                loadVideos();
            }
        });
    }

    /**
     * Subscribes to ResultEvent posts on RxBus. Events are observed on the main thread, so the
     * handler can change the list and views directly. The subscription lives from onViewCreated to
     * onDestroyView.
     */
    private void subscribeToEvents() {
        disposables = new CompositeDisposable();
        RxBus
            .getInstance().toObservable(ResultEvent.class).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<ResultEvent>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Keeping the Disposable here is what lets onDestroyView end the subscription.
                    disposables.add(d);
                }

                @Override public void onNext(ResultEvent rxEvent) {
                    handleEvent(rxEvent);
                }

                public void handleEvent(ResultEvent rxEvent) {
                    // Cases by event code: 106 removes a video, 107 re-sorts with the mode in
                    // arg1, and 109 reloads from the database. Any other code is ignored.
                    switch (rxEvent.what) {
                        case 106:
                            // An arg1 of 0 leaves the list untouched and deletes nothing.
                            if (rxEvent.arg1 == 0) return;
                            VideoBean videoBean = (VideoBean) rxEvent.obj;
                            if (videoBean == null ||
                                videoBeans == null || videoBeans.size() <= 0 || adapter == null) {
                                return;
                            }
                            // List.remove(Object) drops the first element equal to the posted
                            // bean, so the match depends on VideoBean's equals. If nothing
                            // matches, the list is unchanged but the database delete below still
                            // runs.
                            videoBeans.remove(videoBean);
                            // When the last video is removed, only the visibility changes and the
                            // adapter is not notified.
                            if (videoBeans.size() <= 0) {
                                TCommonUtils.setVisibility(recyclerView, 0);
                                TCommonUtils.setVisibility(noMediaImage, 2);
                            } else {
                                TCommonUtils.setVisibility(recyclerView, 2);
                                TCommonUtils.setVisibility(noMediaImage, 0);
                                adapter.notifyDataSetChanged();
                            }
                            // The database delete starts after the list and views are updated, and
                            // nothing waits for its result.
                            deleteVideo(videoBean);
                            break;
                        case 107:
                            // An empty list or a missing adapter skips the sort, so no adapter
                            // update happens either.
                            if (videoBeans == null || videoBeans.size() <= 0 || adapter == null)
                                return;
                            // Example: arg1 3 sorts by output file size; the other modes are
                            // described on sortVideos.
                            sortVideos(rxEvent.arg1);
                            break;
                        case 109:
                            loadVideos();
                            break;
                    }
                }

                @Override public void onError(Throwable e) {

                }

                @Override public void onComplete() {

                }
            });
    }

    /**
     * The modes of OriginFragment's sortVideos: 1 by date, 2 by name and 3 by size, here the
     * output's size that each row shows; 0 (its folder view) sorts by name. Any other mode keeps
     * the current order, but the list is still pushed to the adapter.
     */
    private void sortVideos(int mode) {
        switch (mode) {
            case 0:
            case 2:
                OriginFragment.sortByName(videoBeans);
                break;
            case 1:
                OriginFragment.sortByDate(videoBeans);
                break;
            case 3:
                // Sorts ascending by the length of the file at getDesPath, so a 2 MB output comes
                // before a 5 MB one. File.length gives 0 for a missing file, so such rows sort
                // first.
                Collections.sort(videoBeans, new Comparator<VideoBean>() {
                    @Override public int compare(VideoBean o1, VideoBean o2) {
                        return Long.valueOf(new File(o1.getDesPath()).length()).compareTo(new File(o2.getDesPath()).length());
                    }
                });
                break;
            default:
                break;
        }
        // Without an adapter the list is still sorted in place, and the next adapter built over it
        // shows that order.
        if (adapter != null) {
            adapter.setVideos(videoBeans);
        }
    }

    /**
     * Deletes the bean from the GreenDao database on an io thread; the Boolean result arrives on
     * the main thread and is ignored.
     */
    private void deleteVideo(VideoBean videoBean) {
        GreenDaoHelper.getInstance(VLCApplication.getAppContext())
            .deleteVideo(videoBean)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {

                }
            });
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        if (disposables != null) {
            // Bus subscriptions gathered in onSubscribe are handed back here, with the view that
            // onViewCreated subscribed them for.
            RxBus.unregister(disposables);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used by the settings link, so coming back from the settings
        // screen leads to the runtime permission dialog.
        if (requestCode == 0) {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        // Both storage permissions are requested together, and RxPermissions emits a single
        // granted value that is true only when all of them are granted.
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions
            .request("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE")
            .subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean granted) throws Exception {
                    if (granted) {
                        // The answer is stored through AppSetting either way; only a grant
                        // triggers a reload.
                        AppSetting.setStoragePermissionGranted(true);
                        loadVideos();
                    } else {
                        AppSetting.setStoragePermissionGranted(false);
                    }
                }
            });
    }
}
