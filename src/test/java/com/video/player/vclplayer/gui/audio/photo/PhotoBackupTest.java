/*
 * Covers the photo backup flow: the Photo tab's backup button, ChooseActivity's account choice,
 * UploadActivity's checklist and its network confirmation, and UploadProgressActivity uploading to
 * a local Drive server. Photos come from FakeMediaStore and the connection type from the shadow
 * ConnectivityManager through network(). Upload records live in the app's photo_upload.db and are
 * read through PhotoDao. Each screen starts the next by intent; the test pops that intent with
 * started() and builds the activity itself.
 */
package com.video.player.vclplayer.gui.audio.photo;

import static com.video.player.vclplayer.gui.audio.photo.PhotoFragmentTest.day;
import static com.video.player.vclplayer.gui.audio.photo.PhotoFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.video.player.vclplayer.Dao.PhotoDao;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import server.DriveServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoBackupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A negative type clears the active network entirely. Otherwise a connected network of the
     * given type and subtype is set. For example, network(-1, 0) leaves no network, and
     * ChooseActivity answers with its no-network toast.
     */
    private void network(int type, int subtype) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
                        true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Pops the oldest intent the activity started, or returns null if none is queued. Each call
     * consumes one intent, so the order of calls must follow the order of starts.
     */
    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Waits until the loading view is gone, which shows the background photo load has posted its
     * result. Callers can then read the list right away.
     */
    private static UploadActivity openUpload(Intent intent) throws Exception {
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
        final View loading = upload.findViewById(R.id.ll_upload_loading);
        FakeMediaStore.waitFor(() -> loading.getVisibility() == View.GONE);
        return upload;
    }

    @Test
    public void backUpFromThePhotoTabPicksTheAccountThenUploadsTheCheckedPhotos() throws Exception {
        FakeMediaStore.register();
        // Three photos over two days: a.jpg on day 1, and b.jpg and c.jpg on day 2.
        String[] paths = {FakeMediaStore.addPhoto("a.jpg", "camera", day(1, 9)),
                FakeMediaStore.addPhoto("b.jpg", "camera", day(2, 9)),
                FakeMediaStore.addPhoto("c.jpg", "camera", day(2, 10))};
        // The account added here is the one the mocked picker returns below.
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@example.com", "com.google"));
        // An EDGE subtype is the 2G case, so the send further down must show a confirmation
        // dialog.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        MainActivity main = PhotoFragmentTest.openPhotoTab();
        main.findViewById(R.id.tv_photo_backup).performClick();
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class,
                started(main)).setup().get();

        // No account stored yet: Android's account picker answers (the host's part, played here).
        choose.findViewById(R.id.go_google).performClick();
        // The account picker is started for a result, and that result must come back with the same
        // request code the activity gave it.
        ShadowActivity.IntentForResult picker = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(232, picker.requestCode);
        // Returning the picked name lets ChooseActivity store it and move straight on to the
        // upload screen.
        shadowOf(choose).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
        assertEquals("me@example.com", PreferUtils.getAccountName(choose));
        assertTrue(choose.isFinishing());
        UploadActivity upload = openUpload(started(choose));

        RecyclerView list = (RecyclerView) upload.findViewById(R.id.rv_upload);
        // Five entries for three photos over two days. Positions 1, 2 and 4, tapped below, are the
        // three photos.
        assertEquals(5, list.getAdapter().getItemCount());
        View send = upload.findViewById(R.id.tv_upload_send);
        // Sending with nothing checked only shows a toast and starts nothing.
        send.performClick();
        assertEquals(app.getString(R.string.select_photo), ShadowToast.getTextOfLatestToast());
        tap(list, 1, 0);
        tap(list, 2, 0);
        tap(list, 4, 0);
        assertEquals(upload.getString(R.string.selected) + "( 3 )",
                ((TextView) upload.findViewById(R.id.tv_select_count)).getText().toString());

        // a.jpg's file is removed before the send: its upload fails. On 2G the upload waits for the
        // user's yes.
        new File(paths[0]).delete();
        // First round: NEGATIVE must leave the upload screen open, and the assertFalse at the top
        // of the second round checks this. Second round: POSITIVE lets the upload go ahead.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertFalse(upload.isFinishing());
            send.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            // Idling runs the work the button click posted, so the start of the progress screen is
            // queued before started() reads it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent progress = started(upload);
        assertEquals(UploadProgressActivity.class.getName(), progress.getComponent().getClassName());
        // The deleted a.jpg is still in the list of 3. Its missing file only fails once the upload
        // runs.
        assertEquals(3, PhotoUploadList.getInstance().getUploadList().size());
        File drive = Files.createTempDirectory("drive").toFile();
        // The server is started only after the send and is stopped in finally, so a timeout in the
        // wait does not leave the port bound for later tests.
        HttpServer server = DriveServer.start(DriveServer.DEFAULT_PORT, drive);
        UploadProgressActivity screen = Robolectric.buildActivity(UploadProgressActivity.class, progress).setup().get();
        try {
            assertEquals(3, screen.listView.getAdapter().getItemCount());
            FakeMediaStore.waitFor(() -> screen.finishLayout.getVisibility() == View.VISIBLE);
        } finally {
            server.stop(0);
        }
        assertEquals(View.GONE, screen.progressLayout.getVisibility());
        assertEquals(100, screen.progressBar.getProgress());
        // 3 checked photos with one missing file give 2 uploaded and 1 failed. The bar still ends
        // at 100.
        assertEquals("2 uploaded, 1 failed", screen.resultText.getText().toString());
        String[] stored = drive.list();
        // Sorting makes the name check independent of the order the server wrote the files.
        Arrays.sort(stored);
        assertEquals("[1-c.jpg, 2-b.jpg]", Arrays.toString(stored));
        for (String name : stored) {
            assertEquals(100, new File(drive, name).length());
        }
        PhotoDao photoDao = new PhotoDao(app);
        for (String path : paths) {
            // Comparing with == works because each path comes from the same array. Only a.jpg,
            // whose upload failed, stays "N".
            assertEquals(path == paths[0] ? "N" : "Y", photoDao.queryByPath(path).get(0).isUploaded);
        }
    }

    @Test
    public void chooseStopsWithoutNetworkOrAccountAndGoesBackToThePhotoTabFromTheNotification() {
        network(-1, 0);
        // Started with only the Flag_where extra, so the toolbar and back actions below lead to
        // the Photo tab.
        ChooseActivity fromNotification = Robolectric.buildActivity(ChooseActivity.class,
                new Intent(app, ChooseActivity.class).putExtra("Flag_where", "tongzhilan")).setup().get();
        fromNotification.findViewById(R.id.go_google).performClick();
        assertEquals("No network connection available.", ShadowToast.getTextOfLatestToast());
        // The Facebook choice only shows a notice. The null check below confirms that neither
        // button started an activity.
        fromNotification.findViewById(R.id.go_facebook).performClick();
        assertEquals(app.getString(R.string.notice_facebook), ShadowToast.getTextOfLatestToast());
        assertNull(started(fromNotification));
        // The toolbar's home button, then back: each opens the photo tab.
        Toolbar toolbar = (Toolbar) fromNotification.findViewById(R.id.toobar_choose);
        // The toolbar's navigation button is found by its type among the children and clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // The home intent is popped before onBackPressed, so the next started() returns the intent
        // from the back press.
        Intent home = started(fromNotification);
        fromNotification.onBackPressed();
        for (Intent main : new Intent[]{home, started(fromNotification)}) {
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals("Photo", main.getStringExtra("Which"));
        }

        network(ConnectivityManager.TYPE_WIFI, 0);
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        choose.findViewById(R.id.go_google).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(choose).getNextStartedActivityForResult();
        // A cancelled pick with no data only shows a toast and keeps the screen open for another
        // try.
        shadowOf(choose).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(" GMail load failed ..", ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());

        // A stored account goes on without the picker.
        PreferUtils.saveAccountName(choose, "me@example.com");
        choose.findViewById(R.id.go_google).performClick();
        assertEquals(UploadActivity.class.getName(), started(choose).getComponent().getClassName());
    }

    @Test
    public void photosUploadedOrBeingUploadedAreLeftOutAndNoneLeftShowsTheEmptyScreen() throws Exception {
        FakeMediaStore.register();
        // One record flag per photo in order: Y, S, N and a null flag.
        String[] flags = {"Y", "S", "N", null};
        // Its result is unused. It runs before the raw INSERTs into the photo table below.
        new PhotoDao(app).queryByPath("");
        SQLiteDatabase db = app.openOrCreateDatabase("photo_upload.db", Context.MODE_PRIVATE, null);
        for (int i = 0; i < flags.length; i++) {
            String path = FakeMediaStore.addPhoto(i + ".jpg", "camera", day(1, 9 + i));
            // The two values fill the table's columns in order: path first, then flag.
            db.execSQL("INSERT INTO photo VALUES (?, ?)", new Object[]{path, flags[i]});
        }
        // new.jpg gets no row in the photo table, so it counts as not uploaded.
        String unrecorded = FakeMediaStore.addPhoto("new.jpg", "camera", day(1, 20));
        UploadActivity upload = openUpload(new Intent(app, UploadActivity.class));
        RecyclerView list = (RecyclerView) upload.findViewById(R.id.rv_upload);
        // One day entry plus three photos: the N-flagged photo, the null-flagged one and new.jpg.
        // The Y and S photos are left out.
        assertEquals(1 + 3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.ll_upload_content).getVisibility());

        // Marking every record Y and recording new.jpg as S leaves nothing to upload, so the
        // refresh must switch to the empty screen.
        db.execSQL("UPDATE photo SET isUploaded = 'Y'");
        db.execSQL("INSERT INTO photo VALUES (?, 'S')", new Object[]{unrecorded});
        upload.onRefresh();
        FakeMediaStore.waitFor(() -> upload.findViewById(R.id.ll_upload_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, upload.findViewById(R.id.ll_upload_content).getVisibility());
        db.close();
    }

    @Test
    public void onLteTheSendAsksFirstAndOnWifiItNeedsNoConfirmation() throws Exception {
        FakeMediaStore.register();
        FakeMediaStore.addPhoto("a.jpg", "camera", day(1, 9));
        // LTE still counts as mobile, so the send asks first.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        UploadActivity upload = openUpload(new Intent(app, UploadActivity.class));
        tap((RecyclerView) upload.findViewById(R.id.rv_upload), 1, 0);
        upload.findViewById(R.id.tv_upload_send).performClick();
        // One dialog and no started activity: the send waits for the answer.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(started(upload));

        network(ConnectivityManager.TYPE_WIFI, 0);
        // On Wi-Fi the same send, with the photo still checked, adds no dialog (still 1) and goes
        // straight to the progress screen.
        upload.findViewById(R.id.tv_upload_send).performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(UploadProgressActivity.class.getName(), started(upload).getComponent().getClassName());
    }
}
