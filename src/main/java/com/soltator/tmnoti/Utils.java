/*
 * Static helpers shared by the library: a private preferences store, reading and saving streams,
 * downloading images into a cache folder keyed by the URL-encoded URL, JSON parsing, short color
 * expansion, turning component strings or URLs into intents, and logging gated by the verbose
 * flag. downloadFile and getFileForUrl build the same file name, so a downloaded image can later
 * be found from its URL alone. Empty text checks throughout also treat the literal string null as
 * empty.
 */
package com.soltator.tmnoti;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * The preferences file is named after the notification topic resource and holds state such as
     * the last accepted message time and the open notice JSON.
     */
    public static final SharedPreferences getPrefs(Context context) {

        return context.getSharedPreferences(context.getString(R.string.tmnoti_fcm_topic_show_notification), Context.MODE_PRIVATE);
    }

    @NonNull
    public static final String readStream(@NonNull InputStream in) throws IOException {

        // readLine drops line terminators, so the input a, newline, b is returned as ab.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }

        return sb.toString();
    }

    @NonNull
    public static File getImageFolder(Context context) {
        final File file = new File(context.getFilesDir(), context.getString(R.string.tmnoti_image_folder));
        if (!file.exists()) {
            // Creates only one directory level and ignores the result, so the returned folder may
            // not exist if creation failed.
            file.mkdir();
        }
        return file;
    }

    /**
     * The caller keeps ownership of in. A reported length that differs from the bytes read, or a
     * failed read or write, deletes the file.
     */
    public static void saveStream(File output, InputStream in, int totalLength) throws IOException {
        in = new BufferedInputStream(in);
        FileOutputStream fos = new FileOutputStream(output);
        int readLen;
        int total = 0;
        byte[] buffer = new byte[4096];
        try {
            while ((readLen = in.read(buffer)) != -1) {
                total += readLen;
                fos.write(buffer, 0, readLen);
            }
        } catch (IOException e) {
            // On a read or write error the partial file is closed and deleted before rethrowing,
            // so no truncated image is left behind.
            fos.close();
            output.delete();
            throw e;
        }
        logDebug(Utils.class, "下载文件 " + output + " 总大小 " + totalLength + " 实际大小 " + total);
        fos.flush();
        fos.close();

        // a negative length means the server did not report one
        if (totalLength >= 0 && total != totalLength) {
            output.delete();
        }
    }

    public static void downloadFile(File dir, String url) throws Exception {
        final String fileName = URLEncoder.encode(url);
        File file = new File(dir, fileName);
        // An existing file is reused without any network request.
        if (!file.exists()) {
            URL theUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) theUrl.openConnection();
            // Connect and read timeouts are each 20 seconds, that is 20000 ms.
            conn.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(20));
            conn.setReadTimeout((int) TimeUnit.SECONDS.toMillis(20));
            try {
                // Responses other than 200 write no file.
                if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                    saveStream(file, conn.getInputStream(), conn.getContentLength());
                }
            } finally {
                conn.disconnect();
            }
        }
    }

    @Nullable
    public static JSONObject parseJson(String json) {
        if (Utils.isNotEmptyText(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                TmNotiImpl.logException(e);
            }
        }
        return null;
    }


    public static File getFileForUrl(File dir, String url) {
        final String fileName = URLEncoder.encode(url);
        return new File(dir, fileName);
    }

    public static String expandShortColor(String color) {
        // Only four-character #rgb values are expanded, so #abc becomes #aabbcc while #ff0000 or
        // #abcd are returned unchanged.
        if (Utils.isNotEmptyText(color) && color.startsWith("#") && color.length() == 4) { //expand rgb short color
            return "#"
                    + color.substring(1, 2) + color.substring(1, 2)
                    + color.substring(2, 3) + color.substring(2, 3)
                    + color.substring(3, 4) + color.substring(3, 4);
        }

        return color;
    }

    public static ComponentName parseComponent(Context context, String stringComponent) {
        if (Utils.isNotEmptyText(stringComponent)) {
            final String delimiter = "/";
            // A string with no slash is a class in this app; package/class names another app, and
            // any parts after a second slash are ignored.
            String[] separatedComponent = stringComponent.split(delimiter);
            if (separatedComponent.length == 1) {
                // For example Main becomes this package plus .Main.
                separatedComponent[0] = qualifyClassName(context.getPackageName(), separatedComponent[0]);
                return new ComponentName(context, separatedComponent[0]);
            } else {
                String packageName = separatedComponent[0];
                // For example com.other/.Act becomes the component com.other with class
                // com.other.Act.
                separatedComponent[1] = qualifyClassName(packageName, separatedComponent[1]);

                return new ComponentName(packageName, separatedComponent[1]);
            }
        }

        return null;
    }

    public static Intent buildIntent(Context context, String stringComponent) {
        if (!Utils.isNotEmptyText(stringComponent)) {
            return null;
        }

        Intent ret;
        // Market and http or https URLs open with ACTION_VIEW; anything else is read as a
        // component name.
        if (isMarketUrl(stringComponent) || isHttpUrl(stringComponent)) {
            ret = new Intent(Intent.ACTION_VIEW, Uri.parse(stringComponent));
        } else {
            ComponentName c = parseComponent(context, stringComponent);
            if (c == null) {
                return null;
            }
            ret = new Intent();
            ret.setComponent(c);
        }

        return ret;
    }

    private static String qualifyClassName(String pkg, String clz) {
        // A class already starting with the package, or containing dots but not starting with one,
        // is returned as given.
        if (!clz.startsWith(pkg)) { //包体中不包括包名
            if (clz.startsWith(".")) { //以点号开头直接补充包名
                return pkg + clz;
            } else if (!clz.contains(".")) { //不包含任何点号则加入全路径补充包名
                return pkg + "." + clz;
            }
        }

        return clz;
    }

    public static boolean isEmptyText(@Nullable CharSequence text) {
        // TextUtils.isEmpty covers null and zero length; the extra check makes the text null count
        // as empty too.
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    public static boolean isNotEmptyText(CharSequence text) {
        return !isEmptyText(text);
    }

    public static <T> void logDebug(Class<T> clz, String content) {
        // Debug lines are written only when verbose logging is on, tagged TmNoti/ plus the simple
        // class name.
        if (TmNotiImpl.isVerboseLogging()) {
            String tag = "TmNoti/" + clz.getSimpleName();
            Log.i(tag, content);
        }
    }
    public static void logDebug(Object object, String content) {
        // Uses the runtime class of the object for the tag.
        logDebug(object.getClass(), content);
    }

    public static <T> void logInfo(Class<T> clz, String content) {
        // Unlike logDebug, always logs, tagged with the bare simple class name.
        Log.i(clz.getSimpleName(), content);
    }
    public static <T> void logInfo(Object object, String content) {
        logInfo(object.getClass(), content);
    }

    public static void startIntent(Context context, Intent intent) {
        try {
            // Failures such as no matching activity are logged instead of thrown.
            context.startActivity(intent);
        } catch (Exception e) {
            TmNotiImpl.logException(e);
        }
    }

    public static boolean isHttpUrl(String dest) {
        // Matches any text starting with http case-insensitively, which includes https.
        return isNotEmptyText(dest) && dest.toLowerCase().startsWith("http");
    }

    public static boolean isMarketUrl(String dest) {
        return isNotEmptyText(dest) && dest.toLowerCase().startsWith("market://details?id=");
    }

    public static String buildMarketUrl(String packageName) {
        return String.format(Locale.ENGLISH, "market://details?id=%s", packageName);
    }

}
