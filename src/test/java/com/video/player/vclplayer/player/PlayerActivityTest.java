/*
 * Drives PlayerActivity and its VideoPlayExistAdView on top of Robolectric's ShadowMediaPlayer.
 * Each file registered by video() plays for 3 s, so advancing the main looper's clock makes a
 * video end. The tests cover how playback starts: from the Video tab's intent, from another app's
 * ACTION_VIEW, or from the static playlist starters. They also cover previous and next at the list
 * ends, ad slots, fullscreen and picture transforms. GSYVideoManager is shared by the whole
 * process, so setUp releases it first to keep one test's player out of the next.
 */
package com.video.player.vclplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.player.activity.PlayerActivity;
import com.video.player.vclplayer.player.view.VideoPlayExistAdView;
import com.video.player.vclplayer.ui.bean.VideoBean;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * Files made here are deleted after each test, and video() registers them with the shadow
     * player.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled in setUp with a, b and c. fromVideoTab hands this same list to the player.
     */
    private final ArrayList<VideoBean> videos = new ArrayList<>();
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        // Drops any player left from an earlier test, since the manager outlives a single test.
        GSYVideoManager.releaseAllVideos();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            VideoBean bean = new VideoBean();
            bean.setName(name);
            bean.setPath(video(name).getPath());
            // The compressed copy "small-<name>" is a separate registered file, so a compressed
            // play can be told apart by its data source.
            bean.setDesPath(video("small-" + name).getPath());
            // A 3000 ms duration in the bean matches the 3 s the shadow player reports. The ad
            // test changes it for two beans.
            bean.setDuration(3000);
            videos.add(bean);
        }
    }

    /** A video file that the MediaPlayer plays for 3 s. */
    private File video(String name) throws Exception {
        File file = folder.newFile(name);
        // MediaInfo(3000, 0) is a 3000 ms duration with no preparation delay, so playback starts
        // as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return file;
    }

    /** The intent of a tap in the Video tab (OriginFragment, CompressedFragment). */
    private Intent fromVideoTab(int position, boolean compressed) {
        Intent data = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        data.putExtra("type", 0);
        data.putExtra("videoBeans", videos);
        data.putExtra("position", position);
        data.putExtra("iscompress", compressed);
        return data;
    }

    private VideoPlayExistAdView play(Intent intent) {
        // setup() runs create, start and resume. The controller is kept so a test can destroy the
        // activity later.
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        activity = controller.get();
        return activity.findViewById(R.id.video_player);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as preparing the next video, before
        // assertions read the player.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPlays(String path, String title, VideoPlayExistAdView player) {
        // The manager's current MediaPlayer is checked through its shadow, by data source and
        // playing state. The title comes from the player view.
        MediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
        assertEquals(DataSource.toDataSource(path), shadowOf(mediaPlayer).getDataSource());
        assertTrue(mediaPlayer.isPlaying());
        assertEquals(title, player.getTitleTextView().getText().toString());
    }

    private void assertToldNoMoreVideos() {
        // Expects the no-more-videos toast with the activity still open. Resetting the toasts
        // stops a later check from passing on this old one.
        assertEquals(activity.getString(R.string.no_videos_can_play), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        ShadowToast.reset();
    }

    @Test
    public void aTapInTheVideoTabPlaysThatVideoOrItsCompressedCopyAndBackLeaves() {
        // Position 1, not compressed, plays b's own path.
        assertPlays(videos.get(1).getPath(), "b.mp4", play(fromVideoTab(1, false)));

        // Compressed play uses c's small- copy as the data source but keeps the bean's name as the
        // title.
        assertPlays(videos.get(2).getDesPath(), "c.mp4", play(fromVideoTab(2, true)));
        activity.onBackPressed();
        // The finish after back is delayed, so the clock is advanced 500 ms before checking. The
        // player must be released by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        assertNull(GSYVideoManager.instance().getMediaPlayer());
    }

    @Test
    public void previousAndNextStepThroughTheListAndTellTheUserAtEitherEnd() {
        VideoPlayExistAdView player = play(fromVideoTab(0, false));
        // At index 0, previous only shows the toast, and a keeps playing.
        click(R.id.iv_previous);
        assertToldNoMoreVideos();
        assertPlays(videos.get(0).getPath(), "a.mp4", player);

        // Two steps of next go from 0 to 2. The third next is past the end and only shows the
        // toast. Previous then goes back to 1.
        click(R.id.iv_next);
        click(R.id.iv_next);
        assertPlays(videos.get(2).getPath(), "c.mp4", player);
        click(R.id.iv_next);
        assertToldNoMoreVideos();
        click(R.id.iv_previous);
        assertPlays(videos.get(1).getPath(), "b.mp4", player);
    }

    @Test
    public void aVideoThatEndsGoesOnToTheNextPastTheAdSlotAndTheLastClosesThePlayerPastTheExitAdSlot() {
        VideoPlayExistAdView player = play(fromVideoTab(1, false));
        // 3100 ms is past b's 3000 ms length, so b completes and playback moves on to c.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertPlays(videos.get(2).getPath(), "c.mp4", player);
        assertFalse(activity.isFinishing());

        // c is the last item, so its completion finishes the activity. Destroying it then releases
        // the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertNull(GSYVideoManager.instance().getMediaPlayer());
    }

    @Test
    public void aLongVideoNotPlayedYetPlaysAfterItsAdOrItsSkip() {
        // Only a and b become 10-minute beans. Their files still play for just 3 s in the shadow.
        videos.get(0).setDuration(10 * 60 * 1000);
        videos.get(1).setDuration(10 * 60 * 1000);
        VideoPlayExistAdView player = play(fromVideoTab(0, false));
        View ad = player.findViewById(R.id.rl_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // While the ad shows, no player has been created yet.
        assertNull(GSYVideoManager.instance().getMediaPlayer());
        // After 4000 ms the ad is gone and a plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(View.GONE, ad.getVisibility());
        assertPlays(videos.get(0).getPath(), "a.mp4", player);

        // a ends; b's ad is skipped; a, played already, comes back without one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, ad.getVisibility());
        click(R.id.ll_skip_ad);
        assertPlays(videos.get(1).getPath(), "b.mp4", player);
        // Going back to a, which has already played, shows no ad.
        click(R.id.iv_previous);
        assertEquals(View.GONE, ad.getVisibility());
        assertPlays(videos.get(0).getPath(), "a.mp4", player);
    }

    @Test
    public void aVideoHandedOverByAnotherAppPlaysFromItsUriAsAOneVideoList() throws Exception {
        File file = video("holiday.mp4");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "video/mp4");
        // Resolving the view intent checks that the manifest makes PlayerActivity the handler for
        // video/mp4 file uris.
        ActivityInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo;
        assertEquals(PlayerActivity.class.getName(), handler.name);

        // The resolved component is set on the intent, so the activity gets exactly what the
        // system would deliver.
        VideoPlayExistAdView player = play(view.setClassName(handler.packageName, handler.name));
        assertPlays(file.getPath(), "holiday.mp4", player);
        // The handed-over video is a one-item list, so next has nowhere to go.
        click(R.id.iv_next);
        assertToldNoMoreVideos();
    }

    @Test
    public void theStaticPlaylistPlaysFromTheGivenItemAndAnEmptyOneClosesThePlayer() {
        ArrayList<MediaWrapper> playlist = new ArrayList<>();
        for (VideoBean bean : videos) {
            playlist.add(new MediaWrapper(Uri.fromFile(new File(bean.getPath()))));
        }
        // A plain activity serves only as the caller whose started intent is captured.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Starting at the third wrapper plays c. Previous then steps back within the same playlist
        // to b.
        PlayerActivity.startAtWrapper(host, playlist.get(2), playlist);
        VideoPlayExistAdView player = play(shadowOf(host).getNextStartedActivity());
        assertPlays(videos.get(2).getPath(), "c.mp4", player);
        click(R.id.iv_previous);
        assertPlays(videos.get(1).getPath(), "b.mp4", player);

        // An empty list with index 0 gives nothing to play, and the activity finishes during
        // setup.
        PlayerActivity.start(host, new ArrayList<MediaWrapper>(), 0);
        play(shadowOf(host).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aListFromTheVideoTabIsNotCutShortByAnEarlierHandedOverVideo() throws Exception {
        // A first run with a single handed-over file. The tab list that follows must still be able
        // to step from a to b.
        play(new Intent(Intent.ACTION_VIEW, Uri.fromFile(video("holiday.mp4")), RuntimeEnvironment.getApplication(), PlayerActivity.class));

        VideoPlayExistAdView player = play(fromVideoTab(0, false));
        click(R.id.iv_next);
        assertPlays(videos.get(1).getPath(), "b.mp4", player);
    }

    @Test
    public void fullscreenTurnsThePlayerToLandscapeAndBackFirstTurnsItBack() {
        VideoPlayExistAdView player = play(fromVideoTab(0, false));
        // The fullscreen button requests landscape and swaps the button's icon.
        click(R.id.fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(R.drawable.icon_v2_playing_full1, shadowOf(player.getFullscreenButton().getDrawable()).getCreatedFromResId());

        // Back in landscape turns the screen to portrait again, without finishing, and a keeps
        // playing.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        assertPlays(videos.get(0).getPath(), "a.mp4", player);
    }

    @Test
    public void pictureControlsScaleTurnAndMirrorThePictureAlsoAcrossWindowFullScreen() {
        VideoPlayExistAdView player = play(fromVideoTab(0, false));
        TextureView picture = (TextureView) ((ViewGroup) player.findViewById(R.id.surface_container)).getChildAt(0);
        // One press of the scale control sets the global show type to 16:9.
        click(R.id.moreScale);
        assertEquals(GSYVideoType.SCREEN_TYPE_16_9, GSYVideoType.getShowType());
        click(R.id.change_rotate);
        // Each press adds 90 degrees. Four presses go 90, 180, 270 and back to 0.
        assertEquals(90f, picture.getRotation(), 0f);
        click(R.id.change_rotate);
        click(R.id.change_rotate);
        click(R.id.change_rotate);
        assertEquals(0f, picture.getRotation(), 0f);
        click(R.id.change_transform);
        float[] values = new float[9];
        // The view's transform matrix is read into a 3×3 array. A horizontal mirror shows as -1 in
        // MSCALE_X.
        picture.getTransform(null).getValues(values);
        assertEquals(-1f, values[Matrix.MSCALE_X], 0f);

        // The view's window full screen (the activity binds the fullscreen button to rotation
        // instead): the copy's mirror step is kept when it gives the video back.
        VideoPlayExistAdView full = (VideoPlayExistAdView) player.startWindowFullscreen(activity, true, true);
        full.findViewById(R.id.change_transform).performClick();
        // The copy's fullscreen button closes it: the copy is detached, and the original takes
        // back the media listener and playback.
        full.getFullscreenButton().performClick();
        assertNull(full.getParent());
        assertTrue(player.isCurrentMediaListener());
        assertPlays(videos.get(0).getPath(), "a.mp4", player);
        // Three mirror presses in total, the copy's included, leave the button's drawable at level
        // 0.
        click(R.id.change_transform);
        assertEquals(0, ((ImageView) player.findViewById(R.id.change_transform)).getDrawable().getLevel());
    }
}
