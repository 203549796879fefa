/*
 * Turns a Uri into a local File. A file Uri maps straight to its path. For a content Uri, the
 * provider is first asked for a data column holding a path. If that fails, the content is copied
 * into the cache directory. The copy is named from the display name, or from the title plus an
 * extension for the Uri's MIME type. Any other scheme, a missing name or an I/O error gives null.
 */
package com.alsavo.helper.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Uri工具类
 */
public final class UriUtils {

    /**
     * 根据Uri返回File
     */
    @Nullable
    public static File getFile(@NonNull final Context context, @Nullable final Uri uri) {
        if (uri == null) {
            return null;
        }

        if (uri.getScheme().equalsIgnoreCase("file")) {
            return new File(uri.getPath());
        } else if (uri.getScheme().equalsIgnoreCase("content")) {
            File result = null;

            /*
             * 带有"_data"字段的Uri
             */
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                // The path is used only when a first row exists, the column is present and its
                // value is non-empty; otherwise result stays null and the copying fallback runs.
                if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0 && !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)))) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    result = new File(path);
                }
                cursor.close();
            }
            if (result != null) {
                return result;
            }

            /*
             * 处理一部分特殊Uri
             */
            String fileName = null;
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            ParcelFileDescriptor parcelFileDescriptor = null;
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Audio.Media.TITLE}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The display name wins. The title is used only when the display name is
                    // absent or empty, and only if an extension comes back for the provider's MIME
                    // type.
                    if (cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME) >= 0 && !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)))) {
                        fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    } else if (cursor.getColumnIndex(MediaStore.Audio.Media.TITLE) >= 0 && !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)))) {
                        String ext = FileUtils.getExt(context.getContentResolver().getType(uri));
                        if (ext != null) {
                            fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)) + "." + ext;
                        }
                    }
                }
                cursor.close();
            }
            if (fileName == null) {
                return null;
            }
            // Only the last path segment is kept, so the copy lands directly in the cache
            // directory.
            fileName = new File(fileName).getName();
            try {
                parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                if (parcelFileDescriptor == null) {
                    return null;
                }
                inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                int dotIndex = fileName.lastIndexOf('.');
                // The current time goes before the extension so repeated copies get distinct
                // names: "photo.jpg" becomes "photo-<millis>.jpg", and "notes" becomes
                // "notes-<millis>".
                result = new File(FileUtils.getCacheDir(context), dotIndex < 0 ? fileName + "-" + System.currentTimeMillis() : fileName.substring(0, dotIndex) + "-" + System.currentTimeMillis() + fileName.substring(dotIndex));
                // A same-named file is removed first; if it cannot be deleted the call returns
                // null.
                if (result.exists() && !result.delete()) {
                    return null;
                }
                outputStream = new FileOutputStream(result);
                IOUtils.copy(inputStream, outputStream);
            } catch (IOException ignored) {
                // Any read or write error makes the whole call return null.
                return null;
            } finally {
                // Both streams and the descriptor are closed on every path, including the early
                // returns inside try.
                IOUtils.close(inputStream);
                IOUtils.close(outputStream);
                IOUtils.close(parcelFileDescriptor);
            }
            return result;
        }
        return null;
    }
}
