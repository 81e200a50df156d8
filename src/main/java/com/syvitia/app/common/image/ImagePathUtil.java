/*
 * Turns a content Uri into a file path by querying the MediaStore data column. Media document Uris
 * are looked up by their row id among external images, download document Uris go through the
 * public downloads table, and any other Uri is queried directly.
 */
package com.syvitia.app.common.image;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path of a picked image: document Uris (API 19+) through their media id, others through
 * the MediaStore data column. null when the path can't be found.
 */
public final class ImagePathUtil {

    public static String getPathFromUriKitKat(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // A media document id has the form type:id, such as image:42, so the part after the
            // colon is the row id matched against _ID.
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{id});
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.downloads.documents".equals(uri.getAuthority())) {
            long downloadId;
            try {
                // A download id that is not a plain number gives null rather than a lookup by a
                // made-up id.
                downloadId = Long.parseLong(DocumentsContract.getDocumentId(uri));
            } catch (NumberFormatException e) {
                return null;
            }
            Uri content = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                    downloadId);
            return queryData(context, content, null, null);
        }
        return getPathFromUriLegacy(context, uri);
    }

    public static String getPathFromUriLegacy(Context context, Uri uri) {
        return queryData(context, uri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor on every path, and a null cursor is allowed because
        // Java skips close for null resources.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            // Any query failure, such as a missing permission or a provider without the data
            // column, gives null, the same as an empty result.
            return null;
        }
        return null;
    }
}
