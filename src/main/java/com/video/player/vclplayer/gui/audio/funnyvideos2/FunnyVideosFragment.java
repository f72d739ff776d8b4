/*
 * Fills a vertical list with title-and-thumbnail rows, asking GrabVideoRssFeedHelper for up to
 * FEED_COUNT videos the first time a view is built while no items are held. The items list is
 * shared state: the feed callback replaces its contents on the main thread, and the inner adapter
 * reads the same list for its count and rows, so every change is followed by notifyDataSetChanged.
 * A tap on a row passes that row's item to openVideo, which picks the screen to start by whether
 * the YouTube app is installed.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.util.TCommonUtils;

import java.util.ArrayList;

/**
 * Discovery tab: the videos of the funny-video feed; a tap opens one.
 */
public class FunnyVideosFragment extends Fragment {
    /**
     * Upper bound handed to the feed reader; its parser stops once this many items are collected.
     */
    private static final int FEED_COUNT = 50;
    /**
     * Lives on the fragment rather than the view, so it outlasts a destroyed view and the next
     * onCreateView finds it filled.
     */
    private final ArrayList<YouTubeAPIResultItem> items = new ArrayList<>();
    private final VideoAdapter adapter = new VideoAdapter();
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_funny_videos, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_funny_videos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.tv_funny_empty);
        // A recreated view reuses the videos already held; an empty list, after a failure or an
        // empty feed, triggers a new fetch.
        if (items.isEmpty()) {
            loadVideos();
        }
        return view;
    }

    private void loadVideos() {
        GrabVideoRssFeedHelper.getInstance().grabVideos(new GrabVideoRssFeedHelper.GrabVideoRssFeedResultCallback() {
            @Override
            public void onResult(ArrayList<YouTubeAPIResultItem> result) {
                // The callback can arrive after the view was destroyed; then the result is dropped
                // and items stay as they were.
                if (getView() == null) return;
                // Replaced in place rather than reassigned, because the adapter reads this very
                // list object.
                items.clear();
                items.addAll(result);
                adapter.notifyDataSetChanged();
                // A feed that parsed to zero items shows the empty text just as a failure does.
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed() {
                if (getView() == null) return;
                // Items are left untouched here; only the empty text is shown.
                emptyView.setVisibility(View.VISIBLE);
            }
        }, FEED_COUNT);
    }

    private void openVideo(YouTubeAPIResultItem item) {
        Intent intent;
        if (TCommonUtils.isAppInstalled("com.google.android.youtube")) {
            intent = new Intent(getActivity(), RelatedVideoActivity2.class);
        } else {
            intent = new Intent(getActivity(), FunnyVideoActivity.class);
        }
        // RelatedVideoActivity2 reads the item back under this same key; it can travel as an extra
        // because YouTubeAPIResultItem is Serializable.
        intent.putExtra("entity", item);
        startActivity(intent);
    }

    private class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {
        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_funny_video, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, int position) {
            // Captured as final for the listener; a new listener is set on every bind, so a
            // recycled row opens the item it shows now.
            final YouTubeAPIResultItem item = items.get(position);
            holder.title.setText(item.title);
            // Glide is tied to this fragment, so the request follows the fragment's lifecycle.
            Glide.with(FunnyVideosFragment.this).load(item.thumbnail).into(holder.thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideo(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Caches the two child views, looked up once per inflated row rather than on every bind.
     */
    private static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;

        VideoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_funny_thumbnail);
            title = itemView.findViewById(R.id.tv_funny_title);
        }
    }
}
