package com.alsavo.helper.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.widget.Toast;

import java.io.File;

@SuppressWarnings("WeakerAccess")
public final class ActivityUtils {

    /**
     * 用其他应用打开文件
     */
    public static void openFileActivity(@NonNull Context context, @NonNull File file) {
        openViewActivity(context, file, FileUtils.getMime(file));
    }

    /**
     * 打开安装apk的界面
     */
    public static void openInstallApkActivity(@NonNull Context context, @NonNull File apk) {
        openViewActivity(context, apk, "application/vnd.android.package-archive");
    }

    /**
     * 打开本应用的设置界面，用于手动授予权限
     */
    public static void openPermissionControlActivity(@NonNull Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void openViewActivity(Context context, File file, String mime) {
        // The files are handed on as file:// Uris, as DownloadUtils and LocalDocumentActivity
        // do; the VM policy that forbids them from API 24 on is relaxed for that.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), mime)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
