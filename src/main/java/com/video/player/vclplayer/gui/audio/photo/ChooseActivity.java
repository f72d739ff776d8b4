/*
 * Lets the user pick where to send photos. The Google button checks Play Services, then the
 * network, then reuses a saved account name or opens the account chooser. Once a name is known it
 * marks Google as logged in and moves on to UploadActivity, while the Facebook button only logs
 * and shows a notice. onCreate builds the toolbar, the OAuth credential and the full-screen ad,
 * and onStart themes the action bar that onCreate set up. Results of the Play Services dialog and
 * the chooser come back through onActivityResult, and fromNotificationBar decides whether leaving
 * reopens MainActivity or just finishes.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.Util;

import java.util.Arrays;

public class ChooseActivity extends AppCompatActivity {
    private ActionBar actionBar;
    /**
     * Set in onCreate when the launch intent carries Flag_where equal to "tongzhilan"; both the
     * toolbar home button and back read it to decide whether to reopen MainActivity.
     */
    private boolean fromNotificationBar = false;
    private boolean authPending = false;
    /**
     * The only OAuth scope the credential is built with, and so the only one the account chooser
     * asks for.
     */
    private static final String[] SCOPES = { "https://www.googleapis.com/auth/drive.metadata.readonly" };
    /**
     * Built once in onCreate; pickAccount takes the chooser intent from it, and onActivityResult
     * gives it the picked account name.
     */
    GoogleAccountCredential credential;
    /**
     * This runs after onCreate, so actionBar is already set here. Theme index -1 and 0 both fall
     * back to the skin_bg_main colour and STATUS_BAR_COLORS[0]. Any other index must be valid in both
     * SKIN_ACTIONBAR_BACKGROUNDS and STATUS_BAR_COLORS.
     */
    @Override
    protected void onStart() {
        super.onStart();
        int which = PreferUtils.getThemeIndex(VLCApplication.getAppContext());
        if(which != -1 && which != 0){
            actionBar.setBackgroundDrawable(getResources().getDrawable(Util.SKIN_ACTIONBAR_BACKGROUNDS[which]));
            Util.setStatusBarColor(this,Util.STATUS_BAR_COLORS[which]);
        }else{
            int color = getResources().getColor(R.color.skin_bg_main);
            ColorDrawable colorDrawable = new ColorDrawable(color);
            actionBar.setBackgroundDrawable(colorDrawable);
            Util.setStatusBarColor(this,Util.STATUS_BAR_COLORS[0]);
        }

    }

    /**
     * actionBar must be assigned here because onStart, which runs next, uses it without a null
     * check. The full-screen ad is loaded first, its readiness is logged under two sets of event
     * names, and showFullAd is called at the end whatever isFullAdLoaded reported.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        ButterKnife.inject(this);
        AdAppHelper.getInstance(getApplicationContext()).loadFullAd();
        Toolbar toolbar = findViewById(R.id.toobar_choose);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        /**
         * 全屏广告
         */
        if (AdAppHelper.getInstance(getApplicationContext()).isFullAdLoaded()) {
            Firebase.getInstance(this).logEvent("广告", "全屏广告准备好", "ChooseActivity界面");
        } else {
            Firebase.getInstance(this).logEvent("广告", "全屏广告未准备好", "ChooseActivity界面");
        }
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("Flag_where");
            // type is checked for null first, so a launch without the extra leaves
            // fromNotificationBar false.
            if (type != null && type.equals("tongzhilan")) {
                fromNotificationBar = true;
                Firebase.getInstance(VLCApplication.getAppContext()).logAction("选择界面", "通知栏进入");
            }
        }

        // The ExponentialBackOff is handed to the credential for spacing out retries of its token
        // requests.
        credential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());

        Firebase.getInstance(VLCApplication.getAppContext()).logEvent("全屏广告", "选择界面", "展示机会");
        Firebase.getInstance(VLCApplication.getAppContext()).logAction("广告", "选择界面_广告");
        if (AdAppHelper.getInstance(getApplicationContext()).isFullAdLoaded()) {
            Firebase.getInstance(this).logEvent("全屏广告", "选择界面", "全屏广告准备好");
            Firebase.getInstance(VLCApplication.getAppContext()).logEvent("广告", "准备成功", "选择界面_广告");
        } else {
            Firebase.getInstance(this).logEvent("全屏广告", "选择界面", "全屏广告未准备好");
            Firebase.getInstance(VLCApplication.getAppContext()).logEvent("广告", "准备失败", "选择界面_广告");
        }
        AdAppHelper.getInstance(getApplicationContext()).showFullAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // Home behaves like back: after the notification entry it first opens MainActivity
            // with Which=Photo, then finishes. The event still goes on to super afterwards.
            case android.R.id.home:
                if (fromNotificationBar) {
                    Intent intent = new Intent(ChooseActivity.this, MainActivity.class);
                    intent.putExtra("Which", "Photo");
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super is not called, so the activity always finishes itself, starting MainActivity with
     * Which=Photo only when it came from the notification entry.
     */
    @Override
    public void onBackPressed() {
        if (fromNotificationBar) {
            Intent intent = new Intent(ChooseActivity.this, MainActivity.class);
            intent.putExtra("Which", "Photo");
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The Google path checks in order: Play Services first (a dialog appears only for a
     * user-resolvable error, otherwise nothing happens), then connectivity, then account
     * selection.
     */
    @OnClick({R.id.go_google,R.id.go_facebook})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.go_google:
                if (!isPlayServicesAvailable()) {
                    resolvePlayServicesError();
                } else if (!isNetworkConnected()) {
                    Toast.makeText(this,"No network connection available.",Toast.LENGTH_SHORT).show();
                } else {
                    pickAccount();
                }
                break;
            // No break follows, but this is the last case, so nothing falls through.
            case R.id.go_facebook:
                Firebase.getInstance(this).logEvent("ChooseActivity", "点击事件", "FaceBook");
                Toast.makeText(this,getResources().getString(R.string.notice_facebook),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false when there is no active network, since getActiveNetworkInfo returns null then.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * The request code of showPlayServicesErrorDialog's dialog, whose result onActivityResult
     * handles.
     */
    final static int REQUEST_PLAY_SERVICES = 1002;

    /**
     * Only ConnectionResult.SUCCESS counts as available; any other status sends the click to
     * resolvePlayServicesError.
     */
    private boolean isPlayServicesAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        return apiAvailability.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    /**
     * Queries the status again rather than taking it from isPlayServicesAvailable; a status that
     * is not user-resolvable shows no dialog and no message.
     */
    private void resolvePlayServicesError() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showPlayServicesErrorDialog(connectionStatusCode);
        }
    }

    /**
     * Shows the dialog Google Play Services provides for this status code; its outcome comes back
     * to onActivityResult under REQUEST_PLAY_SERVICES.
     */
    void showPlayServicesErrorDialog(final int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        Dialog dialog = apiAvailability.getErrorDialog(
                this, connectionStatusCode, REQUEST_PLAY_SERVICES
        );
        dialog.show();
    }

    /**
     * Finishes after starting UploadActivity, so pressing back there does not return to this
     * screen.
     */
    private void startUploadActivity() {
        Firebase.getInstance(this).logEvent("ChooseActivity", "点击事件", "Google Drive");
        Intent intent = new Intent(ChooseActivity.this, UploadActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * A saved, non-empty name skips the chooser and goes straight to handleAccountName with no
     * toast; a null or empty name opens the chooser built by credential.
     */
    private void pickAccount() {
        String accountName = PreferUtils.getAccountName(this);
        if (accountName == null || accountName.equals("")) {
            // Must equal the REQUEST_ACCOUNT_PICKER in onActivityResult, which is a separate local
            // with the same value 232; if they differ, the chooser result is ignored.
            final int REQUEST_ACCOUNT_PICKER = 232;
            Intent intent = credential.newChooseAccountIntent();
            startActivityForResult(intent, REQUEST_ACCOUNT_PICKER);
        } else {
            Log.e("AAA", "sign: accountName----------------------------》" + accountName);
            handleAccountName(accountName,false);
        }

    }

    /**
     * A non-empty name records Google as logged in and leaves for UploadActivity. A null or empty
     * name records logged out and shows the failure toast only when isShowToast is true, which
     * holds for every call made from onActivityResult.
     */
    private void handleAccountName(String accountName,boolean isShowToast) {
        if (accountName != null && !accountName.equals("")) {
            SharedPreferencesUtils.setGoogleLoggedIn(ChooseActivity.this, true);
            startUploadActivity();
        } else {
            SharedPreferencesUtils.setGoogleLoggedIn(ChooseActivity.this, false);
            if(isShowToast){
                Toast.makeText(this," GMail load failed ..",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        authPending = false;
    }
    /**
     * The Play Services result is only reported by toast; the user must press the Google button
     * again to continue. An account-picker result is used only with RESULT_OK, non-null data and
     * non-null extras.
     */
    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final int REQUEST_ACCOUNT_PICKER = 232;
        switch (requestCode) {
            case REQUEST_PLAY_SERVICES:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this," Google Play Services installed .",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this,
                            "This app requires Google Play Services. Please install " +
                                    "Google Play Services on your device and relaunch this app.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_ACCOUNT_PICKER:
                if (resultCode == RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null && !accountName.equals("")) {
                        // Saving the name means later pickAccount calls skip the chooser.
                        PreferUtils.saveAccountName(this, accountName);
                        Log.e("AAA", "onActivityResult: accountName------------------------>" + accountName);
                        credential.setSelectedAccountName(accountName);
                        handleAccountName(accountName,true);
                    } else {
                        // A missing or empty name still goes through handleAccountName, which
                        // records logged out and shows the failure toast.
                        handleAccountName(accountName,true);
                    }
                } else {
                    // A cancelled chooser or missing data is treated the same as having no
                    // account.
                    handleAccountName(null,true);
                }
                break;
        }
    }
}
