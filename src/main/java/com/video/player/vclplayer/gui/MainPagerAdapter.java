/*
 * Supplies the main ViewPager with four fragments in a fixed order: videos, photos, the flash page
 * and funny videos. Each tab's title comes from string resources. Every fragment is created once
 * in the constructor and returned by position, so the adapter always hands back the same
 * instances.
 */
package com.video.player.vclplayer.gui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.gui.audio.funnyvideos2.FunnyVideosFragment;
import com.video.player.vclplayer.gui.audio.photo.PhotoFragment;
import com.video.player.vclplayer.ui.fragment.FlashFragment;
import com.video.player.vclplayer.ui.fragment.NewVideoFragment;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * The titles are read from resources once, when the adapter is built. Their order must match
     * the order of the adds in the constructor, because getPageTitle indexes this array by the
     * pager position.
     */
    private String pageTitles[] = new String[]{VLCApplication.getAppContext().getResources().getString(R.string.title_video_string),
            VLCApplication.getAppContext().getResources().getString(R.string.title_photo_string),
            VLCApplication.getAppContext().getResources().getString(R.string.title_hot_string),
            VLCApplication.getAppResources().getString(R.string.discovery),};
    private String pageTitlesShort[] = new String[]{VLCApplication.getAppContext().getResources().getString(R.string.title_video_string),
            VLCApplication.getAppContext().getResources().getString(R.string.title_photo_string),
            VLCApplication.getAppContext().getResources().getString(R.string.title_hot_string)};

    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();


    public MainPagerAdapter(FragmentManager fm) {
        super(fm);

        // The order of these adds fixes tab positions 0 to 3.
        fragments.add(new NewVideoFragment());

        fragments.add(new PhotoFragment());

        fragments.add(new FlashFragment());

        fragments.add(new FunnyVideosFragment());
    }

    @Override
    public Fragment getItem(int position) {
        // This returns the instance built in the constructor. FragmentPagerAdapter only asks for
        // it when the manager holds no fragment for that position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count follows the fragment list, which has 4 entries. Adding a fragment without
        // adding a title would make getPageTitle throw ArrayIndexOutOfBoundsException at the new
        // position.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }

}
