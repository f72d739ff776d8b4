/*
 * Holds the whole notice config JSON, whose list array holds the notice entries, and manages those
 * entries as a group. It wraps the entries as NotiJsonAttribute objects, orders them by priority,
 * applies an A/B choice among notices that share a group id, indexes them by notice id and saves
 * the running config to shared preferences. parseNotices must run before sortByPriority has any
 * effect, and before prepareRunningNotices and save, since those use the cached notices list. The
 * notice wrappers hold the same JSONObjects as the list array, so changes made through them reach
 * the saved JSON.
 */
package com.soltator.tmnoti.attribute;

import android.content.Context;
import android.util.Pair;

import com.soltator.tmnoti.R;
import com.soltator.tmnoti.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmNotiConfigAttribute extends BaseAttribute {
    /**
     * Filled lazily by parseNotices and kept afterwards; later changes to the list JSON are not
     * reflected here.
     */
    private List<NotiJsonAttribute> notices;
    /**
     * Filled lazily by indexByNoticeId with wrappers separate from those in notices, though over
     * the same JSONObjects.
     */
    private Map<String, NotiJsonAttribute> noticeMap;

    private TmNotiConfigAttribute(Context context, JSONObject json) {
        super(context, json);
    }

    public long getModifyTime() {
        return getOptLong(R.string.tmnoti_json_key_modify_time);
    }

    public int getStatusCode() {
        return getOptInt(R.string.tmnoti_json_key_status_code);
    }

    private JSONArray getListJson() {
        return getOptJsonArray(R.string.tmnoti_json_key_list);
    }

    private TmNotiConfigAttribute setListJson(JSONArray jsonArray) throws JSONException {
        getJson().put(getResourceString(R.string.tmnoti_json_key_list), jsonArray);
        return this;
    }

    public synchronized TmNotiConfigAttribute parseNotices() {
        if (notices == null) {
            JSONArray jsonArray = getListJson();
            // Expects the list key to hold an array; entries that are not objects are skipped.
            int size = jsonArray.length();
            notices = new ArrayList<>(size);
            for (int i = 0; i < size; ++i) {
                JSONObject notiJson = jsonArray.optJSONObject(i);
                if (notiJson != null)
                    notices.add(NotiJsonAttribute.fromJson(getContext(), notiJson));
            }
        }
        return this;
    }

    public List<NotiJsonAttribute> getNotices() {
        return notices;
    }

    public TmNotiConfigAttribute sortByPriority() {
        do {
            if (notices == null)
                break;
            Collections.sort(notices, new Comparator<NotiJsonAttribute>() {
                @Override
                public int compare(NotiJsonAttribute first, NotiJsonAttribute second) {
                    return compareByPriority(first, second);
                }

                public int compareByPriority(NotiJsonAttribute first, NotiJsonAttribute second) {
                    // Descending order: priorities 1, 5, 3 sort as 5, 3, 1. Collections.sort is
                    // stable, so equal priorities keep their list order.
                    return second.getPriority() - first.getPriority();
                }
            });
        } while (false);
        return this;
    }

    /**
     * The A/B test on the parsed notices: of each group only the notice pickWeightedPerGroup picks
     * stays; ungrouped notices all stay, in their order.
     */
    public synchronized TmNotiConfigAttribute prepareRunningNotices() {
        // Draws its own random value through pickWeightedPerGroup, independent of any draw made by
        // applyGroupSelection.
        final List<JSONObject> picked = pickWeightedPerGroup(groupNoticesById().second);
        final String keyGroupId = getResourceString(R.string.tmnoti_json_key_group_id);
        for (Iterator<NotiJsonAttribute> it = notices.iterator(); it.hasNext(); ) {
            JSONObject notice = it.next().getJson();
            // contains matches the same JSONObject instances, which works because the groups and
            // the notices both come from the list array's objects.
            if (Utils.isNotEmptyText(notice.optString(keyGroupId)) && !picked.contains(notice))
                it.remove();
        }
        return this;
    }

    private TmNotiConfigAttribute setNotices(List<NotiJsonAttribute> notices) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (NotiJsonAttribute notiObj : notices) {
            // Puts the wrapped objects themselves, in the current order of notices.
            jsonArray.put(jsonArray.length(), notiObj.getJson());
        }
        return setListJson(jsonArray);
    }

    public synchronized TmNotiConfigAttribute indexByNoticeId() {
        if (noticeMap == null) {
            JSONArray jsonArray = getListJson();
            final int size = jsonArray.length();
            noticeMap = new HashMap<>(size);
            for (int i = 0; i < size; ++i) {
                JSONObject notiJson = jsonArray.optJSONObject(i);
                if (notiJson != null) {
                    NotiJsonAttribute attr = NotiJsonAttribute.fromJson(getContext(), notiJson);
                    // Entries with an empty notice id are left out; a repeated id keeps the later
                    // entry.
                    if (Utils.isNotEmptyText(attr.getNoticeId()))
                        noticeMap.put(attr.getNoticeId(), attr);
                }
            }
        }
        return this;
    }

    public Map<String, NotiJsonAttribute> getNoticeMap() {
        return noticeMap;
    }

    public TmNotiConfigAttribute save() throws JSONException {
        // Rewrites the list from notices first, so the sorting and A/B removal are what get
        // stored; apply writes the preferences asynchronously.
        setNotices(notices);
        Utils.getPrefs(getContext())
                .edit()
                .putLong(getResourceString(R.string.tmnoti_sp_key_noti_cfg_update_time), getModifyTime())
                .putString(getResourceString(R.string.tmnoti_sp_key_running_noti_config), toJsonString())
                .apply();
        return this;
    }

    public static TmNotiConfigAttribute fromJson(Context context, JSONObject json) {
        return new TmNotiConfigAttribute(context, json);
    }

    public static TmNotiConfigAttribute loadRunning(Context context) {
        TmNotiConfigAttribute attr = null;
        do {
            String json = Utils.getPrefs(context).getString(context.getString(R.string.tmnoti_sp_key_running_noti_config), null);
            // Null when nothing was stored or parseJson gives no object.
            JSONObject obj = Utils.parseJson(json);
            if (obj == null)
                break;
            attr = fromJson(context, obj);
        } while (false);
        return attr;
    }

    public void applyGroupSelection() {
        // Unlike prepareRunningNotices, this edits the list JSON itself and leaves the cached
        // notices untouched; grouped picks move after all ungrouped entries.
        Pair<JSONArray, Map<String, List<JSONObject>>> pair = groupNoticesById();
        List<JSONObject> noticeList = pickWeightedPerGroup(pair.second);
        final JSONArray infoArray = pair.first;
        for (JSONObject obj : noticeList) {
            infoArray.put(obj);
        }
        // infoArray has the objects without group id plus at most one picked object per group
        putOpt(R.string.tmnoti_json_key_list, infoArray);
    }

    public Pair<JSONArray, Map<String, List<JSONObject>>> groupNoticesById() {
        JSONArray jsonArray = getListJson();
        JSONArray noGroupArray = new JSONArray();
        Map<String, List<JSONObject>> groupMap = new HashMap<>();
        final int size = jsonArray.length();
        for (int i = 0; i < size; ++i) {
            JSONObject obj = jsonArray.optJSONObject(i);
            if (obj == null)
                continue;
            // A missing group id reads as an empty string through optString, which isNotEmptyText
            // then tests.
            final String key = obj.optString(getResourceString(R.string.tmnoti_json_key_group_id));
            do {
                if (Utils.isNotEmptyText(key)) {
                    List<JSONObject> list = groupMap.get(key);
                    if (list == null) {
                        list = new ArrayList<>();
                        groupMap.put(key, list);
                    }
                    list.add(obj);
                } else {
                    noGroupArray.put(obj);
                }
            } while (false);
        }
        return Pair.create(noGroupArray, groupMap);
    }

    public List<JSONObject> pickWeightedPerGroup(Map<String, List<JSONObject>> groupMap) {
        List<JSONObject> noticeList = new ArrayList<>(groupMap.size());
        do {
            // One draw in 0..99 is shared by all groups, and within a group the first entry whose
            // running ratio sum exceeds it is picked. For example, ratios 30 and 70 with a draw of
            // 45 give 30 (no) then 100 (yes), so the second entry is picked. A group whose ratios
            // sum to at most the draw adds nothing, and a missing ratio counts as 0.
            final int randomValue = new Random().nextInt(100);
            for (List<JSONObject> list : groupMap.values()) {
                int ratioTotal = 0;
                for (JSONObject obj : list) {
                    ratioTotal += obj.optInt(getResourceString(R.string.tmnoti_json_key_group_ratio));
                    if (ratioTotal > randomValue) {
                        noticeList.add(obj);
                        break;
                    }
                }
            }
        } while (false);
        return noticeList;
    }
}
