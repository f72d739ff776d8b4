/*
 * Tests the Photo tab: photos grouped by day with the newest day first, a tap that opens the
 * viewer, edit mode with per-day and check-all selection, and deleting the checked photos from
 * disk and from the media store. Also shares day, openPhotoTab and tap with PhotoBackupTest, which
 * uses the same FakeMediaStore rows.
 */
package com.video.player.vclplayer.gui.audio.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class PhotoFragmentTest {

    /**
     * Returns epoch milliseconds at a whole hour on a given day of one fixed month, in the default
     * time zone. Photos with the same dayOfMonth therefore fall on one calendar day, and the hour
     * sets their order within it.
     */
    static long day(int dayOfMonth, int hour) {
        return new GregorianCalendar(2024, 4, dayOfMonth, hour, 0).getTimeInMillis();
    }

    /** Opens MainActivity as the launcher does, taps the Photo tab and waits for the photos. */
    static MainActivity openPhotoTab() throws Exception {
        // Started with no extras, so it opens the default page and the Photo tab has to be
        // selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_photo);
        // Returns once the adapter has any entry. With no photos in FakeMediaStore, it waits the
        // full 10 s and then returns anyway.
        FakeMediaStore.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Taps a row of the list, or the view of that row with the given id, once it is laid out. */
    static void tap(RecyclerView list, int position, int id) {
        // Advancing the clock 100 ms lets pending layout and posted work finish. Otherwise
        // findViewHolderForAdapterPosition can return null for a row not yet laid out, and
        // .itemView would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    @Test
    public void photoTabGroupsByDayChecksDeletesAndOpensThePhoto() throws Exception {
        FakeMediaStore.register();
        // Two folders, photos of two days mixed: the tab shows each day once, newest first.
        String may1Late = FakeMediaStore.addPhoto("a.jpg", "camera", day(1, 20));
        String may2Early = FakeMediaStore.addPhoto("b.jpg", "download", day(2, 8));
        FakeMediaStore.addPhoto("c.jpg", "camera", day(1, 7));
        String may2Late = FakeMediaStore.addPhoto("d.jpg", "camera", day(2, 21));
        MainActivity main = openPhotoTab();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_photo);
        PhotoAdapter adapter = (PhotoAdapter) list.getAdapter();
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) types[i] = adapter.getItemViewType(i);
        // Six entries for four photos over two days. One entry of the first type comes before each
        // day's two photos.
        assertArrayEquals(new int[]{5, 6, 6, 5, 6, 6}, types);

        // Out of edit mode a tap opens the viewer on that photo, with the tab's photos handed on.
        tap(list, 2, 0);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoItemActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(may2Early, ((PhotoUpImageItem) viewer.getSerializableExtra("item")).getImagePath());
        // All four photos are handed on through the PhotoList singleton, not only the tapped one.
        assertEquals(4, PhotoList.getInstance().getItems().size());
        assertFalse(Robolectric.buildActivity(PhotoItemActivity.class, viewer).setup().get().isFinishing());

        // The day's edit icon: its photos are checked one by one or all at once, the size shows.
        tap(list, 0, R.id.iv_delete);
        View editBar = main.findViewById(R.id.ll_photo_edit);
        assertEquals(View.VISIBLE, editBar.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_photo_backup).getVisibility());
        // In edit mode, tapping d at position 1 checks it instead of opening it: one 100-byte file
        // gives "100 B".
        tap(list, 1, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        TextView size = (TextView) main.findViewById(R.id.tv_photo_selected_size);
        assertEquals(main.getString(R.string.photo_selected_size, "100 B"), size.getText().toString());
        // Another day's photo shows no check box: a tap opens it as out of edit mode.
        tap(list, 4, 0);
        assertEquals(may1Late, ((PhotoUpImageItem) shadowOf(main).getNextStartedActivity()
                .getSerializableExtra("item")).getImagePath());
        assertEquals(main.getString(R.string.photo_selected_size, "100 B"), size.getText().toString());
        // Check-all on day 2 selects b and d: 2 × 100 bytes gives "200 B".
        tap(list, 0, R.id.iv_checkAll);
        assertEquals(main.getString(R.string.photo_selected_size, "200 B"), size.getText().toString());

        main.findViewById(R.id.tv_photo_delete).performClick();
        // The deletion finishes off the main thread. Three entries remain: day 1's entry, a and c.
        FakeMediaStore.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(new File(may2Late).exists());
        assertFalse(new File(may2Early).exists());
        assertTrue(new File(may1Late).exists());
        assertEquals(View.GONE, editBar.getVisibility());
        assertEquals(2, main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null).getCount());

        // Back out of edit mode, a tap opens the viewer again.
        tap(list, 1, 0);
        assertEquals(may1Late, ((PhotoUpImageItem) shadowOf(main).getNextStartedActivity()
                .getSerializableExtra("item")).getImagePath());
    }
}
