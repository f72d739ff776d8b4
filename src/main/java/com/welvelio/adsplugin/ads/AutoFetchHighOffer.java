/*
 * Switches AdMob and Facebook full-screen and video ads to a different ad unit, chosen from
 * per-unit ranking metrics. fetchHighOffer first checks three gates in order: the skip-ads check,
 * the autoFetchHighOffer switch and a non-empty metrics list. Then, for each of the four ad kinds
 * that its ad object reports as enabled, it asks pickBestAdId for a candidate and hands any
 * non-null id to that object's use...AdUnit method. The four ad kinds are handled independently of
 * one another. A lower rank counts as better.
 */
package com.welvelio.adsplugin.ads;

import com.welvelio.adsplugin.ads.entity.AdStatusEntity;
import com.welvelio.adsplugin.ads.entity.AppAdUnitMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动获取高价广告类
 *
 * 根据广告单元统计数据，为 AdMob 和 Facebook 选择要加载的广告单元
 */
public class AutoFetchHighOffer {
    private FacebookAd facebookAd;
    private AdMobAd adMobAd;

    public AutoFetchHighOffer(FacebookAd facebookAd, AdMobAd adMobAd)
    {
        this.facebookAd = facebookAd;
        this.adMobAd = adMobAd;
    }

    /**
     * 获取高价value
     * 遍历广告单元，选出目标广告单元进行加载
     */
    public void fetchHighOffer()
    {
        if(AdAppHelper.getInstance(AdAppHelper.getContext()).shouldSkipAds()) {
            return;
        }

        AdConfig adConfig = AdAppHelper.getInstance(AdAppHelper.getContext()).getConfig();
        // The feature runs only when autoFetchHighOffer is exactly 1; any other value leaves all
        // ad units unchanged.
        if(adConfig.adCtrl.autoFetchHighOffer!=1){
            return;
        }

        ArrayList<AppAdUnitMetrics> statisticsAdList = AdAppHelper.getInstance(AdAppHelper.getContext()).getAdUnitMetricsList();
        // A null or empty metrics list means no unit has a rank to compare, so nothing is
        // switched.
        if(statisticsAdList==null || statisticsAdList.size()==0)
        {
            return;
        }

        if(adMobAd.isAdTypeEnabled(AdType.ADMOB_FULL)) {
            String highAdId = pickBestAdId(adMobAd.getFullAdStatusList());
            if(highAdId!=null) {
                adMobAd.useFullAdUnit(highAdId);
            }
        }

        if(facebookAd.isAdTypeEnabled(AdType.FACEBOOK_FULL)) {
            String highAdId = pickBestAdId(facebookAd.getFullAdStatusList());
            if(highAdId!=null) {
                facebookAd.useFullAdUnit(highAdId);
            }
        }

        if(adMobAd.isAdTypeEnabled(AdType.ADMOB_VIDEO)) {
            String highAdId = pickBestAdId(adMobAd.getVideoAdStatusList());
            if(highAdId!=null) {
                adMobAd.useVideoAdUnit(highAdId);
            }
        }

        if(facebookAd.isAdTypeEnabled(AdType.FACEBOOK_VIDEO)) {
            String highAdId = pickBestAdId(facebookAd.getVideoAdStatusList());
            if(highAdId!=null) {
                facebookAd.useVideoAdUnit(highAdId);
            }
        }
    }

    /**
     * 在未启用的广告单元中，选出排名值不大于已启用单元最小排名值的那个（取最后一个符合且排名值最小者）
     */
    private String pickBestAdId(List<AdStatusEntity> pAdStatusEntity) {
        // Starts as a high ceiling, so if no enabled unit has metrics, any disabled unit ranked
        // 100000 or lower can qualify.
        int highestCpm = 100000;
        ArrayList<AdStatusEntity> otherAdStatusEntityList = new ArrayList<>();
        // First pass: puts disabled units aside, and for enabled units with metrics finds the
        // lowest rank. Enabled units without metrics are ignored.
        for(AdStatusEntity adStatusEntity : pAdStatusEntity) {
            if(!adStatusEntity.enabled) {
                otherAdStatusEntityList.add(adStatusEntity);
                continue;
            }
            AppAdUnitMetrics statisticsAd = AdAppHelper.getInstance(AdAppHelper.getContext()).findAdUnitMetrics(adStatusEntity.adTypeName);
            if(statisticsAd==null) {
                continue;
            }
            if(statisticsAd.rank < highestCpm) {
                highestCpm = statisticsAd.rank;
            }
        }

        String result = null;
        for(AdStatusEntity adStatusEntity : otherAdStatusEntityList) {
            AppAdUnitMetrics statisticsAd = AdAppHelper.getInstance(AdAppHelper.getContext()).findAdUnitMetrics(adStatusEntity.adTypeName);
            if(statisticsAd==null) {
                continue;
            }
            // Using <= lowers the threshold as better units are found, and lets a later tie
            // replace an earlier one. Example: enabled ranks 5 and 3 give a threshold of 3;
            // disabled ranks 4, 2, 2 skip the 4, take the first 2, then replace it with the second
            // 2.
            if(statisticsAd.rank <= highestCpm) {
                highestCpm = statisticsAd.rank;
                result = adStatusEntity.adTypeName;
            }
        }

        // Null when no disabled unit with metrics ranks at or below the enabled minimum; the
        // caller then keeps its current unit.
        return result;
    }
}
