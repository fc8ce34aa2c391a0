/*
 * Turns a content, file or document Uri into a filesystem path string. Plain Uris, and all Uris
 * below API 19, use their path for the file scheme or otherwise query the provider's data column.
 * Document Uris are split by authority into external storage, downloads and media cases, and each
 * case turns the document id into a path or a row to query. The result is "" when an input is null
 * or no case matches, and null when a query finds no row.
 */
package meltavik.best.libfacestickercamera.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriPathResolver {

    /**
     * 根据Android SDK的版本解析出图库Uri的物理路径
     * @param context 当前上下文
     * @param fileUri 图库链接
     * @return 文件物理路径
     */
    public static String getFilePath(Context context, Uri fileUri) {
        String filePath = "";

        if (context == null || fileUri == null) {
            return filePath;
        }

        // DocumentsContract needs API 19; the short-circuit || runs isDocumentUri only when the
        // SDK is at least 19.
        if (Build.VERSION.SDK_INT < 19 || !DocumentsContract.isDocumentUri(context, fileUri)) {
            String scheme = fileUri.getScheme();
            if ("file".equalsIgnoreCase(scheme)) {
                filePath = fileUri.getPath();
            } else {
                filePath = getDataColumn(context, fileUri, null, null);
            }
        } else {
            String docId = DocumentsContract.getDocumentId(fileUri);
            if (isExternalStorageDocument(fileUri)) {
                // A docId of "primary:DCIM/a.jpg" becomes the external storage directory plus
                // "/DCIM/a.jpg"; any other volume prefix leaves the path empty.
                String[] split = docId.split(":");
                if (split.length >= 2) {
                    String type = split[0];
                    if ("primary".equalsIgnoreCase(type)) {
                        filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                }
            } else if (isDownloadsDocument(fileUri)) {
                // The downloads document id is parsed as a number, so a non-numeric id throws
                // NumberFormatException out of this method.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                filePath = getDataColumn(context, contentUri, null, null);
            } else if (isMediaDocument(fileUri)) {
                Uri contentUri = null;
                // "image:42" selects the Images table and the row whose _id is 42.
                String[] split = docId.split(":");
                if (split.length >= 2) {
                    String type = split[0];
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    String selection = "_id=?";
                    String[] selectionArgs = new String[] {
                        split[1]
                    };
                    // Other media types (a generic document) have no table here and leave "".
                    if (contentUri != null) {
                        filePath = getDataColumn(context, contentUri, selection, selectionArgs);
                    }
                }
            }
        }

        return filePath;
    }

    /**
     * 判断Uri是否来源于外部存储
     * @param uri 图片链接
     * @return true，图片链接来源于外部存储
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * 判断Uri是否来源于下载内容
     * @param uri 图片链接
     * @return true，图片链接来源于下载内容
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * 判断Uri是否来源于媒体文件
     * @param uri 图片链接
     * @return true，图片链接来源于媒体文件
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 从Uri中提取物理路径
     * @param context 上下文
     * @param uri 图片链接
     * @param selection 查询条件
     * @param selectionArgs 查询条件参数
     * @return 文件物理路径
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // Uses the Images DATA column name for every table queried, including video, audio and
        // downloads.
        String column = MediaStore.Images.Media.DATA;
        String[] projection = { column };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // Only the first matching row is read; no row or a null cursor falls through to return
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        } finally {
            // The cursor is closed even when the query or the column lookup throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

}
