/*
 * Fetches the notice configuration over HTTP, keeps a running copy as JSON in shared preferences,
 * and reads or edits that copy to choose notices to show and to track how often each was shown.
 * Many methods end by posting a message with an object to the message handler from TmNotiImpl, so
 * each stage hands its result on by message rather than calling the next stage directly. The
 * running config is a JSON object whose list key holds one JSON object per notice, matched by
 * notice id or msg name. Methods that rewrite the stored JSON are synchronized on this instance,
 * so their read-modify-write steps do not interleave.
 */
package com.soltator.tmnoti.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.soltator.tmnoti.MessageHandler;
import com.soltator.tmnoti.R;
import com.soltator.tmnoti.TmNotiImpl;
import com.soltator.tmnoti.TmNotiInitCallback;
import com.soltator.tmnoti.Utils;
import com.soltator.tmnoti.attribute.NotiJsonAttribute;
import com.soltator.tmnoti.attribute.TmNotiConfigAttribute;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class TmNotiConfig {

    private Context context;

    public TmNotiConfig(final Context context){
        this.context = context;
    }

    /**
     * A missing stored value reads as 0, so any positive update time needs an update.
     */
    public synchronized boolean isUpdateNeeded(final long updateTime){
        final SharedPreferences sp = Utils.getPrefs(context);
        final long savedUpdateTime = sp.getLong(context.getString(R.string.tmnoti_sp_key_noti_cfg_update_time), 0);
        // Strictly less: with a saved time of 1000, an update time of 1000 gives false and 1001
        // gives true.
        return savedUpdateTime < updateTime;
    }

    /**
     * Only an HTTP 200 response is read; any other code is logged and the method returns without
     * throwing, while network, timeout and JSON errors propagate to the caller.
     */
    public void fetchRemoteConfig() throws Exception {
        final String url = buildConfigUrl();
        Utils.logInfo(this, "拉取服务器地址:");
        Utils.logDebug(this, url);

        URL httpUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
        // Both the connect and read timeouts are 20 seconds, converted to milliseconds as the
        // connection API needs.
        conn.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(20));
        conn.setReadTimeout((int) TimeUnit.SECONDS.toMillis(20));
        if(HttpURLConnection.HTTP_OK == conn.getResponseCode()){
            final String result;
            try {
                // The connection is disconnected whether or not reading succeeds; JSON parsing
                // comes after, so a malformed body still throws.
                result = Utils.readStream(conn.getInputStream());
            } finally {
                conn.disconnect();
            }
            Utils.logInfo(this, "拉取成功:");
            Utils.logDebug(this, result);
            final JSONObject json = new JSONObject(result);
            final TmNotiConfigAttribute attr = TmNotiConfigAttribute.fromJson(context, json);

            // The body carries its own status code, checked apart from the HTTP one; a body status
            // other than 200 throws even on an HTTP 200.
            if(attr.getStatusCode() != 200){
                throw new Exception("拉取失败: 状态码不是200");
            }else {
                // Nothing is saved in this method; the parsed attribute is only posted on for the
                // A/B test check.
                TmNotiImpl.getInstance(context).getMessageHandler()
                        .postMessageWithObject(R.integer.tmnoti_msg_check_to_generate_ab_test, attr);

                final long modifyTime = attr.getModifyTime();
                final String successLog = context.getString(R.string.tmnoti_log_event_key_fetch_remote_config_success);
                // The config's modify time is logged as the value of the fetch-success event.
                TmNotiImpl.getInstance(context).logLongEvent(successLog, modifyTime);
            }
        }else{
            Utils.logInfo(this, "拉取失败: http response code"+conn.getResponseCode());
            conn.disconnect();
        }
    }

    @NonNull
    public String buildConfigUrl() throws Exception {
        final String packageName = context.getPackageName();
        // Throws if the package cannot be found, which aborts the URL build and so the fetch.
        final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        final StringBuilder sb = new StringBuilder();
        final String urlBaseDefault = context.getString(R.string.tmmoti_url_base_default);
        final String keyBase = context.getString(R.string.tmnoti_frc_key_tmnoti_url_base);
        final String urlBase = FirebaseRemoteConfig.getInstance().getString(keyBase);

        sb.append(Utils.isNotEmptyText(urlBase)? urlBase : urlBaseDefault);
        sb.append("?");
        sb.append(context.getString(R.string.tmnoti_url_para_language));
        sb.append("=");
        sb.append(Locale.getDefault().getLanguage());
        sb.append("&");
        sb.append(context.getString(R.string.tmnoti_url_para_version));
        sb.append("=");
        sb.append(packageInfo.versionName);
        sb.append("&");
        sb.append(context.getString(R.string.tmnoti_url_para_pk_name));
        sb.append("=");
        sb.append(packageName);
        sb.append("&");
        sb.append(context.getString(R.string.tmnoti_url_para_country_code));
        sb.append("=");
        // Empty when no country code has been stored, giving an empty parameter value.
        sb.append(TmNotiImpl.getInstance(context).getCountryCodeDetector().getCountryCode());
        sb.append("&");
        sb.append(context.getString(R.string.tmnoti_url_para_version_code));
        sb.append("=");
        sb.append(packageInfo.versionCode);
        if(TmNotiImpl.isDebugMode()){
            sb.append("&");
            sb.append(context.getString(R.string.tmnoti_url_para_debug));
            sb.append("=1");
        }
        return  sb.toString();
    }

    /**
     * Notices are parsed and prepared before the attribute is posted on to the running-config
     * stage.
     */
    public void generateRunningConfig(final TmNotiConfigAttribute attr) throws Exception {
        attr.parseNotices()
                .prepareRunningNotices();
        TmNotiImpl.getInstance(context).getMessageHandler()
                .postMessageWithObject(R.integer.tmnoti_msg_generate_running_config, attr);
    }

    /**
     * Every incoming notice starts with show count and time zeroed, then notices whose id also
     * exists in the stored running config get the stored values back; for example, stored A at
     * count 3 plus a new config with A and B gives A 3 and B 0.
     */
    public synchronized void updateRunningConfig(final TmNotiConfigAttribute attr) throws Exception {
        // 清空显示数据
        for (NotiJsonAttribute notice : attr.getNotices()){
            notice.setShowCount(0).setShowTime(0);
        }

        // 刷新，清空任务
        final MessageHandler msgHlr = TmNotiImpl.getInstance(context).getMessageHandler();
        // Pending config and image fetch messages are cancelled before saving, so queued work for
        // the previous config does not run after it.
        msgHlr.cancelMessage(R.integer.tmnoti_msg_fetch_noti_config);
        msgHlr.cancelMessage(R.integer.tmnoti_msg_fetch_noti_bgimg);
        msgHlr.cancelMessage(R.integer.tmnoti_msg_fetch_noti_img);
        msgHlr.cancelMessage(R.integer.tmnoti_msg_fetch_noti_action_bgimg);

        // 与之前配置对比, 找回之前显示数据
        final TmNotiConfigAttribute cfgAttr = TmNotiConfigAttribute.loadRunning(context);
        // With no running config stored yet, every incoming notice keeps the zeroed counts.
        if(cfgAttr != null) {
            final Map<String, NotiJsonAttribute> oldNotices = cfgAttr.indexByNoticeId().getNoticeMap();
            final Map<String, NotiJsonAttribute> newNotices = attr.indexByNoticeId().getNoticeMap();

            for (Map.Entry<String, NotiJsonAttribute> entry : newNotices.entrySet()) {
                NotiJsonAttribute old = oldNotices.get(entry.getKey());
                if (old == null) {
                    continue;
                }
                // Only notices kept under the same id carry their display history over; notices
                // dropped from the new config are discarded with the old config.
                entry.getValue().setShowCount(old.getShowCount()).setShowTime(old.getShowTime());
            }
        }
        // 更新本地存储数据
        attr.save();
        // 开始获取配置图片
        TmNotiImpl.getInstance(context).getMessageHandler()
                .postMessageWithObject(R.integer.tmnoti_msg_check_local_image, attr);
    }

    /**
     * Posts one fetch message per notice rather than downloading here, so each image fetch is
     * handled separately.
     */
    public void fetchAllImages(final TmNotiConfigAttribute attr) throws Exception {
        for(NotiJsonAttribute notice : attr.getNotices()){
            TmNotiImpl.getInstance(context).getMessageHandler()
                    .postMessageWithObject(R.integer.tmnoti_msg_fetch_noti_all_img, notice);
        }
    }

    public synchronized void checkNotificationsReady() throws Exception {
        final TmNotiConfigAttribute cfgAttr = TmNotiConfigAttribute.loadRunning(context);
        // Returns quietly when nothing is stored, so it is safe to call before any config exists.
        if(cfgAttr == null){
            return;
        }
        // One readiness check is posted per stored notice, in list order.
        for(NotiJsonAttribute notice : cfgAttr.parseNotices().getNotices()){
            TmNotiImpl.getInstance(context).getMessageHandler()
                    .postMessageWithObject(R.integer.tmnoti_msg_check_notification_ready, notice);
        }
    }

    /**
     * When the last trigger time is not today, every stored notice's show count and show time are
     * set to 0; a missing stored time reads as 0, which is never today, so the first call resets.
     */
    public synchronized void resetDailyCounters() throws Exception {
        final SharedPreferences sp = Utils.getPrefs(context);
        final String keyLastTriggerTime = context.getString(R.string.tmnoti_sp_key_last_trigger_time);
        final long lastTriggerTime = sp.getLong(keyLastTriggerTime, 0);
        if(!DateUtils.isToday(lastTriggerTime)) {
            final String keyRunningConfig = context.getString(R.string.tmnoti_sp_key_running_noti_config);
            final String jsonStr = sp.getString(keyRunningConfig, null);
            if (jsonStr != null) {
                // A malformed stored string or a missing list key throws here and skips the
                // timestamp write below.
                final JSONObject config = new JSONObject(jsonStr);
                //Updates all daily noticeCounts
                final JSONArray configList = config.getJSONArray(context.getString(R.string.tmnoti_json_key_list));
                String showCount = context.getString(R.string.tmnoti_json_key_show_count);
                String showTime = context.getString(R.string.tmnoti_json_key_show_time);

                for (int i = 0; i < configList.length(); i++) {
                    JSONObject content = configList.getJSONObject(i);
                    content.put(showCount, 0).put(showTime, 0);
                }
                sp.edit().putString(keyRunningConfig, config.toString()).apply();
            }
        }
        // Written on every successful call, reset or not, so later calls on the same day skip the
        // reset.
        sp.edit().putLong(keyLastTriggerTime, System.currentTimeMillis()).apply();
    }

    /**
     * Zero until a notification has been recorded as shown; recordNotificationShown writes this
     * value.
     */
    public synchronized long getShowNotificationTime(){
        final SharedPreferences sp = Utils.getPrefs(context);
        final String keyShowNotificationTime = context.getString(R.string.tmnoti_sp_key_show_notification_time);
        return sp.getLong(keyShowNotificationTime, 0);
    }

    /**
     * Finds the first stored notice whose notice-id field equals the given id, raises its show
     * count by one, and sets its show time and the global show time to now; a missing config, list
     * or match returns without writing.
     */
    private synchronized void recordNotificationShown(final String noticeId) throws Exception {
        final String keyNoticeId = context.getString(R.string.tmnoti_json_key_notice_id);
        final SharedPreferences sp = Utils.getPrefs(context);
        final String keyRunningConfig = context.getString(R.string.tmnoti_sp_key_running_noti_config);
        final String jsonStr = sp.getString(keyRunningConfig, null);
        if(jsonStr == null){
            return;
        }

        final JSONObject json = Utils.parseJson(jsonStr);
        if(json == null){
            return;
        }

        final JSONArray notices = json.optJSONArray(context.getString(R.string.tmnoti_json_key_list));
        if(notices == null){
            return;
        }

        final int count = notices.length();
        JSONObject target = null;
        for (int i = 0; i < count; i ++){
            final JSONObject notice = notices.optJSONObject(i);
            if(notice == null){
                continue;
            }else if(!noticeId.equals(notice.optString(keyNoticeId))){
                continue;
            }else{
                target = notice;
                break;
            }
        }
        if(target == null){
            return;
        }

        final String showCountKey = context.getString(R.string.tmnoti_json_key_show_count);
        final String showTimeKey = context.getString(R.string.tmnoti_json_key_show_time);
        // A missing count reads as 0, so a first show stores 1; a stored 2 becomes 3.
        final int showCount = target.optInt(showCountKey);
        target.put(showTimeKey, System.currentTimeMillis()).put(showCountKey, showCount + 1);

        final String keyShowNotificationTime = context.getString(R.string.tmnoti_sp_key_show_notification_time);
        // Both values are written in one apply, so the notice's count and the global show time are
        // stored together.
        sp.edit()
                .putString(keyRunningConfig, json.toString())
                .putLong(keyShowNotificationTime, System.currentTimeMillis())
                .apply();
    }

    public synchronized void onNotificationShown(final TmNotiInitCallback.TmNotiAttribute attr) throws Exception {
        recordNotificationShown(attr.getNoticeId());
    }

    /**
     * Posts a readiness check for only the first notice whose msg name equals the argument; an
     * empty argument, no running config or no match posts nothing.
     */
    public void showByMsgName(final String msgName) throws Exception {
        if(!Utils.isNotEmptyText(msgName)){
            return;
        }

        final JSONObject configJson = getRunningConfig();
        if(configJson == null){
            return;
        }

        // Unlike the opt lookups elsewhere, a missing list key throws here.
        final JSONArray configList = configJson.getJSONArray(context.getString(R.string.tmnoti_json_key_list));
        final int total = configList.length();
        for (int i = 0; i < total; i ++){
            JSONObject content = configList.getJSONObject(i);
            NotiJsonAttribute attr = NotiJsonAttribute.fromJson(context, content);
            String mn = attr.getMsgName();
            if(!Utils.isNotEmptyText(mn) || !mn.equals(msgName)){
                continue;
            }

            // For the update message the style becomes the index of the update layout in the
            // styles array; if that layout is third, the style is 2, and if it is absent the style
            // is left unchanged.
            if(context.getString(R.string.tmnoti_msg_name_update).equals(mn)){
                TypedArray ta = context.getResources().obtainTypedArray(R.array.tmnoti_dia_styles);
                for (int j = 0; j < ta.length(); j ++) {
                    if(ta.getResourceId(j, 0) == R.layout.dia_tmnoti_update){
                        attr.setStyle(j);
                        break;
                    }
                }
                // The typed array is recycled as soon as the index has been found.
                ta.recycle();
            }

            TmNotiImpl.getInstance(context).getMessageHandler()
                    .postMessageWithObject(R.integer.tmnoti_msg_check_notification_ready, attr);
            break;
        }
    }

    /**
     * Same scan as showByMsgName but matched on notice id, and with no style change.
     */
    public void showByNoticeId(final String noticeId) throws Exception {
        if(!Utils.isNotEmptyText(noticeId)){
            return;
        }

        final JSONObject configJson = getRunningConfig();
        if(configJson == null){
            return;
        }

        final JSONArray configList = configJson.getJSONArray(context.getString(R.string.tmnoti_json_key_list));
        final int total = configList.length();
        for (int i = 0; i < total; i ++){
            JSONObject content = configList.getJSONObject(i);
            NotiJsonAttribute attr = NotiJsonAttribute.fromJson(context, content);
            String ni = attr.getNoticeId();
            if(!Utils.isNotEmptyText(ni) || !ni.equals(noticeId)){
                continue;
            }

            TmNotiImpl.getInstance(context).getMessageHandler()
                    .postMessageWithObject(R.integer.tmnoti_msg_check_notification_ready, attr);
            break;
        }
    }

    /**
     * Matches a notice on either its id or its msg name, and the first match in list order wins;
     * if notice 1's msg name and notice 2's id both equal the argument, notice 1 is posted.
     */
    public void showByNoticeIdOrMsgName(final String arg) throws Exception {
        if(!Utils.isNotEmptyText(arg)){
            return;
        }

        final JSONObject configJson = getRunningConfig();
        if(configJson == null){
            return;
        }

        final JSONArray configList = configJson.getJSONArray(context.getString(R.string.tmnoti_json_key_list));
        final int total = configList.length();
        for (int i = 0; i < total; i ++){
            JSONObject content = configList.getJSONObject(i);
            NotiJsonAttribute attr = NotiJsonAttribute.fromJson(context, content);
            String ni = attr.getNoticeId();
            String mn = attr.getMsgName();
            if((!Utils.isNotEmptyText(ni) || !ni.equals(arg))
            && (!Utils.isNotEmptyText(mn) || !mn.equals(arg))){
                continue;
            }

            TmNotiImpl.getInstance(context).getMessageHandler()
                    .postMessageWithObject(R.integer.tmnoti_msg_check_notification_ready, attr);
            break;
        }
    }

    @Nullable
    public JSONObject getRunningConfig() {
        final SharedPreferences sp = Utils.getPrefs(context);
        // Each call reads the stored string again, so callers see the latest saved config.
        return loadRunningConfig(sp);
    }

    @Nullable
    private JSONObject loadRunningConfig(final SharedPreferences sp) {
        final String keyRunningConfig = context.getString(R.string.tmnoti_sp_key_running_noti_config);
        final String jsonStr = sp.getString(keyRunningConfig, null);
        // A missing key passes null to the parser.
        return Utils.parseJson(jsonStr);
    }

    /**
     * Reports each stored notice as a chance event at most once an hour; with a last report at
     * 10:00, a call at 10:59 returns and one at 11:00 proceeds.
     */
    public void reportPendingChances() throws Exception {
        final SharedPreferences sp = Utils.getPrefs(context);
        final String keyReportTime = context.getString(R.string.tmnoti_sp_key_report_tmnoti_time);
        final long reportTime = sp.getLong(keyReportTime, 0);
        if(System.currentTimeMillis() - reportTime < TimeUnit.HOURS.toMillis(1)){
            return;
        }

        final JSONObject config = loadRunningConfig(sp);
        if (config == null){
            return;
        }

        final JSONArray list = config.optJSONArray(context.getString(R.string.tmnoti_json_key_list));
        // An absent or empty config returns before the report time is stamped, so the next call
        // tries again.
        if(list == null || list.length() <= 0){
            return;
        }

        for (int i = 0; i < list.length(); i ++){
            final JSONObject chance = list.optJSONObject(i);
            if(chance == null){
                continue;
            }

            TmNotiImpl.getInstance(context).logNotificationEvent(R.string.tmnoti_log_event_key_chance, chance);
        }
        // The report time is stamped only after all notices have been logged.
        sp.edit().putLong(keyReportTime, System.currentTimeMillis()).apply();
    }

    /**
     * Returns the JSON object of the first stored notice whose non-empty msg name equals the
     * argument, or null when the config, its list or a match is missing.
     */
    public JSONObject findConfigByMsgName(final String messageName) {
        final JSONObject config = getRunningConfig();
        if(config == null){
            return null;
        }

        final JSONArray array = config.optJSONArray(context.getString(R.string.tmnoti_json_key_list));
        if(array == null){
            return null;
        }

        final String keyMsgName = context.getString(R.string.tmnoti_json_key_msg_name);
        for (int i = 0; i < array.length(); i ++){
            final JSONObject noti = array.optJSONObject(i);
            if(noti == null){
                continue;
            }

            String msgName = noti.optString(keyMsgName);
            if(!Utils.isNotEmptyText(msgName)){
                continue;
            }

            if(msgName.equals(messageName)){
                return noti;
            }
        }

        return null;
    }

    /**
     * Shows the update notice from the running config; if the styles array holds the update
     * layout, it also sets that style index, a market link for this package and forced mode.
     */
    public void checkUpdateNotification() throws Exception {
        final JSONObject update = findConfigByMsgName(context.getString(R.string.tmnoti_msg_name_update));
        if(update == null){
            return;
        }

        final NotiJsonAttribute attribute = NotiJsonAttribute.fromJson(context, update);
        final TypedArray styles = context.getResources().obtainTypedArray(R.array.tmnoti_dia_styles);
        final int count = styles.length();
        for(int i = 0; i < count; i ++){
            // The fallback resource id only applies to entries that hold no resource, and it
            // differs from the update layout, so such entries never match.
            if(styles.getResourceId(i, R.layout.dia_tmnoti_img_txt_ad_btn2) == R.layout.dia_tmnoti_update){
                attribute.setStyle(i);
                attribute.setIntent(Utils.buildMarketUrl(context.getPackageName()));
                attribute.setForced(true);
                break;
            }
        }
        styles.recycle();
        // Posted even when the update layout was not found, so the notice keeps its configured
        // style.
        TmNotiImpl.getInstance(context).getMessageHandler()
                .postMessageWithObject(R.integer.tmnoti_msg_check_notification_ready, attribute);
    }

    /**
     * Notices are parsed and sorted in place before the attribute is posted on.
     */
    public void sortByPriority(final TmNotiConfigAttribute attr) {
        attr.parseNotices().sortByPriority();
        TmNotiImpl.getInstance(context).getMessageHandler()
                .postMessageWithObject(R.integer.tmnoti_msg_sort_tmnoti_by_priority, attr);
    }
}
