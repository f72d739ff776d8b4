/*
 * Integrates the Unity Ads SDK for full-screen and video placements. init reads the ad config,
 * decides whether each kind is enabled, and initializes the SDK only when at least one kind is. It
 * then flattens the configured placement groups into item lists that record each placement's group
 * and position. The SDK listener switches each callback to the UI thread. There it marks items
 * ready when loaded and not ready when finished, and reports load, show, close and error
 * statistics. The full-screen query methods need both the item's ready flag and the SDK's own
 * isReady. The show methods pick the first item that is flagged ready in list order, clear its
 * flag and ask the SDK to show it.
 */
package com.welvelio.adsplugin.ads;

import android.content.Context;
import android.text.TextUtils;

import com.welvelio.adsplugin.ads.listener.RewardedListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.misc.Utilities;

import java.util.ArrayList;

/**
 * Unity广告SDK集成类
 *
 * Unity Ads广告SDK集成，用于显示全屏广告和激励视频
 * 主要功能包括：
 * - Unity Ads SDK初始化和配置
 * - 全屏广告展示管理
 * - 广告状态监听和回调处理
 * - 广告展示统计和上报
 */
public class UnityAd {

    private Context                     context;
    /**
     * Stays false when init returns early, which makes every full-screen readiness query return
     * false.
     */
    private boolean                     fullEnabled;
    /**
     * Flattened in config order: every placement of group 0, then group 1, and so on; null until
     * init gets past its early return.
     */
    private ArrayList<UnityAdItem> fullItems;
    private boolean                     videoEnabled;
    private ArrayList<UnityAdItem> videoItems;
    private long                        lastShowTime = -1;
    /**
     * Holds the scene name passed to the last show call, not a placement id.
     */
    private String                      lastPlacement = "";

    /**
     * Appended to the label of the extra video show event.
     */
    private String                      videoPlacementSuffix = "";

    /**
     * When a video item finishes, this is told whether the reward was earned or the ad was closed
     * early.
     */
    private RewardedListener  rewardedListener;

    /**
     * 初始化Unity Ads SDK
     * @param pContext 应用上下文
     */
    public void init(Context pContext) {
        context = pContext;
        AdConfig adConfig = AdAppHelper.getInstance(context).getConfig();

        // With Unity disabled or no game id, init stops before setting flags, starting the SDK or
        // building lists, so both item lists stay null.
        if(adConfig.unityConfig.enable != 1 || TextUtils.isEmpty(adConfig.unityConfig.gameId)) {
            return;
        }

        // Full-screen ads need the full control enabled (exactly 1) and a positive Unity limit;
        // the video check below follows the same rule.
        if(adConfig.fullCtrl.enable!=1 || adConfig.fullCtrl.unityFullLimit<=0) {
            fullEnabled = false;
        } else {
            fullEnabled = true;
        }

        if(adConfig.videoCtrl.enable!=1 || adConfig.videoCtrl.unityVideoLimit<=0) {
            videoEnabled = false;
        } else {
            videoEnabled = true;
        }

        if(fullEnabled || videoEnabled) {
            // The SDK gets a listener only here, so no ready or finish callbacks arrive when both
            // kinds are disabled. The last argument turns test mode off.
            UnityAds.initialize(context, adConfig.unityConfig.gameId, new UnityAdsListener(), false);
        }

        // Groups [[a, b], [c]] become items a (group 0, index 0), b (group 0, index 1) and c
        // (group 1, index 0).
        ArrayList<UnityAdItem> tempFullItems = new ArrayList<>();
        for(int i=0; i<adConfig.unityFullGroups.size(); ++i) {
            int placementIndex = 0;
            for(String placement : adConfig.unityFullGroups.get(i).placementIds) {
                UnityAdItem adItem = new UnityAdItem();
                adItem.placementId = placement;
                adItem.group = i;
                adItem.index = placementIndex;
                tempFullItems.add(adItem);
                ++placementIndex;
            }
        }
        // The finished list replaces any earlier one in a single assignment.
        fullItems = tempFullItems;

        ArrayList<UnityAdItem> tempVideoItems = new ArrayList<>();
        for(int i=0; i<adConfig.unityVideoGroups.size(); ++i) {
            int placementIndex = 0;
            for(String placement : adConfig.unityVideoGroups.get(i).placementIds) {
                UnityAdItem adItem = new UnityAdItem();
                adItem.placementId = placement;
                adItem.group = i;
                adItem.index = placementIndex;
                tempVideoItems.add(adItem);
                ++placementIndex;
            }
        }
        videoItems = tempVideoItems;
    }

    //region 全屏广告处理
    /**
     * 检查全屏广告是否准备就绪
     * @return true表示至少有一个广告准备就绪
     */
    public boolean isFullAdReady() {
        if (!fullEnabled) {
            return false;
        }
        // Our flag is set by the SDK's ready callback and cleared on show or finish; the SDK must
        // also still report the placement ready.
        for (int i=0; fullItems!=null && i<fullItems.size(); ++i) {
            if (fullItems.get(i).ready) {
                if (UnityAds.isReady(fullItems.get(i).placementId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查指定优先级组的全屏广告是否准备就绪
     * @param priority 广告优先级组
     * @return true表示该组的广告准备就绪
     */
    public boolean isFullAdReadyForGroup(int priority) {
        if (!fullEnabled) {
            return false;
        }
        if (fullItems == null) {
            return false;
        }
        for (int i = 0; i < fullItems.size(); ++i) {
            // Only items whose group equals the requested priority are considered; the first ready
            // one wins.
            if (fullItems.get(i).group != priority) {
                continue;
            }
            if (fullItems.get(i).ready) {
                if (UnityAds.isReady(fullItems.get(i).placementId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查指定优先级组和序号的全屏广告是否准备就绪
     * @param priority 广告优先级组
     * @param sequence 广告序号
     * @return true表示该广告准备就绪
     */
    public boolean isFullAdReadyForItem(int priority, int sequence) {
        if (!fullEnabled) {
            return false;
        }
        if (fullItems == null) {
            return false;
        }
        for(int i=0; i<fullItems.size(); ++i) {
            // Group and index together pick out one placement, the same pair that init stored for
            // it.
            if(fullItems.get(i).group == priority
                    && fullItems.get(i).index == sequence) {
                if(fullItems.get(i).ready) {
                    if(UnityAds.isReady(fullItems.get(i).placementId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 显示全屏广告
     * @param pScene 广告场景标识
     */
    public void showFullAd(String pScene) {
        // Unlike the readiness checks, this relies only on the item's ready flag and does not look
        // at fullEnabled or the SDK's isReady.
        if (fullItems == null) {
            return;
        }
        for (int i=0; fullItems!=null && i<fullItems.size(); ++i) {
            UnityAdItem adItem = fullItems.get(i);
            // The first flagged item in list order is shown, so lower groups, and lower indexes
            // within a group, win.
            if (adItem.ready) {
                showItem(adItem, pScene);
                break;
            }
        }
    }

    /**
     * 显示指定优先级组的全屏广告
     * @param priority 广告优先级组
     * @param pScene 广告场景标识
     */
    public void showFullAdInGroup(int priority, String pScene) {
        if (fullItems == null) {
            return;
        }
        for (int i=0; fullItems!=null && i<fullItems.size(); ++i) {
            UnityAdItem adItem = fullItems.get(i);
            if (adItem.group != priority) {
                continue;
            }
            if (adItem.ready) {
                showItem(adItem, pScene);
                break;
            }
        }
    }

    /**
     * 显示指定优先级组和序号的全屏广告
     * @param priority 广告优先级组
     * @param sequence 广告序号
     * @param pScene 广告场景标识
     */
    public void showFullAdItem(int priority, int sequence, String pScene) {
        if (fullItems == null) {
            return;
        }
        for (int i=0; fullItems!=null && i<fullItems.size(); ++i) {
            UnityAdItem adItem = fullItems.get(i);
            if (adItem.group != priority || adItem.index != sequence) {
                continue;
            }
            if (adItem.ready) {
                showItem(adItem, pScene);
                break;
            }
        }
    }

    /**
     * 显示具体的广告单元
     * @param adItem 广告单元对象
     * @param pScene 广告场景标识
     */
    private void showItem(UnityAdItem adItem, String pScene) {
        // Clearing the flag first means a repeated call cannot pick the same item again until the
        // SDK reports it ready once more.
        adItem.ready = false;
        lastPlacement = pScene;
        UnityAds.show(context, adItem.placementId);

    }
    //endregion

    /**
     * 广告单元内部类
     */
    private class UnityAdItem {
        /**
         * Set by the ready callback; cleared by showItem and by the finish callback.
         */
        public boolean      ready;
        public int          group;
        public int          index;
        public String       placementId;
    }


    /**
     * Unity Ads事件监听器
     */
    private class UnityAdsListener implements IUnityAdsListener {
        /**
         * 广告准备就绪回调
         */
        @Override
        public void onUnityAdsReady(String s) {
            final String placementId = s;
            // SDK callbacks may arrive off the UI thread; the work is posted to the UI thread
            // before item lists and statistics are touched.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A placement id may appear in both lists. Each list marks only its first
                    // matching item, and the full-screen and video lists are updated
                    // independently.
                    for(int i=0; i<fullItems.size(); ++i) {
                        UnityAdItem adItem = fullItems.get(i);
                        if(!adItem.placementId.equals(placementId)) {
                            continue;
                        }
                        AdAppHelper.getInstance(context).sendEvent("ADSDK_广告位_加载成功", "UNITY_FULL", placementId);
                        AdAppHelper.getInstance(context).getStatistics().onAdLoaded(AdType.UNITY_FULL, adItem.group);
                        AdAppHelper.getInstance(context).getStatistics().onAdUnitLoaded(AdType.UNITY_FULL, adItem.placementId);
                        adItem.ready = true;
                        break;
                    }
                    for(int i=0; i<videoItems.size(); ++i) {
                        UnityAdItem adItem = videoItems.get(i);
                        if(!adItem.placementId.equals(placementId)) {
                            continue;
                        }
                        AdAppHelper.getInstance(context).sendEvent("ADSDK_广告位_加载成功", "UNITY_VIDEO", placementId);
                        AdAppHelper.getInstance(context).getStatistics().onAdLoaded(AdType.UNITY_VIDEO, adItem.group);
                        AdAppHelper.getInstance(context).getStatistics().onAdUnitLoaded(AdType.UNITY_VIDEO, adItem.placementId);
                        adItem.ready = true;
                        break;
                    }
                }
            });
        }


        @Override
        public void onUnityAdsStart(String s) {
            final String placementId = s;
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Counts a show for the first full-screen item with this placement id,
                    // attributed to that item's group.
                    for(int i=0; i<fullItems.size(); ++i) {
                        UnityAdItem adItem = fullItems.get(i);
                        if(adItem.placementId.equals(placementId)) {
                            AdAppHelper.getInstance(context).sendEvent("ADSDK_广告位_显示", "UNITY_FULL", placementId);
                            AdAppHelper.getInstance(context).sendEvent("ADSDK_广告位", placementId, "显示_FULL");
                            AdAppHelper.getInstance(context).getStatistics().onAdShown(AdType.UNITY_FULL, adItem.group);
                            break;
                        }
                    }
                    for(int i=0; i<videoItems.size(); ++i) {
                        UnityAdItem adItem = videoItems.get(i);
                        if(!adItem.placementId.equals(placementId)) {
                            continue;
                        }
                        AdAppHelper.getInstance(context).sendEvent("ADSDK_广告位_显示", "UNITY_VIDEO", placementId);
                        AdAppHelper.getInstance(context).sendEvent("ADSDK_广告位", placementId, "显示_VIDEO");
                        // Sends a third event, for video only; its label joins "显示_" with the
                        // configured suffix.
                        AdAppHelper.getInstance(context).sendEvent("ADSDK_广告位_VIDEO", "显示_" + videoPlacementSuffix, placementId);
                        AdAppHelper.getInstance(context).getStatistics().onAdShown(AdType.UNITY_VIDEO, adItem.group);
                        break;
                    }
                }
            });
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            final String placementId = s;
            final UnityAds.FinishState state = finishState;
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for(int i=0; i<fullItems.size(); ++i) {
                        UnityAdItem adItem = fullItems.get(i);
                        if(adItem.placementId.equals(placementId)) {
                            // The item stays not ready until the SDK reports this placement ready
                            // again.
                            AdAppHelper.getInstance(context).getStatistics().onAdClosed(AdType.UNITY_FULL, adItem.group);
                            adItem.ready = false;
                            break;
                        }
                    }
                    for(int i=0; i<videoItems.size(); ++i) {
                        UnityAdItem adItem = videoItems.get(i);
                        if(!adItem.placementId.equals(placementId)) {
                            continue;
                        }
                        AdAppHelper.getInstance(context).getStatistics().onAdClosed(AdType.UNITY_VIDEO, adItem.group);
                        adItem.ready = false;
                        if(rewardedListener != null) {
                            // Only COMPLETED earns the reward; a skipped or failed finish reports
                            // a close.
                            if(state == UnityAds.FinishState.COMPLETED) {
                                rewardedListener.onRewardEarned();
                            } else {
                                rewardedListener.onRewardClosed();
                            }
                        }

                        break;
                    }
                }
            });
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            final String placementId = s;
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every error is recorded as UNITY_VIDEO with group 0, whichever list the
                    // placement belongs to, and no ready flags are changed.
                    AdAppHelper.getInstance(context).getStatistics().onAdError(AdType.UNITY_VIDEO, 0, placementId);
                }
            });
        }



    }
}
