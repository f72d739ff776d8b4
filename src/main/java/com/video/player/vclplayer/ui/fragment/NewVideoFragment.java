/*
 * Hosts two pages in a ViewPager, OriginFragment first and CompressedFragment second, with an
 * indicator row that follows page changes. It switches to the second page when event 103 arrives
 * on RxBus. onViewCreated subscribes to the bus, binds the two views and then builds the pager,
 * and onDestroyView releases the bus subscription.
 */
package com.video.player.vclplayer.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.ui.adapter.NewVideoAdapter;
import com.video.player.vclplayer.ui.utils.ResultEvent;
import com.video.player.vclplayer.ui.utils.RxBus;
import com.video.player.vclplayer.ui.view.VideoViewIndicator;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NewVideoFragment extends Fragment {

    private LinearLayout indicatorLayout;
    private ViewPager viewPager;

    private NewVideoAdapter pagerAdapter;
    private CompositeDisposable disposables;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.getInstance(getActivity()).logEvent("主界面video","显示");
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newvideo, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bus is subscribed before the views are bound, which is why the handler checks
        // viewPager for null.
        subscribeToEvents();
        bindViews(view);
        setupViewPager();
    }

    private void subscribeToEvents() {
        disposables = new CompositeDisposable();
        RxBus.getInstance().toObservable(ResultEvent.class)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<ResultEvent>() {
                @Override public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override public void onNext(ResultEvent rxEvent) {
                    handleEvent(rxEvent);
                }

                // Only code 103 is acted on; it selects index 1, the CompressedFragment page.
                public void handleEvent(ResultEvent rxEvent) {
                    if (rxEvent.what == 103 && viewPager != null) {
                        viewPager.setCurrentItem(1);
                    }
                }

                @Override public void onError(Throwable e) {
                }

                @Override public void onComplete() {
                }
            });
    }

    private void setupViewPager() {
        final List<Fragment> fragments = new ArrayList<>();
        // New child fragment instances are created each time the view is built, and their order
        // sets the page indices that the 103 handler relies on.
        fragments.add(new OriginFragment());
        fragments.add(new CompressedFragment());
        // The child fragment manager is tried first. If that method is missing at run time, the
        // activity's manager is used instead, and with no activity pagerAdapter stays unset.
        try{
            pagerAdapter = new NewVideoAdapter(getChildFragmentManager(),fragments);
        }catch (NoSuchMethodError e){
            if (getActivity() != null) {
                pagerAdapter = new NewVideoAdapter(getActivity().getSupportFragmentManager(),fragments);
            }
            e.printStackTrace();
        }
        viewPager.setAdapter(pagerAdapter);
        // The indicator is added as a page-change listener, so it is told of every page change,
        // including the one made by event 103.
        VideoViewIndicator indicator =
            new VideoViewIndicator(getActivity(), viewPager, indicatorLayout, 0);
        viewPager.addOnPageChangeListener(indicator);
    }

    private void bindViews(View view) {
        indicatorLayout = view.findViewById(R.id.ll_newvideo_indicator);
        viewPager = view.findViewById(R.id.vp_newvideo);
    }

    /**
     * Ends the bus subscription made in onViewCreated, so it lasts only as long as the view.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        if (disposables != null) {
            RxBus.unregister(disposables);
        }
    }
}
