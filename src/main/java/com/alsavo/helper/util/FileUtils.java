/*
 * File helpers built on java.io.File and the platform's MimeTypeMap. They pick cache and files
 * directories with external storage preferred, copy files and streams, delete and measure
 * directory trees recursively, and map between extensions and MIME types. Copying, deleting and
 * cache clearing report failure as false instead of throwing.
 */
package com.alsavo.helper.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("WeakerAccess")
public final class FileUtils {

    /**
     * 获取缓存目录
     */
    @NonNull
    public static File getCacheDir(@NonNull Context context) {
        // getExternalCacheDir returns null when external storage is not available, so the internal
        // cache is the fallback.
        return context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
    }

    /**
     * 清除缓存
     */
    public static boolean clearCache(@NonNull Context context) {
        // The internal cache is cleared first; because of the short-circuit, a failure there
        // leaves the external cache untouched and returns false.
        return delete(context.getCacheDir()) && delete(context.getExternalCacheDir());
    }

    /**
     * 获取文件目录
     */
    @NonNull
    public static File getFilesDir(@NonNull Context context, @NonNull String type) {
        File externalFilesDir = context.getExternalFilesDir(type);
        return externalFilesDir == null ? context.getFilesDir() : externalFilesDir;
    }

    /**
     * 复制文件
     *
     * @param src  源文件
     * @param dest 目标文件
     */
    public static boolean copy(@NonNull File src, @NonNull File dest) {
        // Returns false without copying when the source is missing, the destination's parent
        // cannot be created, or an existing destination cannot be deleted first.
        if (!src.exists()
                || !(dest.getParentFile().exists() || dest.getParentFile().mkdirs())
                || dest.exists() && !dest.delete())
            return false;

        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(src);
            fileOutputStream = new FileOutputStream(dest);
            IOUtils.copy(fileInputStream, fileOutputStream);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.close(fileInputStream);
            IOUtils.close(fileOutputStream);
        }
    }

    /**
     * 复制流到文件里
     */
    public static boolean copy(@NonNull InputStream inputStream, @NonNull File dest) {
        if (!(dest.getParentFile().exists() || dest.getParentFile().mkdirs())
                || dest.exists() && !dest.delete())
            return false;

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(dest);
            IOUtils.copy(inputStream, fileOutputStream);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The caller's input stream is closed here too, on success and on failure, so it must
            // not be reused afterwards.
            IOUtils.close(inputStream);
            IOUtils.close(fileOutputStream);
        }
    }

    /**
     * 删除文件
     */
    public static boolean delete(@Nullable File file) {
        // A null or missing file counts as already deleted; something that is neither a file nor a
        // directory reports false.
        if (file == null || !file.exists()) return true;
        if (file.isFile()) return file.delete();
        if (!file.isDirectory()) return false;
        // Stops at the first child that fails, leaving later siblings as they were.
        for (File f : file.listFiles())
            if (!delete(f)) return false;
        return true;
    }

    /**
     * 获取文件大小
     */
    @SuppressWarnings("ConstantConditions")
    public static long getFileSize(@Nullable File file) {
        if (file == null || !file.exists())
            return 0;

        if (file.isFile())
            return file.length();

        if (!file.isDirectory())
            return 0;

        long size = 0;
        // Sums child sizes recursively, so nested directories contribute all of their files'
        // lengths.
        for (File f : file.listFiles()) {
            size += getFileSize(f);
        }
        return size;
    }

    @NonNull
    public static String getMime(@NonNull File file) {
        @SuppressWarnings("ConstantConditions")
        String ext = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // Unknown extensions fall back to the wildcard type.
        return mime == null ? "*/*" : mime;
    }

    @Nullable
    @SuppressWarnings("ConstantConditions")
    static String getExt(@Nullable String mime) {
        // Reverse of the lookup in getMime; MimeTypeMap returns null for a type it does not know.
        return mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
    }
}
