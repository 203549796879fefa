/*
 * Turns an Android DownloadManager download into an RxJava source. If saveFile already exists,
 * both methods finish at once without downloading. Otherwise they enqueue a request that writes to
 * saveFile and wait for the system's download-complete broadcast for that request's id. Success is
 * judged only by whether saveFile exists after that broadcast; if it does not, a
 * FileNotFoundException is emitted. The progress variant also polls the download's byte counts
 * every second and emits them as a percentage. Disposal or a terminal event runs the cancellable,
 * which unregisters the receiver.
 */
package com.alsavo.helper.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;

/**
 * 文件下载工具类
 */
@SuppressWarnings("unused")
public final class DownloadUtils {

    /**
     * 下载文件
     */
    @NonNull
    public static Single<File> download(@NonNull Context context, @NonNull String url, @NonNull File saveFile, @NonNull String title) {
        // Nothing is enqueued until subscription, and each subscription enqueues its own request.
        return Single.create(singleEmitter -> {
            if (saveFile.exists()) {
                singleEmitter.onSuccess(saveFile);
                return;
            }

            final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationUri(Uri.fromFile(saveFile));
            request.setTitle(title);
            final long downloadId = downloadManager.enqueue(request);
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The completion broadcast is delivered for every download, so only the id
                    // returned by enqueue is acted on.
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                        if (saveFile.exists()) {
                            singleEmitter.onSuccess(saveFile);
                        } else {
                            singleEmitter.onError(new FileNotFoundException());
                        }
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // This runs when the subscriber disposes and also after onSuccess or onError, so the
            // receiver is unregistered in each of those cases.
            singleEmitter.setCancellable(() -> context.unregisterReceiver(receiver));
        });
    }

    /**
     * 带进度下载文件
     * 支持显示进度
     *
     * @return Observable 返回下载百分比
     */
    @NonNull
    public static Observable<Integer> downloadWithLoading(@NonNull Context context, @NonNull String url, @NonNull File saveFile, @NonNull String title) {
        return Observable.create(observableEmitter -> {
            if (saveFile.exists()) {
                // When the file is already present, no percentage is emitted; subscribers see only
                // completion.
                observableEmitter.onComplete();
                return;
            }

            final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationUri(Uri.fromFile(saveFile));
            request.setTitle(title);
            final long downloadId = downloadManager.enqueue(request);

            // Observable.interval ticks on RxJava's computation scheduler by default, so the query
            // and each onNext run off the subscribing thread; the first value arrives after one
            // second.
            final Disposable timer = Observable.interval(1000, TimeUnit.MILLISECONDS).subscribe(n -> {
                Cursor cursor = null;
                int percentage = 0;
                try {
                    cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                    // Percentage from the two byte counts: 3,000,000 of 12,000,000 bytes gives 25.
                    // It stays 0 when the query finds no row or the total size is not yet known.
                    if (cursor != null && cursor.moveToFirst()) {
                        final long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        if (total > 0)
                            percentage = (int) (cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) * 100 / total);
                    }
                } finally {
                    IOUtils.close(cursor);
                }
                observableEmitter.onNext(percentage);
            });

            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                        if (saveFile.exists()) {
                            // The timer is stopped before completing, so no percentage can follow
                            // onComplete.
                            timer.dispose();

                            observableEmitter.onComplete();
                        } else {
                            observableEmitter.onError(new FileNotFoundException());
                        }
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // Covers disposal and the error path: both the polling timer and the receiver are
            // released.
            observableEmitter.setCancellable(() -> {
                timer.dispose();
                context.unregisterReceiver(receiver);
            });
        });
    }

}
