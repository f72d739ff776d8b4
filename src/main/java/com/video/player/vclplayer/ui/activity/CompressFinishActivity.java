/*
 * Shows the result of a compression batch: the list of output videos, the total original and
 * output sizes, the space saved, and the output size as a percentage of the original. onCreate
 * injects the views and sets up the toolbar, then builds the adapter over an empty list.
 * loadIntentData then fills that list from the intent and computes the totals, and finally a
 * full-screen ad is shown. The delete button sends the whole list to DeleteFileService, and the
 * view button posts a bus event and closes the screen.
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
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.ui.adapter.CompressFinishAdapter;
import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.ui.service.DeleteFileService;
import com.video.player.vclplayer.ui.utils.FileSizeUtil;
import com.video.player.vclplayer.ui.utils.ResultEvent;
import com.video.player.vclplayer.ui.utils.RxBus;
import com.video.player.vclplayer.ui.view.MyProgressBar;
import com.video.player.vclplayer.util.TCommonUtils;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdFullControl;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompressFinishActivity extends BaseActivity implements View.OnClickListener {
    TextView savedSizeView;
    ProgressBar originalProgress;
    TextView originalSizeView;
    MyProgressBar compressProgress;
    TextView compressedSizeView;
    ImageView deleteButton;
    RecyclerView recyclerView;
    TextView viewButton;
    LinearLayout originalLayout;
    private ActionBar actionBar;
    /**
     * Created in setupRecyclerView and shared with the adapter, so loadIntentData edits it in
     * place instead of replacing it.
     */
    private List<VideoBean> videoBeans;
    private CompressFinishAdapter adapter;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress_finish);
        Firebase.getInstance(this).logEvent("压缩完成界面", "显示");
        ButterKnife.inject(this);
        setupToolbar();
        setupRecyclerView();
        loadIntentData();
        AdFullControl.CompressionFullAd.showAd();
    }

    private void loadIntentData() {
        // A raw List cast; updateSizeStats and the adapter use its elements as VideoBean.
        List videoBeans = (List) getIntent().getSerializableExtra("videoBeans");
        boolean isDelete = getIntent().getBooleanExtra("isDelete", false);
        // An empty or missing list closes the screen at once.
        if(videoBeans==null||videoBeans.size()<=0){
            finish();
            return;
        }
        this.videoBeans.clear();
        this.videoBeans.addAll(videoBeans);
        adapter.notifyDataSetChanged();
        // Size errors are printed, and the rest of the screen still loads.
        try {
            updateSizeStats();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the originals were already set for deletion, the delete button is hidden but keeps
        // its space in the layout.
        deleteButton.setVisibility(isDelete ? View.INVISIBLE : View.VISIBLE);
    }

    private void updateSizeStats() throws Exception {
        long originalSize=0,compressSize=0;
        for (VideoBean video : videoBeans) {
            originalSize+=video.getSize();

            // A copied video counts its own size as its output size; all others are measured from
            // the file at getDesPath.
            if(video.isCompressed()){
                compressSize+=video.getSize();
            }else {
                File file=new File(video.getDesPath());
                long length = FileSizeUtil.getFileSize(file);
                compressSize+=length;
            }
        }
        String originalSizeStr=Formatter.formatFileSize(this,originalSize);
        String compressSizeStr=Formatter.formatFileSize(this,compressSize);
        // A negative saving, where the output is larger than the input, is shown as 0.
        long savedSize=originalSize-compressSize;
        String savedSizeStr=Formatter.formatFileSize(this,savedSize>=0?savedSize:0);

        savedSizeView.setText(savedSizeStr);
        originalSizeView.setText(originalSizeStr);
        compressedSizeView.setText(compressSizeStr);
        // E.g. an originalSize of 200 MB and a compressSize of 50 MB gives 25. An originalSize of
        // 0 throws ArithmeticException after the texts are set, and loadIntentData catches it.
        int percent= (int) (compressSize*100/originalSize);
        compressProgress.setProgress(percent);
    }

    private void setupRecyclerView() {
        // Must run before loadIntentData, which clears and fills this list and then notifies the
        // adapter.
        if(videoBeans==null) videoBeans=new ArrayList<>();
        LinearLayoutManager layoutManager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new CompressFinishAdapter(this,videoBeans);
        recyclerView.setAdapter(adapter);

        // Both buttons route to this activity's onClick, which switches on the view id.
        deleteButton.setOnClickListener(this);
        viewButton.setOnClickListener(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toobar_select_compression);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Firebase.getInstance(CompressFinishActivity.this).logEvent("压缩完成界面", "点击返回");
                finish();
            }
        });
    }

    @Override protected void onStart() {
        super.onStart();
        int index= PreferUtils.getSkinIndex(VLCApplication.getAppContext());
        // Same skin choice as CompressActivity.onStart, here coloring the view button and the
        // progress bar.
        if(index==-1||index==0){
            int color=getResources().getColor(R.color.skin_bg_main);
            ColorDrawable colorDrawable=new ColorDrawable(color);
            actionBar.setBackgroundDrawable(colorDrawable);
            viewButton.setBackgroundColor(color);
            compressProgress.setProgressColor(color);
            Util.setStatusBarColor(this, Util.STATUS_BAR_COLORS[0]);
        }else {
            int color= Util.skinColors[index];
            viewButton.setBackgroundColor(color);
            compressProgress.setProgressColor(color);
            actionBar.setBackgroundDrawable(getResources().getDrawable(Util.SKIN_ACTIONBAR_BACKGROUNDS[index]));
            Util.setStatusBarColor(this, Util.STATUS_BAR_COLORS[index]);
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_delete:
                Firebase.getInstance(this).logEvent("压缩完成界面", "删除原始视频");
                Intent intent=new Intent(this,DeleteFileService.class);
                // Type 1 carries the whole list, unlike the single bean with type 0 that
                // CompressActivity sends for each video.
                intent.putExtra("videoBeans", (Serializable) videoBeans);
                intent.putExtra("type",1);
                TCommonUtils.startService(this,intent);
                TCommonUtils.setVisibility(originalLayout, 0);
                // The success toast is shown right after the start request, not after the service
                // reports back.
                Toast.makeText(this,getString(R.string.delete_success),Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_view:
                Firebase.getInstance(this).logEvent("压缩完成界面", "跳转到主页查看已压缩视频");
                // Posts an event with code 103 on RxBus for subscribers elsewhere, then closes
                // this screen.
                RxBus.getInstance().post(new ResultEvent(103));
                finish();
                break;
        }
    }
}
