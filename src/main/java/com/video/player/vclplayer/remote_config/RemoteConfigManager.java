/*
 * Holds hot playlists and hot keywords read as JSON strings from Firebase Remote Config, in one
 * lazily created instance. The constructor parses whatever values are current, so the lists hold
 * defaults or earlier activated values before any fetch. fetchData starts a fetch with this object
 * as listener; on success onComplete activates the fetched values, and the activate success
 * listener parses them again into the same lists. The getters return those live lists rather than
 * copies, so callers see later refills.
 */
package com.video.player.vclplayer.remote_config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.video.player.vclplayer.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfigManager implements OnCompleteListener<Void> {
    public static final String TAG = "RemoteConfigManager";
    private FirebaseRemoteConfig remoteConfig;
    private static RemoteConfigManager instance;
    private Context context;
    /**
     * Filled in place by parseConfig, one entry per JSON object.
     */
    private ArrayList<PlayListItem> playLists = new ArrayList<>();
    private ArrayList<String> hotKeywords = new ArrayList<>();
    /**
     * Result of the most recent fetch, written by onComplete.
     */
    private boolean fetchSucceeded;

    private RemoteConfigManager(Context context) {
        this.context = context;
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build());
        // Defaults from the bundled XML resource give parseConfig values before any fetch has
        // completed.
        remoteConfig.setDefaults(R.xml.remote_config_default);
        parseConfig();
    }

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    // Created once under the class lock, with AdAppHelper.getContext() as the context.
                    instance = new RemoteConfigManager(AdAppHelper.getContext());
                }
            }
        }
        return instance;
    }

    public void fetchData() {
        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        long cacheExpiration = 3600; // 1 hour in seconds.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        // Completion arrives asynchronously in onComplete; a fetch inside the cache window can be
        // served from values already fetched.
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(this);
        Log.d(TAG, "fetchData");
    }


    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // A failed fetch only records the flag; the lists keep their current contents.
        fetchSucceeded = task.isSuccessful();
        if (fetchSucceeded) {
            Task<Boolean> activate = remoteConfig.activate();
            activate.addOnCanceledListener(RemoteConfigManager::onActivateCanceled);
            activate.addOnCompleteListener(completedTask -> logActivateResult(activate, completedTask));
            // Parsing runs on any successful activate, whether or not the activate changed a
            // value.
            activate.addOnSuccessListener(this::onActivated);
        }
    }

    private static void onActivateCanceled() {
        Log.d(TAG, "onCanceled: ");
    }

    private static void logActivateResult(Task<Boolean> activate, Task<Boolean> completedTask) {
        // A failed or cancelled activate has no result to read.
        boolean activated = activate.isSuccessful() && activate.getResult();
        Log.d(TAG, "onComplete: ");
        Log.d(TAG, "onComplete->activate:" + activated);
    }

    private void onActivated(Boolean activated) {
        parseConfig();
    }

    private void parseConfig() {
        // Each key holds a JSON array string, for example [{"title":"A","play_list_id":"p1"}] for
        // playlists and ["a","b"] for keywords.
        String playlists = remoteConfig.getString("hot_playlists");
        String hotKeywords = remoteConfig.getString("hot_keywords");
        try {
            JSONArray playListArray = new JSONArray(playlists);
            // An empty array keeps the previous entries; a non-empty one replaces them.
            if (playListArray.length() > 0) {
                this.playLists.clear();
            }
            for (int i = 0; i < playListArray.length(); i++) {
                JSONObject item = playListArray.getJSONObject(i);
                PlayListItem playListItem = new PlayListItem();
                playListItem.setTitle(item.getString("title"));
                playListItem.setPlayListId(item.getString("play_list_id"));
                this.playLists.add(playListItem);
            }
        } catch (Exception e) {
        }
        // Keywords are parsed in their own try, so an unparsable playlist value does not stop this
        // part.
        try {
            JSONArray hotKeywordArray = new JSONArray(hotKeywords);
            if (hotKeywordArray.length() > 0) {
                this.hotKeywords.clear();
            }
            for (int i = 0; i < hotKeywordArray.length(); i++) {
                this.hotKeywords.add(hotKeywordArray.getString(i));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the live list that parseConfig clears and refills.
     */
    public ArrayList<String> getHotKeywords() {
        return hotKeywords;
    }

    public ArrayList<PlayListItem> getPlayLists() {
        return playLists;
    }
}
