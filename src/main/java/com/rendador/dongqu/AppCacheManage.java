/*
 * Measures and empties an app cache folder. getAppCacheSize walks the cache directory recursively,
 * sums the file lengths and shows the total with one decimal and a binary unit, while clearCache
 * deletes everything below a given folder, depth-first.
 */
package com.rendador.dongqu;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

public class AppCacheManage {

    /**
     * Size of the cache folder (the one SettingActivity clears), e.g. "1.2MB".
     */
    public static String getAppCacheSize(Context context) {
        return formatSize(getFolderSize(context.getCacheDir()));
    }

    /**
     * Empties the folder; the folder itself stays.
     */
    public static void clearCache(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A directory is emptied before its own delete call, because File.delete only removes
            // empty directories; a file that cannot be deleted stays and nothing reports it.
            if (file.isDirectory()) {
                clearCache(file);
            }
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles gives null when the path is not a readable directory, and that counts as 0
        // bytes.
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.0");
        // Each threshold is 1024 times the last: 1536 bytes gives 1.5KB, exactly 1024 gives 1.0KB
        // and 500 gives 500.0B.
        if (size < 1024) {
            return format.format(size) + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / 1024.0 / 1024.0) + "MB";
        } else {
            return format.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
        }
    }
}
