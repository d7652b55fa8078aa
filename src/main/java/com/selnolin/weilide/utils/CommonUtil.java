/*
 * Gathers small Android helpers: reading the app version, comparing dotted versions, measuring and
 * clearing cache directories, and copying text to the clipboard. The cache helpers walk the
 * internal cache directory, and the external one only while external storage is mounted. They use
 * the recursive folderSize and deleteChildren, and format totals with formatSize. The methods
 * share no state.
 */
package com.selnolin.weilide.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 版本号、缓存大小与清理、剪贴板
 */
public class CommonUtil {

    /**
     * 当前版本名，如 "1.0.2"
     */
    public static String getVersion(Context context) {
        try {
            // Flag 0 requests only the basic package info, which is enough to read versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (Exception e) {
            LogUtils.e("getVersion: " + e);
        }
        // "0" is returned when the lookup fails or the package has no version name.
        return "0";
    }

    /**
     * Compares dotted versions part by part as numbers; a missing part counts as 0, so "1.2"
     * equals "1.2.0" and "1.10.0" is newer than "1.9".
     */
    public static int compareVersion(String a, String b) {
        // split takes a regex, so the dot is escaped to split on a literal ".". Every part must be
        // a decimal integer, or parseInt throws NumberFormatException to the caller.
        String[] p1 = a.split("\\.");
        String[] p2 = b.split("\\.");
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            int n1 = i < p1.length ? Integer.parseInt(p1[i]) : 0;
            int n2 = i < p2.length ? Integer.parseInt(p2[i]) : 0;
            if (n1 != n2) {
                // Example: "1.10.0" against "1.9" ties on 1, then 10 beats 9, so the result is 1
                // with no need to read further parts.
                return n1 < n2 ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * 缓存大小（内部与外部缓存目录），如 "1.25MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir());
        // The external cache is counted only while storage is mounted, which matches what
        // clearAllCache can delete.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += folderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /**
     * 清除内部与外部缓存
     */
    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteChildren(context.getExternalCacheDir());
        }
    }

    /**
     * 复制文字到剪贴板并提示
     */
    public static void copyClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
            ToastUtil.showToast(context, "已复制到剪贴板");
        }
    }

    /**
     * Adds file lengths recursively. A null or missing path counts as 0, and an unreadable
     * directory whose listFiles returns null adds nothing.
     */
    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /**
     * Only the contents are removed, so the cache directory itself stays in place.
     */
    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Subdirectories are emptied first because File.delete fails on a directory
                    // that still has entries.
                    deleteChildren(child);
                }
                child.delete();
            }
        }
    }

    /**
     * Sizes under 1024 bytes report "0K". For example, 1536 bytes gives 1.5 KB and prints
     * "1.50KB", and 1310720 bytes prints "1.25MB".
     */
    private static String formatSize(long size) {
        double kb = size / 1024d;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024d;
        if (mb < 1) {
            // The double is converted exactly and then rounded half up to two places, so the text
            // always shows two decimals.
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024d;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
