/*
 * Wraps a JSONObject together with a Context and reads or writes its fields through keys given as
 * string resource IDs, so the actual key names come from app resources. Subclasses call the typed
 * getOpt helpers, which fall back to org.json defaults when a key is missing, and putOpt to write
 * back. The wrapped object is held by reference, so all wrappers built over the same JSONObject
 * see each other's changes.
 */
package com.soltator.tmnoti.attribute;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.IntegerRes;
import android.support.annotation.StringRes;

import com.soltator.tmnoti.Utils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAttribute {
    private Context context;
    private JSONObject json;

    protected BaseAttribute(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
    }

    protected Context getContext() {
        return context;
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * A missing key yields null rather than an empty string.
     */
    protected String getOptString(@StringRes int key) {
        return json.optString(getResourceString(key), null);
    }

    protected int getOptInt(@StringRes int key) {
        // A missing or non-numeric value reads as 0.
        return json.optInt(getResourceString(key));
    }

    protected int getOptIntWithDefault(@StringRes int key, @IntegerRes int defaultValueKey) {
        return json.optInt(getResourceString(key), getResources().getInteger(defaultValueKey));
    }

    protected Resources getResources() {
        return context.getResources();
    }

    protected long getOptLong(@StringRes int key) {
        return json.optLong(getResourceString(key));
    }

    protected float getOptFloat(@StringRes int key) {
        // A missing key gives NaN from optDouble, and the value stays NaN after the cast.
        return (float) json.optDouble(getResourceString(key));
    }

    protected JSONArray getOptJsonArray(@StringRes int key) {
        return json.optJSONArray(getResourceString(key));
    }

    protected JSONObject getOptJsonObject(@StringRes int key) {
        return json.optJSONObject(getResourceString(key));
    }

    protected String getResourceString(@StringRes int key) {
        return context.getString(key);
    }

    protected void putOpt(@StringRes int key, Object value) {
        try {
            // putOpt skips the write when the value is null; a JSONException is printed and
            // swallowed, leaving the object unchanged.
            json.putOpt(getResourceString(key), value);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    protected File getFileFromUrl(String url) {
        if (url == null || !url.toLowerCase().startsWith("http"))
            return null;
        return Utils.getFileForUrl(Utils.getImageFolder(context), url);
    }

    public String toJsonString() {
        return json.toString();
    }
}
