/*
 * Holds the skin tables, which are colour values, colour resources, status bar colours, action bar
 * drawables and themes, plus two screen helpers. Callers pick one skin index and read the same
 * position from every array. Adding a skin means adding an entry at the same position in each
 * array, and an index outside 0..5 throws ArrayIndexOutOfBoundsException.
 */
package com.video.player.vclplayer.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.video.player.vclplayer.R;

/**
 * Skin tables and small screen helpers. Index i of every array is the same skin (PreferUtils'
 * skin/theme index); the colour values match res/values/colors.xml.
 */
public class Util {

    /** Main colour of each skin, as colour values (skin_color_0..5). */
    public static final int[] skinColors = {0xFF2196F3, 0xFFE91E63, 0xFF4CAF50,
            0xFFFF9800, 0xFF9C27B0, 0xFF795548};

    /** The same colours as resource ids. */
    public static final int[] skinColorRes = {R.color.skin_color_0, R.color.skin_color_1, R.color.skin_color_2,
            R.color.skin_color_3, R.color.skin_color_4, R.color.skin_color_5};

    /** Status bar colour of each skin, as colour values (skin_status_bar_0..5). */
    public static final int[] STATUS_BAR_COLORS = {0xFF1976D2, 0xFFC2185B, 0xFF388E3C,
            0xFFF57C00, 0xFF7B1FA2, 0xFF5D4037};

    /**
     * Action bar drawable of each skin, by the same index.
     */
    public static final int[] SKIN_ACTIONBAR_BACKGROUNDS = {R.drawable.skin_actionbar_bg_0, R.drawable.skin_actionbar_bg_1,
            R.drawable.skin_actionbar_bg_2, R.drawable.skin_actionbar_bg_3,
            R.drawable.skin_actionbar_bg_4, R.drawable.skin_actionbar_bg_5};

    /**
     * Theme style of each skin, by the same index.
     */
    public static final int[] SKIN_THEMES = {R.style.SkinTheme0, R.style.SkinTheme1, R.style.SkinTheme2,
            R.style.SkinTheme3, R.style.SkinTheme4, R.style.SkinTheme5};

    /**
     * Colours the status bar; it has no colour of its own before Android 5.0, so nothing changes
     * there.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // A translucent status bar ignores the colour, so that flag is cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The window must draw the system bar backgrounds itself for setStatusBarColor to take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public static int dpToPx(int dp) {
        // Uses the system resources, so no Context is needed; at density 3, 16 dp gives 48 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
