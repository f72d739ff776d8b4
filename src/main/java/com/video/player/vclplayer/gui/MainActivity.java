package com.video.player.vclplayer.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.video.player.vclplayer.R;

/**
 * The main screen: the four tabs of MainPagerAdapter. It opens on the tab that the extras ask for:
 * "currentPagerItem" (the tab's index), or "Which"/"toPage" = "Photo" for the photo tab.
 */
public class MainActivity extends AppCompatActivity {
    private static final int PHOTO_PAGE = 1;

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(3);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        viewPager.setCurrentItem(getStartPage());
    }

    private int getStartPage() {
        if ("Photo".equals(getIntent().getStringExtra("Which"))
                || "Photo".equals(getIntent().getStringExtra("toPage"))) {
            return PHOTO_PAGE;
        }
        return getIntent().getIntExtra("currentPagerItem", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_theme) {
            startActivity(new Intent(this, ThemeActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
