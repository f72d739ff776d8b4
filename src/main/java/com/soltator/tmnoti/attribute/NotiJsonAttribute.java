/*
 * Typed view of one notice entry from the notice config JSON, plus the checks needed to decide
 * whether and how to show it: type, time-of-day window, show count and interval, screen and app
 * state, ad style, layout and intent. Values are read on each call through resource-keyed getters.
 * The setters write straight into the wrapped JSONObject, so the change is visible to anything
 * holding that object. The forced flag lives only in this Java object, and button and logo
 * attributes are built over the same JSON on each call.
 */
package com.soltator.tmnoti.attribute;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import com.soltator.tmnoti.R;
import com.soltator.tmnoti.TmNotiInitCallback;
import com.soltator.tmnoti.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NotiJsonAttribute extends BaseAttribute implements TmNotiInitCallback.TmNotiAttribute {
    /**
     * Kept outside the JSON, so it is false again on any wrapper rebuilt from stored JSON.
     */
    private boolean forced;

    private NotiJsonAttribute(Context context, JSONObject json) {
        super(context, json);
    }

    @Override
    @NonNull
    public String getNoticeId() {
        return getOptString(R.string.tmnoti_json_key_notice_id);
    }

    @Override
    @NonNull
    public String getMsgName() {
        return getOptString(R.string.tmnoti_json_key_msg_name);
    }

    public boolean isNotification() {
        return getType() == getResources().getInteger(R.integer.tmnoti_noti_type_notification);
    }

    public boolean isDialog() {
        return getType() == getResources().getInteger(R.integer.tmnoti_noti_type_dialog);
    }

    public boolean isBigPictureNotification() {
        return getType() == getResources().getInteger(R.integer.tmnoti_noti_type_big_picture_notification);
    }

    public String getTitle() {
        return getOptString(R.string.tmnoti_json_key_title);
    }

    public String getDetail() {
        return getOptString(R.string.tmnoti_json_key_detail);
    }

    public int getStartTime() {
        // Start and end are hours of the day compared with Calendar.HOUR_OF_DAY in isInTimeRange;
        // missing values read as 0.
        return getOptInt(R.string.tmnoti_json_key_start_time);
    }

    public int getEndTime() {
        return getOptInt(R.string.tmnoti_json_key_end_time);
    }

    public int getTimeInterval() {
        return getOptInt(R.string.tmnoti_json_key_time_interval);
    }

    public int getNoticeCount() {
        return getOptInt(R.string.tmnoti_json_key_notice_count);
    }

    public int getInactiveDay() {
        return getOptInt(R.string.tmnoti_json_key_inactive_day);
    }

    public int getScreenOn() {
        return getOptInt(R.string.tmnoti_json_key_screen_on);
    }

    public int getAppStatus() {
        return getOptInt(R.string.tmnoti_json_key_app_status);
    }

    public int getType() {
        // A missing type reads as the tmnoti_noti_type_undefined resource value, not 0.
        return getOptIntWithDefault(R.string.tmnoti_json_key_type, R.integer.tmnoti_noti_type_undefined);
    }

    public int getScreenDensity() {
        return getOptInt(R.string.tmnoti_json_key_screen_density);
    }

    public int getPriority() {
        return getOptInt(R.string.tmnoti_json_key_priority);
    }

    public int getStyle() {
        return getOptInt(R.string.tmnoti_json_key_style);
    }

    public String getImage() {
        return getOptString(R.string.tmnoti_json_key_img);
    }

    public String getBgImage() {
        return getOptString(R.string.tmnoti_json_key_bgimg);
    }

    public String getTitleColor() {
        return getOptString(R.string.tmnoti_json_key_title_color);
    }

    public String getBgColor() {
        return getOptString(R.string.tmnoti_json_key_bgcolor);
    }

    public float getTitleSize() {
        return getOptFloat(R.string.tmnoti_json_key_title_size);
    }

    public float getDetailSize() {
        return getOptFloat(R.string.tmnoti_json_key_detail_size);
    }

    public String getIntent() {
        return getOptString(R.string.tmnoti_json_key_intent);
    }

    public JSONObject getIntentExtra() {
        return getOptJsonObject(R.string.tmnoti_json_key_intent_extra);
    }

    public int getAdStyle() {
        return getOptIntWithDefault(R.string.tmnoti_json_key_ad_style, R.integer.tmnoti_adstyle_neither);
    }

    public int getNativeAdHeight() {
        return getOptIntWithDefault(R.string.tmnoti_json_key_native_ad_height, R.integer.tmnoti_native_ad_default_height_dp);
    }

    public int getRadius() {
        return getOptInt(R.string.tmnoti_json_key_radius);
    }

    public String getDetailColor() {
        return getOptString(R.string.tmnoti_json_key_detail_color);
    }

    public int getShowCount() {
        return getOptInt(R.string.tmnoti_json_key_show_count);
    }

    public long getShowTime() {
        return getOptLong(R.string.tmnoti_json_key_show_time);
    }

    public NotiJsonAttribute setShowCount(int count) throws JSONException {
        // When this wrapper came from TmNotiConfigAttribute.parseNotices, the config's list holds
        // this same object, so that config's save stores the new value.
        getJson().put(getContext().getString(R.string.tmnoti_json_key_show_count), count);
        return this;
    }

    public NotiJsonAttribute setShowTime(long time) throws JSONException {
        getJson().put(getContext().getString(R.string.tmnoti_json_key_show_time), time);
        return this;
    }

    public NotiJsonAttribute setStyle(int style) throws JSONException {
        getJson().put(getResourceString(R.string.tmnoti_json_key_style), style);
        return this;
    }

    public NotiJsonAttribute setIntent(String intentUri) throws JSONException {
        getJson().put(getResourceString(R.string.tmnoti_json_key_intent), intentUri);
        return this;
    }

    public NotiJsonAttribute setForced(boolean forced) {
        this.forced = forced;
        return this;
    }

    public boolean isForced() {
        return forced;
    }

    /**
     * A forced notice (the update prompt) is a one-off: dispatch clears the flag once it posts it.
     */
    public boolean isShowOnce() {
        return forced;
    }

    /**
     * A one-off notice is posted only while it has not been shown yet.
     */
    public boolean isNotShownYet() {
        // A missing show count reads as 0, so a notice with no count stored is treated as not
        // shown.
        return getShowCount() == 0;
    }

    public boolean isInTimeRange(Calendar calendar) {
        // Worked cases: start 9, end 18 accepts hours 9 through 18, both ends included. Start 22,
        // end 6 wraps past midnight, so hour 3 passes (3 < 22 but not > 6) and hour 12 fails.
        // Start 5, end 5 accepts only hour 5.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int start = getStartTime(), end = getEndTime();
        if ((start < end && (hour < start || hour > end)) ||    // hour outside start..end
                (start > end && hour < start && hour > end) ||  // hour outside the range wrapping past midnight
                (start == end && start != hour))                // start == end && hour != start/end
            return false;
        return true;
    }

    public boolean isCountReached() {
        // With neither count in the JSON, both read as 0 and 0 >= 0, so the limit counts as
        // reached.
        return getShowCount() >= getNoticeCount();
    }

    public boolean isInsideApp() {
        return getAppStatus() == getResources().getInteger(R.integer.tmnoti_in_app_status_inside);
    }

    public boolean isOutsideApp() {
        return getAppStatus() == getResources().getInteger(R.integer.tmnoti_in_app_status_outside);
    }

    public int getTargetDpi() {
        // Only the xxhdpi screen density value switches the target; any other screen density value
        // keeps the xhdpi dpi.
        int targetDpi = getResources().getInteger(R.integer.tmnoti_screen_density_xhdpi_dpi);
        if (getScreenDensity() == getResources().getInteger(R.integer.tmnoti_screen_density_xxhdpi))
            targetDpi = getResources().getInteger(R.integer.tmnoti_screen_density_xxhdpi_dpi);
        return targetDpi;
    }

    public float getDensityScale() {
        // The float cast before dividing avoids integer division; for example, if the target were
        // 320, a 480 dpi device gives 1.5.
        return (float) getResources().getDisplayMetrics().densityDpi / getTargetDpi();
    }

    public File getFetchedImgFile() {
        return getFileFromUrl(getImage());
    }

    public File getBgImageFile() {
        return getFileFromUrl(getBgImage());
    }

    @ColorInt
    public int getTitleColorInt() {
        // Throws IllegalArgumentException from Color.parseColor when the expanded string is not a
        // known color.
        return Color.parseColor(Utils.expandShortColor(getTitleColor()));
    }

    @ColorInt
    public int getBgColorInt() {
        return Color.parseColor(Utils.expandShortColor(getBgColor()));
    }

    public Intent createIntent() {
        return Utils.buildIntent(getContext(), getIntent());
    }

    public Intent applyIntentExtras(Intent intent) {
        // Mutates and returns the given intent; a null intent, or a notice without an extras
        // object, passes through unchanged.
        do {
            if (intent == null)
                break;
            JSONObject extras = getIntentExtra();
            if (extras == null)
                break;
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every extra is put as a String through optString, so a numeric or boolean JSON
                // value arrives as its text form, for example 5 as "5".
                intent.putExtra(key, extras.optString(key));
            }
        } while (false);
        return intent;
    }

    public Intent createLaunchIntent() {
        Intent intent = createIntent();
        if (intent != null) {
            // setFlags replaces any flags the built intent had with FLAG_ACTIVITY_NEW_TASK, which
            // Android requires to start an activity from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public boolean isNativeAd() {
        // The both style counts as native as well as interstitial.
        return getAdStyle() == getResources().getInteger(R.integer.tmnoti_adstyle_native)
                || getAdStyle() == getResources().getInteger(R.integer.tmnoti_adstyle_both);
    }

    public boolean isInterstitialAd() {
        return getAdStyle() == getResources().getInteger(R.integer.tmnoti_adstyle_interstitial)
                || getAdStyle() == getResources().getInteger(R.integer.tmnoti_adstyle_both);
    }

    public int getDetailColorInt() {
        return Color.parseColor(Utils.expandShortColor(getDetailColor()));
    }

    public ActionButtonAttribute getPositiveAction() {
        // A new wrapper over the same JSON on each call; null when the action_2 text key is
        // absent.
        return PositiveActionAttribute.create(getContext(), getJson());
    }

    public ActionButtonAttribute getNegativeAction() {
        // Null when the action_1 text key is absent.
        return NegativeActionAttribute.create(getContext(), getJson());
    }

    public ActionButtonAttribute getLogoAttribute() {
        // Null when the action_3 image key is absent.
        return LogoActionAttribute.create(getContext(), getJson());
    }

    public boolean isScreenOnAlways() {
        return getScreenOn() == getResources().getInteger(R.integer.tmnoti_screen_on_on);
    }

    public boolean isScreenOffOnly() {
        return getScreenOn() == getResources().getInteger(R.integer.tmnoti_screen_on_off);
    }

    public boolean isScreenOnOrOffBoth() {
        return getScreenOn() == getResources().getInteger(R.integer.tmnoti_screen_on_off_both);
    }

    public boolean isNoInactiveLimit() {
        // 0, which is also the value of a missing key, means no inactive-day limit; the no-matter
        // case compares with a resource value instead.
        return getInactiveDay() == 0;
    }

    public boolean isInactiveNoMatter() {
        return getInactiveDay() == getResources().getInteger(R.integer.tmnoti_inactive_day_no_matter);
    }

    public boolean hasMsgName() {
        return Utils.isNotEmptyText(getMsgName());
    }

    public boolean isWithinInterval(long showTime) {
        // The interval is compared directly against a millisecond difference, so it is in
        // milliseconds: shown 5000 ms ago with an interval of 3600000 gives true.
        return System.currentTimeMillis() - showTime < getTimeInterval();
    }

    @LayoutRes
    public int getLayoutRes() {
        @LayoutRes int layoutRes = R.layout.dia_tmnoti_img_txt_ad_btn2;
        do {
            TypedArray styleArray = getResources().obtainTypedArray(R.array.tmnoti_dia_styles);
            int styleIndex = getStyle();
            // A style outside the array, including a negative one, falls back to index 0, the
            // first entry of tmnoti_dia_styles.
            if (styleIndex < 0 || styleIndex >= styleArray.length())
                styleIndex = 0;
            // getResourceId returns the default layout when the entry at that index is not a
            // resource; the TypedArray is recycled afterwards, as Android requires.
            layoutRes = styleArray.getResourceId(styleIndex, R.layout.dia_tmnoti_img_txt_ad_btn2);
            styleArray.recycle();
        } while (false);
        return layoutRes;
    }

    public static NotiJsonAttribute fromJson(Context context, JSONObject json) {
        // Wraps the given object without copying, so edits through this wrapper change the
        // caller's JSON.
        return new NotiJsonAttribute(context, json);
    }
}
