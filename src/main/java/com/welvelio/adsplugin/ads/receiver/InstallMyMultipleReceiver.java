/*
 * Handles the Play Store install-referrer broadcast in two stages. First it passes the same intent
 * to every other receiver in this app that declares that action, creating each one by reflection,
 * so several install trackers can share one broadcast. Then it sorts the referrer into organic,
 * facebook, recommend or a campaign id. It stores that under install_source_campaign in the
 * ad_app_helper preferences, reports it through AdAppHelper's event tracker, and finally tells
 * AdAppHelper that the install source was updated.
 */
package com.welvelio.adsplugin.ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.welvelio.adsplugin.ads.AdAppHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play Broadcast Receiver
 */
public class InstallMyMultipleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PackageManager packageManager = context.getPackageManager();
        // Lists every receiver on the device that declares the install-referrer action; the loop
        // below keeps only those belonging to this app.
        List<ResolveInfo> resolveInfos = packageManager.queryBroadcastReceivers(new Intent("com.android.vending.INSTALL_REFERRER"), 0);

        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
                if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
                    // Skipping this class itself keeps onReceive from calling a fresh copy of
                    // itself over and over.
                    if (!(getClass().getName().equals(resolveInfo.activityInfo.name))) {
                        try {
                            Class receiverClass = Class.forName(resolveInfo.activityInfo.name);
                            // newInstance needs a public no-argument constructor; a class without
                            // one throws, and the catch drops it.
                            BroadcastReceiver broadcastReceiver = (BroadcastReceiver) receiverClass.newInstance();
                            broadcastReceiver.onReceive(context, intent);
                        } catch (Throwable e) {// Receivers that cannot be created or that fail are ignored.
                        }
                    }
                }
            }
        }

        if ("com.android.vending.INSTALL_REFERRER".equals(action)) {

            String referrer = intent.getStringExtra("referrer");
            // A missing or empty referrer counts as organic; commit writes the preference
            // synchronously before the events are sent.
            if (referrer == null || referrer.isEmpty()) {
                context.getSharedPreferences("ad_app_helper", Context.MODE_PRIVATE).edit().putString("install_source_campaign", "organic").commit();
                AdAppHelper.getInstance(context).getEventTracker().sendEvent("ADSDK_广告", "install_source", "source=organic");
                AdAppHelper.getInstance(context).getEventTracker().trackEvent("install_source", "source=organic");
            } else {
                if ("utm_source=(not%20set)&utm_medium=(not%20set)".equals(referrer)) {// treated as a facebook install
                    context.getSharedPreferences("ad_app_helper", Context.MODE_PRIVATE).edit().putString("install_source_campaign", "FACEBOOK").commit();
                    AdAppHelper.getInstance(context).getEventTracker().sendEvent("ADSDK_广告", "install_source", "source=facebook");
                    AdAppHelper.getInstance(context).getEventTracker().trackEvent("install_source", "source=facebook");
                } else if (referrer.startsWith("http://a.com")) {
                    context.getSharedPreferences("ad_app_helper", Context.MODE_PRIVATE).edit().putString("install_source_campaign", "recommend").commit();
                    AdAppHelper.getInstance(context).getEventTracker().sendEvent("ADSDK_广告", "install_source", "source=recommend");
                    AdAppHelper.getInstance(context).getEventTracker().trackEvent("install_source", "source=recommend");
                } else {//adwords
                    Map<String, String> value = new HashMap<>();
                    // Parses the referrer as a query string, so campaignid=42&x=1 gives
                    // {campaignid=42, x=1}. Pairs that do not split into exactly two parts, or
                    // that have an empty key or value, are skipped, and a later duplicate key
                    // overwrites the earlier one.
                    String params[] = referrer.split("&");
                    int size = params == null ? 0 : params.length;
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            String param[] = params[i].split("=");
                            if (param != null && param.length == 2) {
                                String k = param[0];
                                String v = param[1];
                                if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                                    value.put(k, v);
                                }
                            }
                        }
                    }

                    // Without a non-empty campaignid nothing is stored or tracked here, so any
                    // value saved earlier stays as it was.
                    String campaignid = value.get("campaignid");
                    if (!TextUtils.isEmpty(campaignid)) {
                        context.getSharedPreferences("ad_app_helper", Context.MODE_PRIVATE).edit().putString("install_source_campaign", campaignid).commit();
                        AdAppHelper.getInstance(context).getEventTracker().sendEvent("ADSDK_广告", "install_source", "source=adwords;campaignId=" + campaignid);
                        AdAppHelper.getInstance(context).getEventTracker().trackEvent("install_source", "source=adwords;campaignId=" + campaignid);
                    }
                }

                // Every non-empty referrer, whatever its branch, is also reported in raw form as
                // an install event.
                AdAppHelper.getInstance(context).sendEvent("install", "referrer", referrer);
            }
            // Runs for every referrer broadcast, including ones where no campaign id was found.
            AdAppHelper.getInstance(context).onInstallSourceUpdated();
        }
    }
}
