/*
 * Deletes a directory tree bottom-up and reads a media file's duration in whole seconds. Both
 * methods report failure through their return value (false or 0) instead of passing an exception
 * on.
 */
package com.selnolin.weilide.utils;

import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 删除目录及其中的全部文件
     *
     * @return 是否已删除
     */
    public static boolean deleteDirectory(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return false;
        }
        // A plain file path also works here, because deleteFile then just deletes that one file.
        return deleteFile(dir);
    }

    /**
     * Depth-first, because File.delete fails on a non-empty directory. Results for children are
     * ignored, so the return value only covers the top entry, which stays in place if any child
     * could not be removed.
     */
    private static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error or when access is denied. Such a directory is
            // then deleted only if it is already empty.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 本地音视频的时长（秒），读不出时为 0
     */
    public static int getLocalVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // METADATA_KEY_DURATION is in milliseconds and the division truncates, so 2999 ms
            // gives 2 seconds.
            return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
        } catch (Exception e) {
            // A bad path, an unreadable file or non-numeric metadata all give 0.
            return 0;
        } finally {
            // release runs in finally so the native retriever is freed on every path. An exception
            // from release is swallowed so it cannot replace the value being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
