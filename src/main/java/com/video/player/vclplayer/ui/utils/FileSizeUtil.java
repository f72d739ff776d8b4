/*
 * Measures a file, or a whole directory tree, in bytes and shows the total with a B, KB, MB or GB
 * suffix in steps of 1024. Small helpers rename a file, ask the media scanner to index a path and
 * take the last path segment. formatPathSize ties the size methods and formatSize together.
 */
package com.video.player.vclplayer.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class FileSizeUtil {
    private static final String logTag = "FileSizeUtil";

    /**
     * 调用此方法自动计算指定文件或指定文件夹的大小
     *
     * @param filePath 文件路径
     * @return 计算好的带B、KB、MB、GB的单位
     */
    public static String formatPathSize(String filePath) {
        File file = new File(filePath);
        long size = 0;
        // Any exception leaves size at 0, even partway through a directory, so an unreadable tree
        // prints "0B".
        try {
            if (file.isDirectory()) {
                size = getDirectorySize(file);
            } else {
                size = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(logTag, "获取文件大小失败!");
        }
        //格式化文件大小
        return formatSize(size);
    }

    /**
     * 获取指定文件大小
     */
    public static long getFileSize(File file) throws Exception {
        FileInputStream fis = null;
        long size = 0;
        if (file.exists()) {
            fis = new FileInputStream(file);
            // The size comes from the stream's channel. A missing file yields 0 instead of an
            // error.
            size = fis.getChannel().size();
            Log.i(logTag, "getFileSize: " + file.getAbsolutePath() + "  size" + size);
        } else {
            Log.i(logTag, "获取文件大小不存在!");
        }
        if (fis != null)
            fis.close();
        return size;
    }

    /**
     * 获取指定文件夹大小
     */
    public static long getDirectorySize(File f) throws Exception {
        long size = 0;
        // listFiles returns null for a path that is not a readable directory, which adds 0.
        // Subdirectories are summed recursively.
        File files[] = f.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size = size + getDirectorySize(files[i]);
                } else {
                    size = size + getFileSize(files[i]);
                }
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     * 格式化单位
     */
    public static String formatSize(long size) {
        String result = "";
        DecimalFormat df = new DecimalFormat("#.00");
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(decimalFormatSymbols);
        // Zero is handled first because "#.00" would format 0 as ".00". For example, 1536 is at
        // least 1024 and below 1048576, so 1536 / 1024 = 1.5 prints "1.50KB", while 500 prints
        // "500.00B". The separator is forced to '.' whatever the device locale.
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            result = df.format((double) size) + "B";
        } else if (size < 1048576) {
            result = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            result = df.format((double) size / 1048576) + "MB";
        } else {
            result = df.format((double) size / 1073741824) + "GB";
        }
        return result;
    }

    public static boolean renameFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        // renameTo reports failure by returning false, not by throwing.
        return oldFile.renameTo(newFile);
    }

    public static void notifyMediaScanner(Context context, String newPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(newPath));
        mediaScanIntent.setData(contentUri);
        // The broadcast asks the media scanner to index the file, so MediaStore queries such as
        // MediaUtils.scanVideos can find it.
        context.sendBroadcast(mediaScanIntent);
    }

    public static String getFileName(String allName) {
        int lastSlashIdx = allName.lastIndexOf('/');
        if (lastSlashIdx != -1) {
            // "/sdcard/Movies" gives "Movies". A trailing slash gives "", and so does a string
            // without '/'.
            return allName.substring(lastSlashIdx + 1, allName.length());
        }
        return "";
    }
}
