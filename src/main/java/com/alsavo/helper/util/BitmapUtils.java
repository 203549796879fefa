/*
 * Reads an image file and returns its bytes re-encoded as JPEG, decoded smaller and compressed
 * harder when the image is large.
 */
package com.alsavo.helper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@SuppressWarnings("WeakerAccess")
public final class BitmapUtils {

    /**
     * Decodes twice: bounds only to choose the sample size, then pixels. Images over 1920 px on
     * either side are decoded at half size. A file that does not decode is returned as it is.
     */
    public static byte[] comfortBitmap(@NonNull File bitmapFile) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        FileInputStream boundsStream = new FileInputStream(bitmapFile);
        try {
            // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight
            // are filled in.
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            IOUtils.close(boundsStream);
        }
        options.inSampleSize = 1;
        if (options.outWidth > 1920 || options.outHeight > 1920)
            options.inSampleSize = 2;
        // The same options object is reused for the pixel decode below, so bounds-only mode must
        // be switched off here.
        options.inJustDecodeBounds = false;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap bitmap;
        FileInputStream pixelStream = new FileInputStream(bitmapFile);
        try {
            bitmap = BitmapFactory.decodeStream(pixelStream, null, options);
        } finally {
            IOUtils.close(pixelStream);
        }
        if (bitmap == null) {
            FileInputStream rawStream = new FileInputStream(bitmapFile);
            try {
                IOUtils.copy(rawStream, byteArrayOutputStream);
            } finally {
                IOUtils.close(rawStream);
            }
            return byteArrayOutputStream.toByteArray();
        }

        // Quality drops to 70 only when the decoded byte count divided by 32 exceeds 524,288. A
        // 1920 by 1920 bitmap at the default 4 bytes per pixel has 14,745,600 bytes, which gives
        // 460,800 and so quality 100.
        long size = bitmap.getByteCount() / 32;
        bitmap.compress(Bitmap.CompressFormat.JPEG, size > 512 * 1024 ? 70 : 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

}
