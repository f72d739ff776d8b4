/*
 * Shows a horizontal list of theme previews and applies the chosen theme to this screen at once:
 * the header image, the root background and the status bar colour. The stored index is read in
 * onCreate and kept in selectedTheme. The adapter reads selectedTheme to place the check mark, and
 * a tap on a preview overwrites it, saves it and redraws. An index of -1 or 0 is treated as the
 * first theme, both when the screen opens and in the list.
 */
package com.video.player.vclplayer.gui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.util.Util;

/**
 * Theme picker screen. Index i refers to the same theme in themeDrawables, themeColors,
 * themePreviews and Util.STATUS_BAR_COLORS, so all four must stay in the same order.
 */
public class ThemeActivity extends AppCompatActivity
{
    RecyclerView themeList;
    ImageView themeImage;
    LinearLayout rootLayout;
    Toolbar toolbar;
    private LinearLayoutManager layoutManager;
    private BgAdapter bgAdapter;
    private int selectedTheme;
    /**
     * Theme artwork. Index 0 goes in as the image of themeImage, and every other index as its
     * background.
     */
    private int[] themeDrawables = {R.drawable.bg_theme_f, R.drawable.bg_theme_a,
            R.drawable.bg_theme_b, R.drawable.bg_theme_c,
            R.drawable.bg_theme_d, R.drawable.bg_theme_e};
    private int[] themeColors = {R.color.bg_theme_f, R.color.bg_theme_a, R.color.bg_theme_b, R.color.bg_theme_c,
            R.color.bg_theme_d, R.color.bg_theme_e};

    /**
     * Thumbnails shown in the picker; the length of this array is the adapter's item count.
     */
    private int[] themePreviews = {R.drawable.bg_theme_f1, R.drawable.bg_theme_a1, R.drawable.bg_theme_b1, R.drawable.bg_theme_c1,
            R.drawable.bg_theme_d1, R.drawable.bg_theme_e1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        // The view fields above are not assigned anywhere in this class, so this call must run
        // before the lines below read them.
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        themeList.setLayoutManager(layoutManager);
        bgAdapter = new BgAdapter();
        themeList.setAdapter(bgAdapter);
        selectedTheme = PreferUtils.getThemeIndex(this);
        // Both -1 and 0 fall back to theme 0. For theme 0 the artwork is set as the image rather
        // than the background, the same way the tap handler does it.
        if (selectedTheme != -1 && selectedTheme != 0) {
            themeImage.setBackgroundResource(themeDrawables[selectedTheme]);
            rootLayout.setBackgroundResource(themeColors[selectedTheme]);
            Util.setStatusBarColor(this, Util.STATUS_BAR_COLORS[selectedTheme]);
        } else {
            themeImage.setImageResource(themeDrawables[0]);
            rootLayout.setBackgroundResource(themeColors[0]);
            Util.setStatusBarColor(this, Util.STATUS_BAR_COLORS[0]);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The home arrow closes the screen, and the event still goes on to the superclass.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so the list opens scrolled to the saved theme, or to the start when
        // none is saved.
        if (selectedTheme != -1 && selectedTheme != 0) {
            themeList.scrollToPosition(selectedTheme);
        } else {
            themeList.scrollToPosition(0);
        }

    }

    private class BgAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.item_bg, null);
            return new Vh(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The first item gets 10dp on both sides and the rest only on the right, so every gap,
            // including both outer edges, is 10dp wide.
            if (position == 0) {
                int padding = Util.dpToPx(10);
                holder.itemView.setPadding(padding, 0, padding, 0);
            } else {
                int padding = Util.dpToPx(10);
                holder.itemView.setPadding(0, 0, padding, 0);
            }
            // The position stored as the tag below is what the click handler in Vh reads back as
            // the theme index.
            int imageRes = themePreviews[position];
            ((Vh)holder).coverImage.setImageResource(imageRes);
            ((Vh) holder).coverImage.setTag(position);
            // Same fallback as onCreate: with no saved theme, the first preview carries the check
            // mark.
            if (selectedTheme == -1 || selectedTheme == 0) {
                if (position == 0) {
                    ((Vh) holder).checkMark.setVisibility(View.VISIBLE);
                } else {
                    ((Vh) holder).checkMark.setVisibility(View.INVISIBLE);
                }
            } else {
                if (position == selectedTheme) {
                    ((Vh) holder).checkMark.setVisibility(View.VISIBLE);
                } else {
                    ((Vh) holder).checkMark.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return themePreviews.length;
        }

        class Vh extends RecyclerView.ViewHolder{
            ImageView coverImage;
            ImageView checkMark;

            Vh(View itemView){
                super(itemView);
                coverImage = itemView.findViewById(R.id.iv_bg_item);
                checkMark = itemView.findViewById(R.id.check_theme);
                coverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int tag = (int)view.getTag();
                        selectedTheme = tag;
                        if (tag == 0) {
                            themeImage.setImageResource(themeDrawables[tag]);
                        } else {
                            // Other themes show their artwork as the background, with a fixed
                            // overlay image on top.
                            themeImage.setBackgroundResource(themeDrawables[tag]);
                            themeImage.setImageResource(R.drawable.bg_theme_iv);
                        }
                        rootLayout.setBackgroundResource(themeColors[tag]);
                        // Saved through the application context, so getThemeIndex returns this
                        // index the next time the screen opens.
                        PreferUtils.setThemeIndex(VLCApplication.getAppContext(), tag);
                        int left = Vh.this.itemView.getLeft();
                        int padding = Util.dpToPx(10);
                        // Scrolls so that the tapped preview's left edge lands 10dp from the start
                        // of the list. For example, a left edge of 350px with a padding of 30px at
                        // 3x density scrolls by 320px.
                        themeList.smoothScrollBy(left - padding, 0);

                        Util.setStatusBarColor(ThemeActivity.this, Util.STATUS_BAR_COLORS[tag]);
                        // Rebinds every item so the check mark moves to the new selection.
                        bgAdapter.notifyDataSetChanged();
                    }
                });

            }
        }
    }

}
