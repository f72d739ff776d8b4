/*
 * Shows the videos passed in as a list of folders, leaving out any video or folder whose GreenDao
 * status record marks it hidden. onViewCreated filters the "videobeans" argument into
 * visibleVideos. loadFolders then groups them on an io thread and, on the main thread, refills
 * displayedFolders and notifies the adapter. Regrouping is triggered by pull-to-refresh,
 * refreshVideos and RxBus event 111, while event 112 rewrites paths after a rename. The static
 * helpers work on the status store with no view: one moves a folder's videos into or out of the
 * privacy flag, the other creates missing folder records. A Handler stays registered with the
 * shared MediaLibrary from onAttach to onDetach.
 */
package com.video.player.vclplayer.gui.audio.video;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.MediaLibrary;
import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.audio.adapter.VideoFileListAdapter;
import com.video.player.vclplayer.gui.audio.bean.VideoFolderBean;
import com.video.player.vclplayer.interfaces.IVideoBrowser;
import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.ui.bean.VideoStatusBean;
import com.video.player.vclplayer.ui.utils.GreenDaoHelper;
import com.video.player.vclplayer.ui.utils.MediaUtils;
import com.video.player.vclplayer.ui.utils.ResultEvent;
import com.video.player.vclplayer.ui.utils.RxBus;
import com.video.player.vclplayer.widget.SwipeRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoFileListFragment extends Fragment implements IVideoBrowser {

    /**
     * The three views are filled by ButterKnife in onCreateView and are null before that.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;

    TextView noFolderTip;

    //view
    private VideoFileListAdapter adapter;
    //context
    private Context context;
    //data
    private MediaLibrary mediaLibrary;
    private List<VideoFolderBean> folders = new ArrayList<>();
    /**
     * This same instance is handed to the adapter, and loadFolders clears and refills it in place;
     * reassigning it would disconnect the adapter.
     */
    List<VideoFolderBean> displayedFolders = new ArrayList<>();
    /**
     * Holds every grouped folder, hidden ones included, while displayedFolders holds only the
     * shown ones. It is created lazily in loadFolders.
     */
    private List<VideoFolderBean> folderList;
    private Handler handler;
    private List<VideoBean> videoBeans;
    /**
     * The filtered subset of videoBeans that is grouped into folders. It is reused across calls,
     * and renames mutate its beans.
     */
    private List<VideoBean> visibleVideos;
    private CompositeDisposable disposables;

    public VideoFileListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        //add listener
        if (handler == null) {
            // The handler is created once and kept, so onDetach removes the same instance that was
            // added here, even after re-attaching.
            handler = new VideoListHandler(this);
        }

        if (mediaLibrary == null) {
            mediaLibrary = MediaLibrary.getInstance();
        }

        mediaLibrary.addUpdateHandler(handler);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //remove listener
        if (mediaLibrary != null) {
            // Balances the addUpdateHandler call in onAttach, so a detached fragment stops
            // receiving library updates.
            mediaLibrary.removeUpdateHandler(handler);
        }
    }

    public static VideoFileListFragment newInstance(List<VideoBean> videoBeans) {
        VideoFileListFragment fragment = new VideoFileListFragment();
        Bundle bundle = new Bundle();
        // The cast needs a list that is Serializable at runtime, such as ArrayList; any other list
        // throws ClassCastException here.
        bundle.putSerializable("videobeans", (Serializable) videoBeans);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_file_list, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        videoBeans = bundle != null ? (List<VideoBean>) bundle.getSerializable("videobeans") : null;

        //adapter
        adapter = new VideoFileListAdapter(context, displayedFolders);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The list is cleared rather than replaced, so a recreated view starts from an empty
        // visible set.
        if (visibleVideos == null) {
            visibleVideos = new ArrayList<>();
        } else {
            visibleVideos.clear();
        }

        for (VideoBean bean : videoBeans) {
            // Status records are keyed by path. A video with no record is shown, and a video with
            // a record is shown only when its hide flag is false.
            VideoStatusBean findBean = GreenDaoHelper.getInstance(getContext()).findVideoStatus(bean.getPath());
            if (findBean != null) {
                //if hide,not visible
                if (!findBean.isHide()) {
                    visibleVideos.add(bean);
                }
            } else {
                visibleVideos.add(bean);
            }
        }

        // Grouping is asynchronous, so the list stays empty until the io work delivers its result.
        loadFolders(visibleVideos);

        adapter.setOnItemClickListener(new VideoFileListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //enter into detail folder list
                openFolder(position);
            }

            @Override
            public void onFolderClick(int position, VideoFolderBean folder) {
                // Posts ResultEvent 203 carrying the clicked folder and 1 to other RxBus
                // subscribers; this fragment's own handler ignores 203.
                RxBus.getInstance().post(new ResultEvent(203, folder, 1));
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Regroups the visible videos without re-reading hide flags per video; the spinner
                // is stopped inside loadFolders.
                loadFolders(visibleVideos);
            }
        });

        //rx bus
        subscribeEvents();
    }

    /**
     * Same filtering as onViewCreated. videoBeans is not replaced.
     */
    public void refreshVideos(List<VideoBean> videoBeans) {
        if (visibleVideos == null) {
            visibleVideos = new ArrayList<>();
        } else {
            visibleVideos.clear();
        }

        for (VideoBean bean : videoBeans) {
            VideoStatusBean findBean = GreenDaoHelper.getInstance(getContext()).findVideoStatus(bean.getPath());
            if (findBean != null) {
                //if hide,not visible
                if (!findBean.isHide()) {
                    visibleVideos.add(bean);
                }
            } else {
                visibleVideos.add(bean);
            }
        }

        // Unlike onViewCreated, this does not depend on the view-state argument, but it still
        // needs swipeRefreshLayout to be injected because loadFolders touches it.
        loadFolders(visibleVideos);
    }

    //rx bus
    public void subscribeEvents() {
        // Subscriptions collected here are released in onDestroyView.
        disposables = new CompositeDisposable();

        RxBus.getInstance().toObservable(ResultEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResultEvent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each subscription is collected so onDestroyView can release it.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ResultEvent event) {
                        handleEvent(event);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleEvent(ResultEvent event) {
                        // 111 reloads folders, 112 rewrites paths after a folder rename.
                        switch (event.what) {
                            case 111:
                                //refresh
                                loadFolders(visibleVideos);
                                break;
                            case 112:
                                VideoFolderBean folder = (VideoFolderBean) event.obj;
                                // A rename with no folder, or arriving before visibleVideos
                                // exists, is ignored. The rename changes paths only and triggers
                                // no regrouping.
                                if (folder != null && visibleVideos != null) {
                                    //rename
                                    renameFolderPaths(folder, visibleVideos);
                                }
                                break;
                        }
                    }
                });
    }

    //rename
    private void renameFolderPaths(VideoFolderBean folder, List<VideoBean> originVideos) {
        for (VideoBean bean : originVideos) {
            // Any video under the old folder, in it or in a subfolder, gets the old folder path
            // swapped for newFolderPath; the list is changed in place.
            if (bean.getPath().startsWith(folder.getFolderPath() + "/")) {
                //change path
                bean.setPath(folder.getNewFolderPath() + bean.getPath().substring(folder.getFolderPath().length()));
            }
        }
    }

    //open video folder
    private void openFolder(int position) {
        // Positions index displayedFolders, the adapter's own list, so hidden folders never shift
        // a click onto the wrong folder.
        String folderName = displayedFolders.get(position).getFolderName();
        VideoFolderDetailActivity.start(getActivity(), folderName, displayedFolders.get(position).getVideos());
    }

    //group videos into folders
    public List<VideoFolderBean> loadFolders(List<VideoBean> allVideos) {
        if (folderList == null) {
            folderList = new ArrayList<>();
        }

        MediaUtils.groupVideosByFolder(allVideos)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<VideoFolderBean>>() {
                    @Override
                    public void accept(List<VideoFolderBean> folders) throws Exception {
                        // A null or empty grouping leaves both lists and the adapter untouched, so
                        // the previous folders stay on screen.
                        if (folders != null && folders.size() > 0 && folderList != null) {
                            //clear old folders list
                            folderList.clear();
                            folderList.addAll(folders);
                            displayedFolders.clear();
                            for (VideoFolderBean folder : folderList) {
                                //get from green dao
                                if (folder != null) {
                                    // A folder's hide flag is re-read from its status record on
                                    // every load. A folder with no record is shown and then gets a
                                    // record from saveFolderStatuses.
                                    VideoStatusBean findBean = GreenDaoHelper.getInstance(getContext()).findVideoStatus(folder.getFolderPath());
                                    if (findBean != null) {
                                        folder.setHide(findBean.isHide());
                                        if (!folder.isHide()) {
                                            displayedFolders.add(folder);
                                        }
                                    } else {
                                        folder.setHide(false);
                                        displayedFolders.add(folder);
                                    }
                                }

                            }

                            //update database
                            saveFolderStatuses(getContext(), folderList);

                            //notify adapter
                            if (adapter != null) {
                                // The adapter is notified only after displayedFolders holds the
                                // new, filtered set.
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                });

        // This runs right after subscribing, not when the grouping finishes, so the spinner may
        // stop before the list changes.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Because grouping is asynchronous, the returned list usually still holds the previous
        // folders when the method returns.
        return displayedFolders;
    }

    /**
     * Event 202's walk, which OriginFragment runs whether or not this view exists: folderPath is the
     * folder path without a trailing slash, and that folder's status record decides which way its
     * videos move.
     */
    public static void applyFolderStatus(Context context, String folderPath, List<VideoBean> videoBeans) {
        VideoStatusBean findBean = GreenDaoHelper.getInstance(context).findVideoStatus(folderPath);
        // A folder with no status record changes nothing and posts no events.
        if (findBean != null) {
            //update database
            if (findBean.isHide()) {
                //go to privacy folder
                for (VideoBean bean : videoBeans) {
                    // getParentPath keeps everything up to and including the last "/", e.g.
                    // "/sdcard/Movies/a.mp4" gives "/sdcard/Movies/", hence the comparison with
                    // folderPath + "/".
                    String parentPath = getParentPath(bean.getPath(), bean.getName());
                    if (parentPath.equals(folderPath + "/")) {
                        GreenDaoHelper.getInstance(context).updateVideoStatusFlag(bean.getPath(), true);
                    }
                }
            } else {
                //come back
                List<VideoStatusBean> privacyVideoBeans = GreenDaoHelper.getInstance(context).getVideoStatusesByFlag(true);
                // Only videos currently flagged private are examined, and those directly inside
                // folderPath are set back to false.
                for (VideoStatusBean bean : privacyVideoBeans) {
                    String parentPath = getParentPath(bean.getPath(), bean.getName());
                    if (parentPath.equals(folderPath + "/")) {
                        GreenDaoHelper.getInstance(context).updateVideoStatusFlag(bean.getPath(), false);
                    }
                }
            }

            // After the database changes, 110 and 204 are posted for other subscribers; 110's
            // reload also refreshes this view.
            RxBus.getInstance().post(new ResultEvent(110, null));
            RxBus.getInstance().post(new ResultEvent(204, null));
        }
    }

    /**
     * Every folder gets a status record: new ones are added as shown folder records
     * (desResolution true), existing ones keep theirs. OriginFragment calls it on each load with
     * the folders of all the videos, so hide and show lists them before this view opens.
     */
    public static void saveFolderStatuses(Context context, List<VideoFolderBean> folders) {
        for (VideoFolderBean folder : folders) {
            VideoStatusBean bean = GreenDaoHelper.getInstance(context).findVideoStatus(folder.getFolderPath());
            if (bean == null) {
                VideoStatusBean statusBean = new VideoStatusBean();
                statusBean.setPath(folder.getFolderPath());
                statusBean.setName(folder.getFolderName());
                statusBean.setHide(folder.isHide());
                statusBean.setDesResolution(true);
                GreenDaoHelper.getInstance(context).addVideoStatus(statusBean);
            }
        }
    }

    /**
     * Cuts just after the last "/", so the result always ends in "/". A path containing no "/"
     * makes substring throw StringIndexOutOfBoundsException.
     */
    private static String getParentPath(String path, String name) {
        path = path.substring(0, path.lastIndexOf("/"));
        return path + "/";
    }

    /**
     * This and the next three IVideoBrowser callbacks have no effect in this fragment.
     */
    @Override
    public void updateItem(MediaWrapper mediaWrapper) {

    }

    @Override
    public void sendTextInfo(String info, int progress, int max) {

    }

    @Override
    public void showProgressBar() {

    }

    @Override
    public void hideProgressBar() {

    }

    @Override
    public void updateList() {
        Log.i("VideoFileListFragment", "updateList: ");
        // Shows the list, hides the no-folder tip, stops the spinner and redraws from the current
        // displayedFolders without regrouping.
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        noFolderTip.setVisibility(View.GONE);

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the RxBus subscription that onViewCreated made in subscribeEvents.
        if (disposables != null) {
            // Without this, the RxBus subscription would keep calling loadFolders on a destroyed
            // view.
            RxBus.unregister(disposables);
        }
    }
}
