/*
 * Builds one Retrofit client for the server URL plus "api/" and hands out service proxies that are
 * created on first use and cached in static fields. initRetrofit must run before any getter, and
 * it drops every cached proxy so that later getters bind to the new client. Each call passes
 * through TokenInterceptor, which adds device and token headers and stores any token the server
 * returns, and through CacheInterceptor, which copies the request's cache directives onto network
 * responses. The subscribe helpers run a Single or Completable on the IO scheduler and deliver
 * results on the main thread, toggle the view's loading indicator, send failures through
 * ErrorAction and register the Disposable with the view. createAttachments turns a list of files
 * into named request bodies for upload.
 */
package cn.galleno.oa.data;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import cn.galleno.oa.Application;
import cn.galleno.oa.Config;
import cn.galleno.oa.data.apis.ApprovalApi;
import cn.galleno.oa.data.apis.AssignedWorkApi;
import cn.galleno.oa.data.apis.AttendanceApi;
import cn.galleno.oa.data.apis.AwardApi;
import cn.galleno.oa.data.apis.DisciplineApi;
import cn.galleno.oa.data.apis.DocumentApi;
import cn.galleno.oa.data.apis.ExamApi;
import cn.galleno.oa.data.apis.LeaveApi;
import cn.galleno.oa.data.apis.LiveApi;
import cn.galleno.oa.data.apis.LockApi;
import cn.galleno.oa.data.apis.MedicalApi;
import cn.galleno.oa.data.apis.MemoApi;
import cn.galleno.oa.data.apis.NotificationApi;
import cn.galleno.oa.data.apis.PaymentApi;
import cn.galleno.oa.data.apis.PurchaseApi;
import cn.galleno.oa.data.apis.ReimbursementApi;
import cn.galleno.oa.data.apis.ReservationApi;
import cn.galleno.oa.data.apis.TimelineApi;
import cn.galleno.oa.data.apis.UserApi;
import cn.galleno.oa.data.apis.WorkReportApi;
import cn.galleno.oa.data.apis.safe.ChartApi;
import cn.galleno.oa.data.apis.safe.CheckApi;
import cn.galleno.oa.data.apis.safe.DutyApi;
import cn.galleno.oa.data.apis.safe.FeedbackApi;

import com.alsavo.helper.mvp.BaseView;
import com.alsavo.helper.util.BitmapUtils;
import com.alsavo.helper.util.FileUtils;
import com.alsavo.helper.util.IOUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * All members are static, and the Retrofit instance and proxies below are the only state;
 * initRetrofit replaces all of it at once.
 */
public final class Api {

    /**
     * Each proxy field is volatile so that a proxy created inside a getter's lock is fully visible
     * to threads reading it without the lock; null means no proxy exists yet for the current
     * mRetrofit.
     */
    private static volatile UserApi mUserApi;
    private static volatile NotificationApi mNotificationApi;
    private static volatile DocumentApi mDocumentApi;
    private static volatile LockApi mLockApi;
    private static volatile PurchaseApi mPurchaseApi;
    private static volatile ReimbursementApi mReimbursementApi;
    private static volatile PaymentApi mPaymentApi;
    private static volatile AwardApi mAwardApi;
    private static volatile WorkReportApi mWorkReportApi;
    private static volatile AssignedWorkApi mAssignedWorkApi;
    private static volatile MemoApi mMemoApi;
    private static volatile LeaveApi mLeaveApi;
    private static volatile TimelineApi mTimelineApi;
    private static volatile DisciplineApi mDisciplineApi;
    private static volatile AttendanceApi mAttendanceApi;
    private static volatile MedicalApi mMedicalApi;
    private static volatile ReservationApi mReservationApi;
    private static volatile ExamApi mExamApi;
    private static volatile LiveApi mLiveApi;
    private static volatile ApprovalApi mApprovalApi;
    //安全模块
    private static volatile DutyApi mDutyApi;
    private static volatile FeedbackApi mFeedbackApi;
    private static volatile CheckApi mCheckApi;
    private static volatile ChartApi mChartApi;

    /**
     * Set only by initRetrofit, and every getter calls create on it, so a getter called before the
     * first initRetrofit throws NullPointerException.
     */
    private static Retrofit mRetrofit;

    /**
     * Nulls every proxy so that none built on an earlier Retrofit instance is handed out after a
     * reinitialisation; the getters rebuild them on demand.
     */
    private static void clearApi() {
        mUserApi = null;
        mNotificationApi = null;
        mDocumentApi = null;
        mLockApi = null;
        mPurchaseApi = null;
        mReimbursementApi = null;
        mPaymentApi = null;
        mAwardApi = null;
        mWorkReportApi = null;
        mAssignedWorkApi = null;
        mMemoApi = null;
        mLeaveApi = null;
        mTimelineApi = null;
        mDisciplineApi = null;
        mAttendanceApi = null;
        mMedicalApi = null;
        mReservationApi = null;
        mExamApi = null;
        mLiveApi = null;
        mApprovalApi = null;
        mDutyApi = null;
        mFeedbackApi = null;
        mCheckApi = null;
        mChartApi = null;
    }

    /**
     * May be called more than once, for example after the server URL changes; the proxies are
     * cleared first, then the old cache is closed, then the new client is built.
     */
    public static void initRetrofit(Context context) {
        clearApi();
        // The old client's cache is closed, so that two caches never share the directory.
        if (mRetrofit != null) IOUtils.close(((OkHttpClient) mRetrofit.callFactory()).cache());
        // The client has a 10 MiB (10 * 1024 * 1024 bytes) disk cache in the app cache directory
        // and 30-second read and write timeouts. TokenInterceptor is an application interceptor
        // and runs once per call, while CacheInterceptor is a network interceptor, so it only sees
        // responses that come from the server and its header changes are what the cache stores.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(Application.getApplication(context).getServerUrl() + "api/")
                .client(new OkHttpClient.Builder()
                        .cache(new Cache(FileUtils.getCacheDir(context), 10 * 1024 * 1024))
                        .addNetworkInterceptor(new CacheInterceptor())
                        .addInterceptor(new TokenInterceptor(context))
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(Application.getApplication(context).getGson()))
                .build();
    }

    /**
     * Double-checked lazy creation: the first null test keeps the common path free of locking, and
     * the second test inside the lock stops two threads that both saw null from each creating a
     * proxy.
     */
    public static UserApi getUserApi() {
        if (null == mUserApi) {
            synchronized (UserApi.class) {
                if (null == mUserApi)
                    mUserApi = mRetrofit.create(UserApi.class);
            }
        }
        return mUserApi;
    }

    /**
     * Same pattern as getUserApi, locking on UserApi.class; several getters below share a lock
     * class with another getter, which only makes their first calls wait for each other.
     */
    public static NotificationApi getNotificationApi() {
        if (null == mNotificationApi) {
            synchronized (UserApi.class) {
                if (null == mNotificationApi)
                    mNotificationApi = mRetrofit.create(NotificationApi.class);
            }
        }
        return mNotificationApi;
    }

    public static DocumentApi getDocumentApi() {
        if (null == mDocumentApi) {
            synchronized (DocumentApi.class) {
                if (null == mDocumentApi)
                    mDocumentApi = mRetrofit.create(DocumentApi.class);
            }
        }
        return mDocumentApi;
    }

    public static LockApi getLockApi() {
        if (null == mLockApi) {
            synchronized (LockApi.class) {
                if (null == mLockApi)
                    mLockApi = mRetrofit.create(LockApi.class);
            }
        }
        return mLockApi;
    }

    public static PurchaseApi getPurchaseApi() {
        if (null == mPurchaseApi) {
            synchronized (DocumentApi.class) {
                if (null == mPurchaseApi)
                    mPurchaseApi = mRetrofit.create(PurchaseApi.class);
            }
        }
        return mPurchaseApi;
    }

    public static ReimbursementApi getReimbursementApi() {
        if (null == mReimbursementApi) {
            synchronized (DocumentApi.class) {
                if (null == mReimbursementApi)
                    mReimbursementApi = mRetrofit.create(ReimbursementApi.class);
            }
        }
        return mReimbursementApi;
    }

    public static PaymentApi getPaymentApi() {
        if (null == mPaymentApi) {
            synchronized (PaymentApi.class) {
                if (null == mPaymentApi)
                    mPaymentApi = mRetrofit.create(PaymentApi.class);
            }
        }
        return mPaymentApi;
    }

    public static AwardApi getAwardApi() {
        if (null == mAwardApi) {
            synchronized (AwardApi.class) {
                if (null == mAwardApi)
                    mAwardApi = mRetrofit.create(AwardApi.class);
            }
        }
        return mAwardApi;
    }

    public static WorkReportApi getWorkReportApi() {
        if (null == mWorkReportApi) {
            synchronized (WorkReportApi.class) {
                if (null == mWorkReportApi)
                    mWorkReportApi = mRetrofit.create(WorkReportApi.class);
            }
        }
        return mWorkReportApi;
    }

    public static AssignedWorkApi getAssignedWorkApi() {
        if (null == mAssignedWorkApi) {
            synchronized (AssignedWorkApi.class) {
                if (null == mAssignedWorkApi)
                    mAssignedWorkApi = mRetrofit.create(AssignedWorkApi.class);
            }
        }
        return mAssignedWorkApi;
    }

    public static MemoApi getMemoApi() {
        if (null == mMemoApi) {
            synchronized (MemoApi.class) {
                if (null == mMemoApi)
                    mMemoApi = mRetrofit.create(MemoApi.class);
            }
        }
        return mMemoApi;
    }

    public static LeaveApi getLeaveApi() {
        if (null == mLeaveApi) {
            synchronized (LeaveApi.class) {
                if (null == mLeaveApi)
                    mLeaveApi = mRetrofit.create(LeaveApi.class);
            }
        }
        return mLeaveApi;
    }

    public static TimelineApi getTimelineApi() {
        if (null == mTimelineApi) {
            synchronized (TimelineApi.class) {
                if (null == mTimelineApi)
                    mTimelineApi = mRetrofit.create(TimelineApi.class);
            }
        }
        return mTimelineApi;
    }

    public static DisciplineApi getDisciplineApi() {
        if (null == mDisciplineApi) {
            synchronized (DisciplineApi.class) {
                if (null == mDisciplineApi)
                    mDisciplineApi = mRetrofit.create(DisciplineApi.class);
            }
        }
        return mDisciplineApi;
    }

    public static AttendanceApi getAttendanceApi() {
        if (null == mAttendanceApi) {
            synchronized (DisciplineApi.class) {
                if (null == mAttendanceApi)
                    mAttendanceApi = mRetrofit.create(AttendanceApi.class);
            }
        }
        return mAttendanceApi;
    }

    public static MedicalApi getMedicalApi() {
        if (null == mMedicalApi) {
            synchronized (DisciplineApi.class) {
                if (null == mMedicalApi)
                    mMedicalApi = mRetrofit.create(MedicalApi.class);
            }
        }
        return mMedicalApi;
    }

    public static ReservationApi getReservationApi() {
        if (null == mReservationApi) {
            synchronized (ReservationApi.class) {
                if (null == mReservationApi)
                    mReservationApi = mRetrofit.create(ReservationApi.class);
            }
        }
        return mReservationApi;
    }

    public static ExamApi getExamApi() {
        if (null == mExamApi) {
            synchronized (ReservationApi.class) {
                if (null == mExamApi)
                    mExamApi = mRetrofit.create(ExamApi.class);
            }
        }
        return mExamApi;
    }

    public static LiveApi getLiveApi() {
        if (null == mLiveApi) {
            synchronized (ReservationApi.class) {
                if (null == mLiveApi)
                    mLiveApi = mRetrofit.create(LiveApi.class);
            }
        }
        return mLiveApi;
    }

    public static ApprovalApi getApprovalApi() {
        if (null == mApprovalApi) {
            synchronized (ApprovalApi.class) {
                if (null == mApprovalApi)
                    mApprovalApi = mRetrofit.create(ApprovalApi.class);
            }
        }
        return mApprovalApi;
    }

    /**
     * Creates the proxy while holding the DutyApi.class lock whenever the field is seen as null.
     */
    public static DutyApi getDutyApi() {
        if (null == mDutyApi) {
            synchronized (DutyApi.class) {
                mDutyApi = mRetrofit.create(DutyApi.class);
            }
        }
        return mDutyApi;
    }

    public static FeedbackApi getFeedbackApi() {
        if (null == mFeedbackApi) {
            synchronized (DutyApi.class) {
                mFeedbackApi = mRetrofit.create(FeedbackApi.class);
            }
        }
        return mFeedbackApi;
    }

    public static CheckApi getCheckApi() {
        if (null == mCheckApi) {
            synchronized (CheckApi.class) {
                mCheckApi = mRetrofit.create(CheckApi.class);
            }
        }
        return mCheckApi;
    }

    public static ChartApi getChartApi() {
        if (null == mChartApi) {
            synchronized (ChartApi.class) {
                mChartApi = mRetrofit.create(ChartApi.class);
            }
        }
        return mChartApi;
    }

    /**
     * Shorthand for the full Single overload with the loading indicator shown and default error
     * handling, which passes the mapped message to view.showError.
     */
    public static <T> Disposable subscribe(BaseView view, Single<T> single,
                                           Consumer<T> consumer) {
        return subscribe(view, true, single, consumer, null);
    }

    /**
     * Same as subscribe, but the loading indicator is never shown or hidden.
     */
    public static <T> Disposable subscribeWithoutLoading(BaseView view, Single<T> single,
                                                         Consumer<T> consumer) {
        return subscribe(view, false, single, consumer, null);
    }

    /**
     * showLoading runs on the calling thread before subscribing, and hideLoading runs on the main
     * thread in both the success and the error path, so each shown indicator is hidden by
     * whichever callback fires.
     */
    public static <T> Disposable subscribe(BaseView view, boolean loading, Single<T> single,
                                           Consumer<T> consumer, ErrorAction errorAction) {
        if (loading)
            view.showLoading();
        // The request runs on the IO scheduler, and results are observed on the main thread so the
        // consumer and error handlers can touch views.
        Disposable disposable = single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // The indicator is hidden before the consumer runs, so a consumer that starts
                    // another loading request shows a fresh indicator instead of having it hidden
                    // straight away.
                    if (loading) view.hideLoading();
                    consumer.accept(o);
                }, throwable -> {
                    if (loading) view.hideLoading();
                    // A caller-supplied ErrorAction replaces the default one; either way a 401 is
                    // handled inside ErrorAction.accept and never reaches onError.
                    if (errorAction != null) {
                        errorAction.accept(throwable);
                    } else {
                        new ErrorAction(view) {
                            @Override
                            public void onError(String message) {
                                view.showError(message);
                            }
                        }.accept(throwable);
                    }
                });
        // The Disposable is handed to the view so the view can dispose it, and it is also returned
        // to callers that want to cancel the call themselves.
        view.addDisposable(disposable);
        return disposable;
    }

    /**
     * Completable shorthand with loading shown and the default error handling.
     */
    public static Disposable subscribe(BaseView view, Completable completable,
                                       Action action) {
        return subscribe(view, true, completable, action, null);
    }

    /**
     * Completable variant that never touches the loading indicator.
     */
    public static Disposable subscribeWithoutLoading(BaseView view, Completable completable,
                                                     Action action) {
        return subscribe(view, false, completable, action, null);
    }

    /**
     * Mirrors the Single overload step for step, running action.run() on completion instead of
     * passing a value to a consumer.
     */
    public static Disposable subscribe(BaseView view, boolean loading, Completable completable,
                                       Action action, ErrorAction errorAction) {
        if (loading)
            view.showLoading();
        Disposable disposable = completable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    if (loading) view.hideLoading();
                    action.run();
                }, throwable -> {
                    if (loading) view.hideLoading();
                    if (errorAction != null) {
                        errorAction.accept(throwable);
                    } else {
                        new ErrorAction(view) {
                            @Override
                            public void onError(String message) {
                                view.showError(message);
                            }
                        }.accept(throwable);
                    }
                });
        view.addDisposable(disposable);
        return disposable;
    }

    /**
     * 创建上传时的文件和流
     *
     * @param v     View
     * @param files 要上传的文件列表
     * @return 返回文件和流的Map<String, RequestBody>
     */
    public static Single<Map<String, RequestBody>> createAttachments(BaseView v, List<File> files
    ) {
        // Nothing is read until the Single is subscribed, and it runs on whatever scheduler the
        // subscriber chooses, which matters because file reading and image compression block.
        return Single.create(e -> {
            // The LinkedHashMap keeps parts in list order, and with capacity files.size() and load
            // factor 1 it does not rehash while filling.
            Map<String, RequestBody> attachments = new LinkedHashMap<>(files.size(), 1);
            File file;
            String name;
            String mime;
            for (int i = 0; i < files.size(); i++) {
                file = files.get(i);
                // Null or missing files are skipped but keep their index i, so key numbers can
                // have gaps: for [a, missing, b] the keys start with file-0 and file-2.
                if (file == null || !file.exists()) continue;
                name = file.getName();
                // For files whose path contains the app's package name, the last "-..." segment
                // before the extension is removed: "photo-1528.jpg" becomes "photo.jpg". Such
                // names must contain a '-', or substring throws.
                if (file.getPath().contains(v.getContext().getPackageName()))
                    name = name.substring(0, name.lastIndexOf('-')) + name.substring(name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.'));
                mime = FileUtils.getMime(file);
                // Images are recompressed through BitmapUtils.comfortBitmap and always labelled
                // image/jpeg, whatever their source format; a FileNotFoundException from that step
                // leaves the file out without any error.
                if (mime.startsWith("image")) {
                    try {
                        // The key closes the quoted name and adds a filename parameter, so where
                        // it is written inside form-data; name="…" the header reads name="file-0";
                        // filename="photo.jpg".
                        attachments.put(
                                String.format(Locale.CHINA, "file-%d\"; filename=\"%s", i, name),
                                RequestBody.create(MediaType.parse("image/jpeg"),
                                        BitmapUtils.comfortBitmap(file)));
                    } catch (FileNotFoundException ignore) {
                    }
                } else {
                    // Other files are sent from disk unchanged, with the MIME type
                    // FileUtils.getMime reports.
                    attachments.put(
                            String.format(Locale.CHINA, "file-%d\"; filename=\"%s", i, name),
                            RequestBody.create(MediaType.parse(mime), file));
                }
            }

            // An empty list, or one in which every file was skipped, still succeeds with an empty
            // map.
            e.onSuccess(attachments);
        });
    }

    /**
     * Runs on network responses before OkHttp stores them, so the request's directives become part
     * of the cached response's headers.
     */
    private static final class CacheInterceptor implements Interceptor {

        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);

            if (request.cacheControl() != null) {
                // addHeader appends, so the request's directives sit alongside any Cache-Control
                // header the server already sent instead of replacing it.
                return response.newBuilder()
                        .addHeader("Cache-Control", request.cacheControl().toString())
                        .build();
            } else {
                return response;
            }
        }
    }

    /**
     * Adds client headers and the stored token to every call and saves any token the server sends
     * back, so a renewed token is used from the next request on.
     */
    private static final class TokenInterceptor implements Interceptor {

        private final Config mConfig;
        private final String mDevice;

        private TokenInterceptor(Context context) {
            mConfig = Config.getInstance(context);
            // Built once per interceptor in the form android,<manufacturer>,<model>,<OS release>,
            // because these values do not change while the app runs.
            mDevice = String.format("android,%s,%s,%s", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
        }

        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder()
                    .addHeader("Version", "0.9.0")
                    .addHeader("Device", mDevice);
            // Read on each request rather than at construction, so a change made through Config,
            // such as ErrorAction clearing the token after a 401, affects the next call.
            String token = mConfig.getToken();

            // Without a stored token the request carries only the Version and Device headers.
            if (token != null) builder.addHeader("Token", token);

            Request request = builder.build();
            Response response = chain.proceed(request);
            // A Token response header replaces the stored token; a response without one leaves it
            // unchanged.
            if (response.header("Token") != null)
                mConfig.setToken(response.header("Token")).apply();

            // The URL is logged after the response arrives, so a call whose proceed throws is not
            // logged.
            if (Application.DEBUG) Logger.d(request.url().toString());

            return response;
        }
    }

}
