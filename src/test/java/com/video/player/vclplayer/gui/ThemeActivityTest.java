/*
 * Checks the theme picker and the colours it applies, with the choice kept through PreferUtils.
 * The first test fills a menu from MainActivity, chooses the theme item and builds the
 * ThemeActivity it starts. It then expects six choices with the first checked, and taps the third.
 * That tap must move the check, store index 2 and colour the status bar and root background, and a
 * new ThemeActivity must show the same. The second test stores index 4 before another screen is
 * built and checks that screen's status bar and toolbar colours at that index.
 */
package com.video.player.vclplayer.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    @Test
    public void themeChosenFromTheMainMenuIsCheckedSavedAndColoursTheBars() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity fills this menu, so its items can be looked up and passed back to
        // onOptionsItemSelected as if chosen.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_theme);
        assertEquals(main.getString(R.string.theme_gui), item.getTitle().toString());
        main.onOptionsItemSelected(item);
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) theme.findViewById(R.id.rv_theme);
        assertEquals(6, list.getAdapter().getItemCount());
        // Preferences start empty in each test, so the first theme is expected checked.
        assertChecked(list, 0);

        // The view holder exists only because assertChecked above laid the list out.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_bg_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertChecked(list, 2);
        assertEquals(2, PreferUtils.getThemeIndex(app));
        // The status bar colour comes from the same index that was stored.
        assertEquals(Util.STATUS_BAR_COLORS[2], theme.getWindow().getStatusBarColor());
        assertEquals(app.getResources().getColor(R.color.bg_theme_b),
                ((ColorDrawable) theme.findViewById(R.id.ll_theme_root).getBackground()).getColor());

        // Built with no intent, so the checked row and colour can only come from the stored index.
        ThemeActivity again = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        assertChecked((RecyclerView) again.findViewById(R.id.rv_theme), 2);
        assertEquals(Util.STATUS_BAR_COLORS[2], again.getWindow().getStatusBarColor());
    }

    @Test
    public void anotherScreenOpensInTheChosenColours() {
        // Stored before the activity exists, so its own setup has to read it.
        PreferUtils.setThemeIndex(RuntimeEnvironment.getApplication(), 4);
        ManageScanListActivity manage = Robolectric.buildActivity(ManageScanListActivity.class).setup().get();
        assertEquals(Util.STATUS_BAR_COLORS[4], manage.getWindow().getStatusBarColor());
        Toolbar bar = (Toolbar) manage.findViewById(R.id.main_toolbar);
        // The toolbar's gradient uses skinColors at the same index as the status bar colours.
        assertEquals(Util.skinColors[4], ((GradientDrawable) bar.getBackground()).getColor().getDefaultColor());
    }

    private static void assertChecked(RecyclerView list, int position) {
        // The list is not laid out by itself here; measuring with zero specs and a 2000 by 400
        // layout binds all six rows as children, and only the row at position must show its check
        // mark.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 400);
        assertEquals(6, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            int expected = list.getChildAdapterPosition(child) == position ? View.VISIBLE : View.INVISIBLE;
            assertEquals(expected, child.findViewById(R.id.check_theme).getVisibility());
        }
    }
}
