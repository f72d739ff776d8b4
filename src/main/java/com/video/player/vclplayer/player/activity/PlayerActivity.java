/*
 * Full-screen video player that plays through one of two lists. With no type extra it plays
 * MediaWrapper items, taken either from a data Uri in the intent or from the static playlist and
 * currentIndex that start and startAtWrapper set before launching. With type 0 it plays VideoBean
 * items passed as an extra. initPlayer configures the VideoPlayExistAdView and starts the item at
 * currentIndex, while playNext and playPrevious move the index and load the neighbouring item.
 * Playback callbacks advance on completion, after a full-screen ad, and on errors. onBackPressed
 * first leaves landscape fullscreen, then releases all players before closing.
 */
package com.video.player.vclplayer.player.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.welvelio.adsplugin.ads.listener.ShowFullAdCallback;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.player.listener.SampleListener;
import com.video.player.vclplayer.player.utils.MyOrientationUtils;
import com.video.player.vclplayer.player.view.VideoPlayExistAdView;
import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.util.AnalysisUtils;
import com.video.player.vclplayer.util.ad.AdFullControl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：播放显示界面
 */
public class PlayerActivity extends BaseActivity {
    VideoPlayExistAdView videoPlayer;
    MyOrientationUtils orientationUtils;
    /**
     * Static so that start and startAtWrapper can hand the list over before the activity exists.
     * It outlives the activity and is read again by the next launch that has no Uri.
     */
    private static ArrayList<MediaWrapper> playlist; // 播放列表
    /**
     * Index into playlist when playType is -1 and into videoBeans when it is 0. It is static for
     * the same hand-over as playlist.
     */
    private static int currentIndex; // 当前播放的位置
    /**
     * Set from the TRANSITION extra; onBackPressed uses it to choose the closing path.
     */
    private boolean fromTransition;
    private List<VideoBean> videoBeans;

    /**
     * -1, the default when there is no type extra, plays playlist; 0 plays videoBeans.
     */
    private int playType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        ButterKnife.inject(this);
        playType = getIntent().getIntExtra("type", -1);
        if (playType == -1) {
            Uri uri = getIntent().getData();
            // A Uri launch replaces any static playlist with a one-item list. The item is titled
            // with the file name when the Uri resolves to a path.
            if (uri != null) {
                playlist = new ArrayList<>();
                MediaWrapper mediaWrapper = new MediaWrapper(uri);
                String path = getPathFromUri(uri, getContentResolver());
                if (path != null) {
                    mediaWrapper.setDisplayTitle(new File(path).getName());
                }
                playlist.add(mediaWrapper);
                currentIndex = 0;
            }
            // Covers a launch without a Uri whose static playlist was never set or is empty; the
            // screen closes before any player setup.
            if (playlist == null || playlist.size() == 0 || currentIndex < 0) {
                finish();
                return;
            }
        } else {
            // The list arrives serialized. position defaults to 0, and iscompress chooses between
            // each bean's compressed and original path.
            List<VideoBean> tmplist = (List<VideoBean>) getIntent().getSerializableExtra("videoBeans");
            if (videoBeans == null) {
                videoBeans = new ArrayList<VideoBean>();
            }
            videoBeans.addAll(tmplist);
            currentIndex = getIntent().getIntExtra("position", 0);
            compressed = getIntent().getBooleanExtra("iscompress", false);
        }
        // The screen follows the sensor for rotation, and the action bar and navigation keys are
        // hidden before the player is set up.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        fromTransition = getIntent().getBooleanExtra("TRANSITION", false);
        CommonUtil.hideSupportActionBar(this, true, true);
        CommonUtil.hideNavKey(this);
        initPlayer();

        AnalysisUtils.logTrackEvent("自定义活跃", "视频播放界面");
    }

    @Override
    protected void onPause() {
        Log.d(PlayerActivity.class.getSimpleName(), "onPause");
        super.onPause();
        // Playback pauses and resumes with the activity's lifecycle.
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        Log.d(PlayerActivity.class.getSimpleName(), "onResume");
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDestroy() {
        // Clears the callbacks set in initPlayer before releasing, so none of those handlers run
        // during release.
        videoPlayer.setVideoAllCallBack(null);
        GSYVideoManager.releaseAllVideos();
        if (videoPlayer != null) {
            videoPlayer.cancelCountDown();
        }
        super.onDestroy();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        // The exit ad is shown after the player has been torn down.
        AdFullControl.PlayExitFullAd.showAd();
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Clicking the fullscreen button switches back out of landscape. This back press ends
            // here and does not close the screen.
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        //释放所有
        videoPlayer.setVideoAllCallBack(null);
        GSYVideoManager.releaseAllVideos();
        // On Lollipop and later, a screen opened with a transition uses the normal back path.
        // Otherwise finish runs 500 ms later with a fade.
        if (fromTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onBackPressed();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            }, 500);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fullscreen:
                //切换横竖屏
                orientationUtils.resolveByClick();
                AnalysisUtils.logTrackEvent("视频播放界面", "点击全屏");
                break;
            case R.id.iv_previous:
                playPrevious();
                AnalysisUtils.logTrackEvent("视频播放界面", "点击上一个");
                break;
            case R.id.iv_next:
                // The end of the list is checked here so the button shows a toast instead of
                // letting playNext finish the screen. playType 0 checks videoBeans and any other
                // type checks playlist. With 3 items at index 2, 2 >= 3-1, so the toast shows.
                if (currentIndex >= (playType == 0 ? videoBeans : playlist).size() - 1) {
                    showToast(getString(R.string.no_videos_can_play));
                } else {
                    playNext();
                }

                AnalysisUtils.logTrackEvent("视频播放界面", "点击下一个");
                break;
            default:
                break;

        }
    }

    /* 是否压缩过视频 */
    private boolean compressed;


    /**
     * Must run after ButterKnife.inject and after onCreate has settled the list and currentIndex,
     * since it loads the item at currentIndex right away.
     */
    private void initPlayer() {
        videoPlayer.setEnlargeImageRes(R.drawable.icon_v2_playing_full2);
        videoPlayer.setShrinkImageRes(R.drawable.icon_v2_playing_full1);
        videoPlayer.setIfCurrentIsFullscreen(true);
        videoPlayer.setNeedLockFull(true);
        // Controls hide after 5 * 1000 = 5000 ms.
        videoPlayer.setDismissControlTime(5 * 1000);
        Drawable drawable_volume_right = getResources().getDrawable(R.drawable.video_seek_progress_volume);
        if (drawable_volume_right != null) {
            videoPlayer.setDialogVolumeProgressBar(drawable_volume_right);
        }
        Drawable drawable_white_red = getResources().getDrawable(R.drawable.video_seek_progress_white_red);
        if (drawable_white_red != null) {
            videoPlayer.setDialogProgressBar(drawable_white_red);
        }
        videoPlayer.setDialogProgressColor(getResources().getColor(R.color.confirm_color), getResources().getColor(R.color.white));
        //外部辅助的旋转，帮助全屏
        orientationUtils = new MyOrientationUtils(this, videoPlayer);
        orientationUtils.setEnable(false);
        videoPlayer.setMyOrientationUtils(orientationUtils);
        // 开始播放视频
        if (playType == 0) {
            String url = compressed ? videoBeans.get(currentIndex).getDesPath() : videoBeans.get(currentIndex).getPath();
            videoPlayer.setVideoDuration(videoBeans.get(currentIndex).getDuration());
            videoPlayer.setUp(url, false, videoBeans.get(currentIndex).getName());
        } else {
            // A Uri that resolves to a file path plays from that path; otherwise the Uri string
            // itself goes to the player.
            String path = getPathFromUri(playlist.get(currentIndex).getUri(), getContentResolver());
            videoPlayer.setVideoDuration(playlist.get(currentIndex).getLength());
            videoPlayer.setUp(path != null ? path : playlist.get(currentIndex).getUri().toString(), false, playlist.get(currentIndex).getTitle());
        }
        videoPlayer.getFullscreenButton().setImageResource(R.drawable.icon_v2_playing_full2);
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        videoPlayer.setIsTouchWiget(true);
        // The on-screen back button runs the same path as the system back key.
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                AnalysisUtils.logTrackEvent("视频播放界面", "点击返回");
            }
        });

        videoPlayer.setVideoAllCallBack(new SampleListener() {
            @Override
            public void onStartPrepared(String url, Object... objects) {
                super.onStartPrepared(url, objects);

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                // Records the finished url with the player, then waits for the full-screen ad
                // callback before moving on. playNext runs whatever the result b is, and it closes
                // the screen after the last item.
                videoPlayer.addPlayedUrl(url);
                AdFullControl.PlayFullAd.showAdCallback(new ShowFullAdCallback() {
                    @Override
                    public void onResult(boolean b) {
                        playNext();
                    }
                });
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                // A failing item is skipped after a toast. The try stops an exception here from
                // escaping the callback.
                super.onPlayError(url, objects);
                try {
                    Toast.makeText(getApplicationContext(), R.string.play_error, Toast.LENGTH_SHORT).show();
                    playNext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                // Failure to start playback from a tap is handled the same way.
                super.onClickStartError(url, objects);
                try {
                    Toast.makeText(getApplicationContext(), R.string.play_error, Toast.LENGTH_SHORT).show();
                    playNext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Steps back one item and loads it with its duration and title; at index 0 it only shows a
     * toast. The size checks skip the load when currentIndex lies past the end of the list.
     */
    private void playPrevious() {
        if (playType == -1 && playlist == null || (playType == 0 && videoBeans == null))
            return;

        if (currentIndex <= 0) {
            showToast(getString(R.string.no_videos_can_play));
            return;
        }
        currentIndex--;
        if (playType == -1) {
            if (currentIndex < playlist.size()) {
                MediaWrapper mediaWrapper = playlist.get(currentIndex);
                String path = getPathFromUri(mediaWrapper.getUri(), getContentResolver());
                videoPlayer.setVideoDuration(playlist.get(currentIndex).getLength());
                videoPlayer.setUp(path != null ? path : mediaWrapper.getUri().toString(), false, mediaWrapper.getTitle());
            }
        } else {
            if (currentIndex < videoBeans.size()) {
                String url = compressed ? videoBeans.get(currentIndex).getDesPath() : videoBeans.get(currentIndex).getPath();
                videoPlayer.setVideoDuration(videoBeans.get(currentIndex).getDuration());
                videoPlayer.setUp(url, false, videoBeans.get(currentIndex).getName());
            }
        }

    }

    /**
     * 播放下一个视频
     */
    public void playNext() {
        // Moves to the next item, or closes the screen when the current item is the last: with 5
        // items at index 4, 4 >= 5-1, so finish runs. Otherwise the index grows by one and the new
        // source is loaded with its duration and title.
        if (playType == -1 && playlist == null || (playType == 0 && videoBeans == null)) {
            return;
        }

        if ((playType == -1 && (currentIndex >= playlist.size() - 1)) || ((playType == 0 && (currentIndex >= videoBeans.size() - 1)))) {
            finish();
            return;
        }

        currentIndex++;
        if (playType == -1) {
            MediaWrapper mediaWrapper = playlist.get(currentIndex);
            String path = getPathFromUri(mediaWrapper.getUri(), getContentResolver());
            videoPlayer.setVideoDuration(playlist.get(currentIndex).getLength());
            /* 重新设置播放地址 */
            videoPlayer.setUp(path != null ? path : mediaWrapper.getUri().toString(), false, mediaWrapper.getTitle());
        } else {
            String url = compressed ? videoBeans.get(currentIndex).getDesPath() : videoBeans.get(currentIndex).getPath();
            videoPlayer.setVideoDuration(videoBeans.get(currentIndex).getDuration());
            /* 重新设置播放地址 */
            videoPlayer.setUp(url, false, videoBeans.get(currentIndex).getName());
        }

        // Sets the fullscreen icon by orientation: the shrink image in landscape and the enlarge
        // image in portrait. Any other value leaves the icon unchanged.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoPlayer.getFullscreenButton().setImageResource(videoPlayer.getShrinkImageRes());/* 设置全屏按钮图标 */
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            videoPlayer.getFullscreenButton().setImageResource(videoPlayer.getEnlargeImageRes());/* 设置全屏按钮图标 */
        }
    }

    /**
     * A failure to show the toast is printed rather than thrown.
     */
    public void showToast(String tip) {
        try {
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the list and start index over through the static fields before launching, and does
     * nothing if the caller is null or finishing. The intent has no type extra and no data, so
     * onCreate uses the static playlist.
     */
    public static void start(FragmentActivity context, ArrayList<MediaWrapper> playlist, int position) {
        if (context == null || context.isFinishing()) return;
        PlayerActivity.playlist = playlist;
        PlayerActivity.currentIndex = position;
        context.startActivity(new Intent(context, PlayerActivity.class));
    }

    /**
     * Launches with the Uri as intent data, which onCreate turns into a one-item playlist. A null
     * Uri launches nothing.
     */
    public static void startWithUri(Activity context, Uri uri) {
        if (context == null || context.isFinishing()) return;
        if (uri != null) {
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    public static void startAtWrapper(AppCompatActivity context, MediaWrapper mediaWrapper, ArrayList<MediaWrapper> playlist) {
        if (context == null || context.isFinishing()) return;
        if (mediaWrapper == null || playlist == null || playlist.size() <= 0) return;
        // The start index is that of the first element equal to mediaWrapper; if none matches,
        // nothing is launched.
        if (playlist.contains(mediaWrapper)) {
            int position = playlist.indexOf(mediaWrapper);
            PlayerActivity.playlist = playlist;
            PlayerActivity.currentIndex = position;
            context.startActivity(new Intent(context, PlayerActivity.class));
        }
    }


    /**
     * 根据Uri获取资源真实地址
     */
    public String getPathFromUri(Uri uri, ContentResolver contentResolver) {
        try {
            if ("content".equals(uri.getScheme())) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
                try {
                    cursor.moveToFirst();
                    return cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                } finally {
                    cursor.close();
                }
            } else {
                return uri.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
