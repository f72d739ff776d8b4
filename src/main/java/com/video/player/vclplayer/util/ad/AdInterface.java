/*
 * Default methods that the ad enums share to read a placement's config value as an integer, with
 * any nonzero value counting as on.
 */
package com.video.player.vclplayer.util.ad;

import android.text.TextUtils;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.facebook.FacebookSdk;

public interface AdInterface {
    default int getAdSwitchValue(String adSwitch) {
        if (TextUtils.isEmpty(adSwitch)) {
            return 0;
        }
        int value = 0;
        // This default is not a decimal integer, so when it is returned parseInt throws and the
        // value stays 0, which reads as off.
        String defaultOnOff = "ffffff";
        String onOff = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getConfigValue(adSwitch, defaultOnOff);
        try {
            value = Integer.parseInt(onOff);
        } catch (Exception e) {

        }
        return value;
    }

    default boolean hasAdSwitchValue(String adSwitch) {
        if (TextUtils.isEmpty(adSwitch)) {
            return false;
        }
        return getAdSwitchValue(adSwitch) != 0;
    }
}
