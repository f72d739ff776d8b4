/*
 * Shows a remote, paged video feed in a two-column staggered grid, with pull-to-refresh, an error
 * view and load-more. Requests go through fetchFlashes: pattern 0 replaces the list with the first
 * page and stops the refresh spinner, while pattern 1 appends a later page after dropping items
 * whose vid is already shown. The subscription field tracks the request in flight: refresh cancels
 * it, loadPage refuses to start another while it is active, and onDestroy cancels it. maxPage
 * comes from each pattern-0 response and bounds load-more. A tap opens FlashActivity with the
 * whole list and the tapped position.
 */
package com.video.player.vclplayer.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.app.Constants;
import com.video.player.vclplayer.ui.activity.FlashActivity;
import com.video.player.vclplayer.ui.adapter.FlashAdapter;
import com.video.player.vclplayer.ui.bean.FlashAllBean;
import com.video.player.vclplayer.ui.bean.FlashBean;
import com.video.player.vclplayer.ui.view.SpaceItemDec;
import com.video.player.vclplayer.ui.utils.ThemeApiService;
import com.video.player.vclplayer.ui.view.MyRecycleView;
import com.video.player.vclplayer.util.TCommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FlashFragment extends Fragment {
    private SwipeRefreshLayout swipeRefresh;
    private MyRecycleView recyclerView;
    private ImageView noMediaImage;
    private LinearLayout errorLayout;

    /**
     * Backing list handed to the adapter and passed whole to FlashActivity on a tap; it is filled
     * in place, never replaced.
     */
    private List<FlashBean> flashList;
    /**
     * Latest request; null until the first fetch and again after onDestroy.
     */
    private Subscription subscription;
    private FlashAdapter adapter;

    /**
     * Total pages as reported by the last pattern-0 response. Starting at 1 means a load-more for
     * page 2 stops at the end state until the first response raises it.
     */
    private int maxPage = 1;
    /**
     * Last page whose items were shown; refresh and retry reset it to 1.
     */
    private int currentPage = 1;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.getInstance(getActivity()).logEvent("视频流界面","显示");
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flash, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupRecyclerView();
        // The first load uses pattern 0, so it sets maxPage and replaces the list.
        fetchFlashes(0, currentPage);
    }

    private void setupRecyclerView() {
        if (flashList == null) {
            flashList = new ArrayList<>();
        }
        StaggeredGridLayoutManager manager =
            new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps the layout manager from moving items between spans to close
        // gaps.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(manager);

        recyclerView.setItemType(2);
        SpaceItemDec decoration = new SpaceItemDec(2, 16, true);
        recyclerView.addItemDecoration(decoration);
        adapter = new FlashAdapter(getActivity(), flashList, callback);
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new MyRecycleView.LoadingListener() {
            @Override public void onLoadMore() {
                // Each load-more request asks for the page after the last one shown.
                loadPage(1, currentPage + 1);
            }
        });
    }

    FlashAdapter.flashCallBack callback = new FlashAdapter.flashCallBack() {
        @Override public void onFlashClick(int position) {
            if (getActivity() == null) return;
            Firebase.getInstance(getActivity()).logEvent("视频流界面","跳转到视频详情界面");
            Intent intent = new Intent(getActivity(), FlashActivity.class);
            intent.putExtra("position", position);
            // Sent as a Serializable extra; flashList is an ArrayList, so the cast holds.
            intent.putExtra("flashlist", (Serializable) flashList);
            startActivity(intent);
        }
    };

    private void bindViews(View view) {
        swipeRefresh = view.findViewById(R.id.srl_flash);
        recyclerView = view.findViewById(R.id.mrv_flash);
        noMediaImage = view.findViewById(R.id.iv_nomedia);
        errorLayout = view.findViewById(R.id.rl_flash_error);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Refresh and retry reset paging and call fetchFlashes directly, so the busy check
                // in loadPage does not apply. A pending request is cancelled, so its page is not
                // added to the refreshed list, and the new request replaces it.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                    recyclerView.setFooterState(1);
                }
                currentPage = 1;
                fetchFlashes(0, currentPage);
            }
        });


        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Firebase.getInstance(getActivity()).logEvent("视频流界面","点击刷新");
                // Retry from the error view works like a refresh but does not cancel a request
                // that is still pending.
                currentPage = 1;
                fetchFlashes(0, currentPage);
            }
        });
    }

    private void fetchFlashes(final int pattern, final int page) {
        // A new Retrofit client is built on each call against the base URL that Constants gives
        // for 2. Responses are parsed with Gson and returned as RxJava 1 observables.
        Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Constants.getBaseUrl(2))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();
        ThemeApiService apiService = retrofit.create(ThemeApiService.class);
        // The page number is sent as a string with a page size of 10. The returned Subscription
        // replaces the field, so refresh, loadPage and onDestroy act on the newest request.
        subscription = apiService.fetchVideos(String.valueOf(page),"10","YOUR_APP_PACKAGE")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter(new Func1<FlashAllBean, Boolean>() {
                @Override public Boolean call(FlashAllBean flashAllBean) {
                    return isValid(flashAllBean);
                }

                private Boolean isValid(FlashAllBean flashAllBean) {
                    return flashAllBean != null;
                }
            })
            .subscribe(new Action1<FlashAllBean>() {
                @Override public void call(FlashAllBean flashAllBean) {
                    handleResult(flashAllBean);
                }

                private void handleResult(FlashAllBean flashAllBean) {
                    // pattern chooses how the page is applied: 0 replaces the list, 1 appends to
                    // it, and any other value is ignored.
                    switch (pattern) {
                        case 0:
                            // maxPage is taken before the status check, so it updates even when
                            // the status is not 200.
                            maxPage = flashAllBean.getTotalPages();
                            if (flashAllBean.getStatusCode() == 200) {
                                List<FlashBean> videos = flashAllBean.getUserVideos();

                                // The list is cleared and refilled in place. With items, the grid
                                // is shown and both the error and empty views are hidden; an empty
                                // page shows the empty view, and a status other than 200 shows the
                                // error view.
                                if (flashList != null && adapter != null) {
                                    flashList.clear();
                                    flashList.addAll(videos);
                                    if (flashList.size() > 0) {
                                        TCommonUtils.setVisibility(recyclerView, 2);
                                        TCommonUtils.setVisibility(errorLayout, 0);
                                        TCommonUtils.setVisibility(noMediaImage, 0);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        showEmpty();
                                    }
                                }
                            } else {
                                showError();
                            }

                            if (swipeRefresh != null) {
                                swipeRefresh.setRefreshing(false);
                            }

                            break;
                        case 1:
                            // currentPage advances only when a page arrives, so after a failed
                            // load-more the next request asks for the same page. Example:
                            // currentPage is 2 and page 3 fails, so the next onLoadMore asks for
                            // page 3 again.
                            currentPage = page;
                            appendFlashes(flashAllBean.getUserVideos());
                            break;
                        default:
                            break;
                    }
                }
            }, new Action1<Throwable>() {
                @Override public void call(Throwable throwable) {
                    handleError(throwable);
                }

                // Failures are told apart by page, not by pattern. A first-page failure replaces
                // the grid with the error view, while a failure on a later page only re-enables
                // load-more and resets the footer.
                private void handleError(Throwable throwable) {
                    if (swipeRefresh != null) {
                        swipeRefresh.setRefreshing(false);
                    }
                    if (page == 1) {
                        showError();
                    } else {
                        if (recyclerView != null) {
                            recyclerView.setLoadingMoreEnabled(true);
                            recyclerView.setFooterState(1);
                        }
                    }
                }
            });
    }

    private void showError() {
        // TCommonUtils: 2 shows the view, 0 hides it
        TCommonUtils.setVisibility(recyclerView, 0);
        TCommonUtils.setVisibility(errorLayout, 2);
        TCommonUtils.setVisibility(noMediaImage, 0);
    }

    /**
     * Re-enables load-more first, whether or not the page has items; a null or empty page adds
     * nothing.
     */
    private void appendFlashes(List<FlashBean> videos) {
        if (recyclerView != null) {
            recyclerView.setLoadingMoreEnabled(true);
            recyclerView.setFooterState(1);
        }
        if (videos != null && videos.size() > 0) {
            List<FlashBean> newVideos = new ArrayList<>();
            for (FlashBean bean : videos) {
                // Each incoming item is checked only against flashList as it stood before this
                // page, so two copies within the same page are both kept. Example: with 10 shown,
                // a page of 10 holding 2 already-shown vids adds 8.
                if (!isDuplicate(bean, flashList)) {
                    newVideos.add(bean);
                }
            }
            // The count is read before addAll, so it is the start position of the inserted range.
            int curNum = adapter.getItemCount();
            flashList.addAll(newVideos);
            try {
                adapter.notifyItemRangeInserted(curNum, newVideos.size());
            } catch (Exception e) {
                e.printStackTrace();
                // If the range notification throws, a full adapter refresh is used instead.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Linear scan comparing vid values with equals; bean.getVid() is dereferenced, so the incoming
     * bean must have a non-null vid.
     */
    private boolean isDuplicate(FlashBean bean, List<FlashBean> list) {
        for (FlashBean flash : list) {
            if (bean.getVid().equals(flash.getVid())) {
                return true;
            }
        }
        return false;
    }

    private void showEmpty() {
        TCommonUtils.setVisibility(recyclerView, 0);
        TCommonUtils.setVisibility(errorLayout, 0);
        TCommonUtils.setVisibility(noMediaImage, 2);
    }

    /**
     * Gate for load-more: it starts nothing while the last request is still active, and past
     * maxPage it turns load-more off and sets the end footer instead of fetching. Example: with
     * maxPage 3 and currentPage 3, onLoadMore asks for page 4 and gets the end state.
     */
    public void loadPage(int pattern, int page) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            return;
        }
        if (page > maxPage) {
            if (recyclerView != null) {
                recyclerView.setLoadingMoreEnabled(false);
                recyclerView.setFooterState(2);
            }
            return;
        }

        fetchFlashes(pattern, page);
    }

    /**
     * Cancels a pending request so its callbacks do not run after the fragment is destroyed.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
