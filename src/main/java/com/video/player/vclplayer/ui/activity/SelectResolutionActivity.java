/*
 * Lets the user pick a target resolution for compressing a batch of videos, then launches
 * CompressActivity with that choice. loadResolutions reads the video list from the Intent and
 * builds seven fixed presets from 1080P down to 160P. It preselects one as best from the smallest
 * video's pixel area and fills in each preset's estimated percentage and size. setupRecycler then
 * shows that same preset list. The row callback keeps exactly one preset selected and updates the
 * summary text, while the delete-original toggle and the skin colors in onStart only change the
 * flag and the tint.
 */
package com.video.player.vclplayer.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.ui.adapter.SelecteResolutionAdapter;
import com.video.player.vclplayer.ui.bean.ResolutionBean;
import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectResolutionActivity extends BaseActivity {
    private SelecteResolutionAdapter adapter;

    /**
     * Presets in descending order; shared by reference with the adapter, so selection flags set
     * here show in the list after notifyDataSetChanged.
     */
    private List<ResolutionBean> resolutionBeans;

    private List<VideoBean> videoBeans;

    /**
     * Toggled by the delete-original row and passed to CompressActivity as isDelete.
     */
    private boolean deleteOrigin=false;

    /**
     * Saved by setupToolbar and used by onStart to paint the skin background.
     */
    private ActionBar actionBar;

    LinearLayout deleteOriginLayout;

    ImageView deleteSelectIcon;

    RecyclerView resolutionList;

    TextView detailsText;

    TextView compressNowText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_resolution);
        Firebase.getInstance(this).logEvent("\u9009\u62e9\u89c6\u9891\u5206\u8fa8\u7387\u754c\u9762", "\u663e\u793a");
        ButterKnife.inject(this);
        // Order matters: loadResolutions fills the list and sets the details text before
        // setupRecycler hands the list to the adapter.
        setupToolbar();
        loadResolutions();
        setupRecycler();
    }

    private void loadResolutions() {
        if (videoBeans == null) {
            videoBeans = new ArrayList<>();
        }
        videoBeans.clear();
        // The extra must hold a non-null list of videos; addAll copies its entries into this
        // activity's own list.
        videoBeans.addAll((List<VideoBean>) getIntent().getSerializableExtra("videoList"));
        if (resolutionBeans == null) {
            resolutionBeans = new ArrayList<>();
        }

        // Each preset pairs a label with a WxH string whose height part drives the thresholds and
        // size estimates.
        ResolutionBean p1080 = new ResolutionBean();
        p1080.setP("1080P");
        p1080.setOriginResolution("1900x1080");
        ResolutionBean p720 = new ResolutionBean();
        p720.setP("720P");
        p720.setOriginResolution("1000x720");
        ResolutionBean p640 = new ResolutionBean();
        p640.setP("640P");
        p640.setOriginResolution("920x640");
        ResolutionBean p540 = new ResolutionBean();
        p540.setP("540P");
        p540.setOriginResolution("860x540");
        ResolutionBean p360 = new ResolutionBean();
        p360.setP("360P");
        p360.setOriginResolution("640x360");
        ResolutionBean p240 = new ResolutionBean();
        p240.setP("240P");
        p240.setOriginResolution("480x240");
        ResolutionBean p160 = new ResolutionBean();
        p160.setP("160P");
        p160.setOriginResolution("240x160");
        resolutionBeans.add(p1080);
        resolutionBeans.add(p720);
        resolutionBeans.add(p640);
        resolutionBeans.add(p540);
        resolutionBeans.add(p360);
        resolutionBeans.add(p240);
        resolutionBeans.add(p160);

        // The best preset comes from the smallest video only. Example for 1280x720 (area 921,600):
        // threshold 640 is 1137*640 = 727,680 and threshold 720 is 921,600, so the area lands in
        // the 640-720 band and 640P is marked. A 0x0 video has area 0 before calcPixelThreshold
        // rewrites it, so it picks 160P.
        VideoBean smallestVideo=findSmallestVideo(videoBeans);
        int videoViewPort=smallestVideo.getWidth()*smallestVideo.getHeight();
        if (videoViewPort<=calcPixelThreshold(240,smallestVideo)){
            p160.setBest(true);
            p160.setSelected(true);
        }else if (videoViewPort>calcPixelThreshold(240,smallestVideo)&&videoViewPort<=calcPixelThreshold(360,smallestVideo)){
            p240.setBest(true);
            p240.setSelected(true);
        }else if (videoViewPort>calcPixelThreshold(360,smallestVideo)&&videoViewPort<=calcPixelThreshold(540,smallestVideo)){
            p360.setBest(true);
            p360.setSelected(true);
        }else if (videoViewPort>calcPixelThreshold(540,smallestVideo)&&videoViewPort<=calcPixelThreshold(640,smallestVideo)){
            p540.setBest(true);
            p540.setSelected(true);
        }else if (videoViewPort>calcPixelThreshold(640,smallestVideo)&&videoViewPort<=calcPixelThreshold(720,smallestVideo)){
            p640.setBest(true);
            p640.setSelected(true);
        }else if (videoViewPort>calcPixelThreshold(720,smallestVideo)&&videoViewPort<=calcPixelThreshold(1080,smallestVideo)){
            p720.setBest(true);
            p720.setSelected(true);
        }else {
            p1080.setBest(true);
            p1080.setSelected(true);
        }
        // Each preset gets its percent and size strings; the one marked selected above also fills
        // the summary, with the compressed-size prefix stripped so only the count and size remain.
        for (ResolutionBean resolutionBean : resolutionBeans) {
            String[] percent = computeCompression(resolutionBean, videoBeans);
            resolutionBean.setPercent(percent[0]);
            resolutionBean.setPercentSize(getString(R.string.compressed_size) + percent[1]);
            if (resolutionBean.isSelected()) {
                detailsText.setText(videoBeans.size() + " " + "videos,"
                        + resolutionBean.getPercentSize().replace(getString(R.string.compressed_size), ""));
            }
        }
        compressNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance(SelectResolutionActivity.this).logEvent("\u9009\u62e9\u89c6\u9891\u5206\u8fa8\u7387\u754c\u9762",
                        "\u8df3\u8f6c\u5230\u538b\u7f29\u754c\u9762");
                Intent intent = new Intent(SelectResolutionActivity.this, CompressActivity.class);
                // The selected ResolutionBean itself, not its index, is put under the
                // resolutionBeanPosition key; with one selected preset exactly one extra is
                // written.
                intent.putExtra("videoBeans", (Serializable) videoBeans);
                intent.putExtra("isDelete", deleteOrigin);
                for (int i = 0; i < resolutionBeans.size(); i++) {
                    if (resolutionBeans.get(i).isSelected()) {
                        intent.putExtra("resolutionBeanPosition", (Serializable) resolutionBeans.get(i));
                    }
                }
                startActivity(intent);
                finish();
            }
        });

        deleteOriginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance(SelectResolutionActivity.this).logEvent("\u9009\u62e9\u89c6\u9891\u5206\u8fa8\u7387\u754c\u9762",
                        "\u5220\u9664\u539f\u59cb\u89c6\u9891");
                if (deleteOrigin) {
                    deleteOrigin = false;
                    deleteSelectIcon.setImageResource(R.drawable.btn_delete_origin_normal);
                } else {
                    deleteOrigin = true;
                    deleteSelectIcon.setImageResource(R.drawable.btn_delete_origin_selected);
                }

                // The tint follows the saved skin: index -1 or 0 uses the default skin color, and
                // any other index picks from Util.skinColors.
                int index = PreferUtils.getSkinIndex(SelectResolutionActivity.this);
                if (index == -1 || index == 0) {
                    int color = getResources().getColor(R.color.skin_bg_main);
                    deleteSelectIcon.setColorFilter(color);
                } else {
                    int color = Util.skinColors[index];
                    deleteSelectIcon.setColorFilter(color);
                }
            }
        });
    }

    /**
     * Evaluated left to right in ints, as (w * targetHeight / h) * targetHeight, with the division
     * truncating. A zero width or height is rewritten on the bean itself to 240x160 first, which
     * also avoids dividing by zero.
     */
    private int calcPixelThreshold(int targetHeight,VideoBean videoBean){
        if (videoBean.getWidth() == 0 || videoBean.getHeight() == 0) {
            videoBean.setWidth(240);
            videoBean.setHeight(160);
            videoBean.setResolution("240x160");
        }
        // Example: 1920x1080 at 720 gives 1920*720/1080 = 1280, times 720 = 921,600, the area of
        // the same aspect ratio at that height.
        return videoBean.getWidth() * targetHeight / videoBean.getHeight()*targetHeight;
    }


    /**
     * Returns the percent of total bytes and the formatted byte size for one preset across all
     * videos. A video whose area is below the preset's threshold keeps its full size, and larger
     * ones are scaled by estimateSize. Example: a 640x360 video at 720P has area 230,400 against a
     * threshold of 921,600, so its bytes count unchanged.
     */
    private String[] computeCompression(ResolutionBean resolutionBean, List<VideoBean> videoBeans) {
        String resolution = resolutionBean.getOriginResolution();
        String[] wh = resolution.split("x");
        long totalSize = 0;
        long compressToSize = 0;
        for (VideoBean videoBean : videoBeans) {
            totalSize = totalSize + videoBean.getSize();
            int videoViewPort=videoBean.getWidth()*videoBean.getHeight();
            if (videoViewPort<calcPixelThreshold(Integer.valueOf(wh[1]),videoBean)){
                compressToSize = compressToSize + videoBean.getSize();
            }else {
                compressToSize=compressToSize+estimateSize(videoBean, resolutionBean, videoBean.getSize());
            }
        }
        // The percent truncates: 44,444,444 of 100,000,000 bytes gives 44. The summed size must be
        // non-zero for this long division.
        int percent = (int) (compressToSize * 100 / totalSize);
        String[] result = new String[2];
        result[0] = percent + "%";
        result[1] = Formatter.formatFileSize(this, compressToSize);
        return result;
    }

    /**
     * Sorts a copy, so the caller's list order is left as is, ascending by width*height, and
     * returns the first entry; the list must hold at least one video. Ties keep their input order
     * because Collections.sort is stable.
     */
    private VideoBean findSmallestVideo(List<VideoBean> videoBeans){
        List<VideoBean> beans=new ArrayList<>();
        beans.addAll(videoBeans);
        Collections.sort(beans, new Comparator<VideoBean>() {
            @Override
            public int compare(VideoBean lhs, VideoBean rhs) {
                return lhs.getWidth()*lhs.getHeight()-rhs.getWidth()*rhs.getHeight();
            }
        });
        return beans.get(0);
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resolutionList.setLayoutManager(layoutManager);
        // The adapter receives the same list instance that the callback mutates.
        adapter = new SelecteResolutionAdapter(this, resolutionBeans, resolutionCallBack);
        resolutionList.setAdapter(adapter);
    }

    /**
     * Created with the instance, so it exists before onCreate passes it to the adapter.
     */
    private SelecteResolutionAdapter.ResolutionCallBack resolutionCallBack = new SelecteResolutionAdapter.ResolutionCallBack() {
        @Override
        public void onResolutionSelected(int position) {
            Firebase.getInstance(SelectResolutionActivity.this).logEvent("\u9009\u62e9\u89c6\u9891\u5206\u8fa8\u7387\u754c\u9762",
                    "\u70b9\u51fb\u67d0\u4e2a\u5206\u8fa8\u7387");

            if (resolutionBeans != null) {
                // Clearing every flag before setting one keeps a single selected preset, which the
                // compress button relies on.
                for (ResolutionBean resolutionBean : resolutionBeans) {
                    resolutionBean.setSelected(false);
                }
                resolutionBeans.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
                // the size text already carries its unit from Formatter.formatFileSize
                detailsText.setText(videoBeans.size() + " " + "videos,"
                        + resolutionBeans.get(position).getPercentSize().replace(getString(R.string.compressed_size), ""));
            }
        }
    };

    /**
     * Scales the file size by the ratio of target to source pixel area. An empty resolution is
     * treated as 240x160. Example: 1920x1080 to 720 gives targetW = 1920*720/1080 = 1280. Then
     * 100,000,000 bytes * 921,600 / 2,073,600 = 44,444,444.
     */
    public static long estimateSize(VideoBean item, ResolutionBean resolutionBean, long fileSize) {
        String resolution = item.getResolution();
        if (TextUtils.isEmpty(resolution)) {
            resolution = "240x160";
        }
        String[] wh = resolution.split("x");
        int w = Integer.valueOf(wh[0]);
        int h = Integer.valueOf(wh[1]);


        String targetResolution = resolutionBean.getOriginResolution();
        String[] targetWh = targetResolution.split("x");
        int targetH = Integer.valueOf(targetWh[1]);
        int targetW = w * targetH / h;
        // targetW*targetH is computed as an int, and multiplying by the long fileSize makes the
        // rest long. Truncation in targetW can lower the estimate slightly: 1280x720 scaled to 480
        // gives 853 rather than 853.33.
        return (targetW * targetH * fileSize) / (h * w);
    }


    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toobar_select_compression);
        setSupportActionBar(toolbar);
        // Kept for onStart, which runs after onCreate and repaints the bar.
        actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Firebase.getInstance(SelectResolutionActivity.this).logEvent("\u9009\u62e9\u89c6\u9891\u5206\u8fa8\u7387\u754c\u9762", "\u70b9\u51fb\u8fd4\u56de");
                finish();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Skin index -1 or 0 means the default theme color from resources; any other index selects
        // matching entries in Util's color, action bar background and status bar arrays.
        int index = PreferUtils.getSkinIndex(VLCApplication.getAppContext());
        if (index == -1 || index == 0) {
            int color = getResources().getColor(R.color.skin_bg_main);
            ColorDrawable colorDrawable = new ColorDrawable(color);
            actionBar.setBackgroundDrawable(colorDrawable);
            compressNowText.setBackgroundColor(color);
            deleteSelectIcon.setColorFilter(color);
            Util.setStatusBarColor(this, Util.STATUS_BAR_COLORS[0]);
        } else {
            int color = Util.skinColors[index];
            deleteSelectIcon.setColorFilter(color);
            compressNowText.setBackgroundColor(color);
            actionBar.setBackgroundDrawable(getResources().getDrawable(Util.SKIN_ACTIONBAR_BACKGROUNDS[index]));
            Util.setStatusBarColor(this, Util.STATUS_BAR_COLORS[index]);
        }
    }
}
