/*
 * Stream helpers: copy moves an input stream into an output stream through an 8 KB buffer until
 * read returns -1, then flushes and leaves both streams open for the caller; close shuts a
 * possibly null Closeable and ignores its IOException.
 */
package com.alsavo.helper.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressWarnings("WeakerAccess")
public final class IOUtils {

    /**
     * 把输入流的内容全部写入输出流，两个流都不关闭
     */
    public static void copy(@NonNull InputStream in, @NonNull OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        out.flush();
    }

    /**
     * 关闭，可为null，忽略关闭时的异常
     */
    public static void close(@Nullable Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
