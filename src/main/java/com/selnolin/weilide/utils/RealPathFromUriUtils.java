/*
 * Resolves an image Uri to a file path. It checks, in order, the file scheme, document Uris from
 * the media and downloads providers, and plain content Uris. Every content lookup goes through
 * queryData, which reads the MediaStore DATA column of the first row. Any case it cannot resolve
 * returns null.
 */
package com.selnolin.weilide.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由图片 Uri 取得文件路径（file://、content://、文档 Uri）
 */
public class RealPathFromUriUtils {

    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already holds the path.
            return uri.getPath();
        }
        // Document Uris must be checked before the generic content branch, because they also use
        // the content scheme.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.providers.media.documents".equals(authority)) {
                // A media document id looks like "image:42", and the part after the colon is the
                // MediaStore row id. The lookup always goes to external images, whatever the type
                // prefix.
                String id = docId.split(":")[1];
                return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{id});
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // The id is appended to the public downloads Uri. An id that is not a number
                    // gives null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return queryData(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            // Document Uris from any other provider are not resolved.
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Ordinary content Uris are queried as they are, with no selection.
            return queryData(context, uri, null, null);
        }
        return null;
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        // Only the DATA column is requested. A provider without that column makes
        // getColumnIndexOrThrow throw, and the exception is caught and logged.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            LogUtils.e("getRealPathFromUri: " + e);
        } finally {
            // The cursor is closed in finally, so it is released even when the value is returned
            // from inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
