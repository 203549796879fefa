/*
 * Holds the signed-in user's settings and the last loadReady answer for one application context.
 * Plain values are read straight from SharedPreferences, while every setter stages into one shared
 * Editor, so a getter called after a setter but before apply() still returns the old value. The
 * auth, version and safe parts are Gson JSON strings under their own keys, mirrored in fields that
 * the constructor, parseLoadReady and clear keep in step. Unread counts exist only in memory.
 * getInstance rebuilds the object whenever it is handed a different application context.
 */
package cn.galleno.oa;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The signed-in user's settings, kept in SharedPreferences. Setters only stage their values and
 * return this for chaining; apply() writes them.
 */
public final class Config {

    private static final String PREFERENCES_NAME = "config";
    private static final String KEY_ID = "id";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_REALNAME = "realname";
    private static final String KEY_QQ_OPENID = "qq_openid";
    private static final String KEY_WEIBO_OPENID = "weibo_openid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_IGNORE_VERSION = "ignore_version";
    private static final String KEY_REPORT_TIME = "report_time";
    private static final String KEY_AUTH = "auth";
    private static final String KEY_VERSION = "version";
    private static final String KEY_SAFE = "safe";

    /**
     * Guarded by the synchronized getInstance; the only place it is assigned.
     */
    private static Config sInstance;

    private final Context mContext;
    private final SharedPreferences mSharedPreferences;
    /**
     * Created once and reused by every setter, so values staged by different callers are all
     * written by whichever call to apply() comes first.
     */
    private final SharedPreferences.Editor mEditor;
    /**
     * Serializes Auth, Version and Safe by their field names, since those classes carry no
     * annotations.
     */
    private final Gson mGson = new Gson();
    /**
     * Never null once the constructor, parseLoadReady or clear has run; mUnreadCount and mSafe
     * keep the same rule, and only mVersion may be null.
     */
    private Auth mAuth;
    // Unread counts live in memory only; loadReady refills them.
    private UnreadCount mUnreadCount = new UnreadCount();
    private Version mVersion;
    private Safe mSafe;

    private Config(Context context) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        // The loadReady parts stored by the last parseLoadReady, so they survive a restart.
        mAuth = read(KEY_AUTH, Auth.class);
        mVersion = read(KEY_VERSION, Version.class);
        mSafe = read(KEY_SAFE, Safe.class);
        // All-zero defaults: a fresh install or unreadable JSON gives an Auth with every flag 0
        // and a Safe with departmentId 0, while Version stays null.
        if (mAuth == null) mAuth = new Auth();
        if (mSafe == null) mSafe = new Safe();
    }

    /**
     * One instance per application; a new application (as in tests) gets a new one.
     */
    public static synchronized Config getInstance(@NonNull Context context) {
        Context applicationContext = context.getApplicationContext();
        // Compared by identity, so a second call with any context of the same application returns
        // the existing instance.
        if (sInstance == null || sInstance.mContext != applicationContext) {
            sInstance = new Config(applicationContext);
        }
        return sInstance;
    }

    @Nullable
    private <T> T read(String key, Class<T> type) {
        // A key that was never written gives null here, and null is returned without calling Gson.
        String json = mSharedPreferences.getString(key, null);
        try {
            return json == null ? null : mGson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Nullable
    private <T> T parse(JsonElement element, Class<T> type) {
        // Only a JSON object is accepted: a missing key, "version": null (a JsonNull), an array or
        // a primitive all give null. For example {"version":null} leaves mVersion null.
        return element != null && element.isJsonObject() ? mGson.fromJson(element, type) : null;
    }

    public void apply() {
        // Asynchronous: the in-memory SharedPreferences change at once, and the disk write follows
        // in the background.
        mEditor.apply();
    }

    /**
     * Removes every stored value, for logout.
     */
    public Config clear() {
        // Only staged until apply(). The Editor runs clear before its puts whatever the call
        // order, so a value set on this Config before or after clear() in the same batch is kept;
        // the in-memory parts reset at once.
        mEditor.clear();
        mAuth = new Auth();
        mUnreadCount = new UnreadCount();
        mVersion = null;
        mSafe = new Safe();
        return this;
    }

    /**
     * Reads the loadReady answer: {"auth":{..},"unreadCount":{..},"version":{..} or null,
     * "safe":{"departmentId":..}}. A missing part gives zeros; a missing version gives null.
     */
    public Config parseLoadReady(@Nullable JsonObject loadReady) {
        // A null answer counts as an empty one, so every part resets to its default and the stored
        // version is removed.
        if (loadReady == null) loadReady = new JsonObject();
        // Each part replaces the previous one outright; a part absent from this answer wipes the
        // old value instead of keeping it.
        mAuth = parse(loadReady.get(KEY_AUTH), Auth.class);
        // Not written to preferences, so after a restart the counts start at zero until loadReady
        // runs again.
        mUnreadCount = parse(loadReady.get("unreadCount"), UnreadCount.class);
        mVersion = parse(loadReady.get(KEY_VERSION), Version.class);
        mSafe = parse(loadReady.get(KEY_SAFE), Safe.class);
        if (mAuth == null) mAuth = new Auth();
        if (mUnreadCount == null) mUnreadCount = new UnreadCount();
        if (mSafe == null) mSafe = new Safe();
        // Staged so the constructor can read them after a restart; nothing reaches storage until
        // apply().
        mEditor.putString(KEY_AUTH, mGson.toJson(mAuth));
        mEditor.putString(KEY_SAFE, mGson.toJson(mSafe));
        if (mVersion == null) {
            // Removes a stale version so that a restart cannot bring back information the server
            // no longer sends.
            mEditor.remove(KEY_VERSION);
        } else {
            mEditor.putString(KEY_VERSION, mGson.toJson(mVersion));
        }
        return this;
    }

    public int getId() {
        // 0 when no id has been stored, as after clear() and apply().
        return mSharedPreferences.getInt(KEY_ID, 0);
    }

    public Config setId(int id) {
        mEditor.putInt(KEY_ID, id);
        return this;
    }

    public String getPhone() {
        return mSharedPreferences.getString(KEY_PHONE, null);
    }

    public Config setPhone(String phone) {
        mEditor.putString(KEY_PHONE, phone);
        return this;
    }

    public String getRealname() {
        return mSharedPreferences.getString(KEY_REALNAME, null);
    }

    public Config setRealname(String realname) {
        mEditor.putString(KEY_REALNAME, realname);
        return this;
    }

    public String getQQOpenId() {
        return mSharedPreferences.getString(KEY_QQ_OPENID, null);
    }

    public Config setQQOpenId(String qqOpenId) {
        mEditor.putString(KEY_QQ_OPENID, qqOpenId);
        return this;
    }

    public String getWeiboOpenid() {
        return mSharedPreferences.getString(KEY_WEIBO_OPENID, null);
    }

    public Config setWeiboOpenid(String weiboOpenid) {
        mEditor.putString(KEY_WEIBO_OPENID, weiboOpenid);
        return this;
    }

    /**
     * The Token header value; null when there is none.
     */
    public String getToken() {
        return mSharedPreferences.getString(KEY_TOKEN, null);
    }

    public Config setToken(String token) {
        mEditor.putString(KEY_TOKEN, token);
        return this;
    }

    public int getIgnoreVersion() {
        // 0 when never set.
        return mSharedPreferences.getInt(KEY_IGNORE_VERSION, 0);
    }

    public Config setIgnoreVersion(int ignoreVersion) {
        mEditor.putInt(KEY_IGNORE_VERSION, ignoreVersion);
        return this;
    }

    /**
     * The week of the year when the financial report was last opened by itself.
     */
    public int getReportTime() {
        // 0 when never set, which differs from any week number the caller stores, since those
        // start at 1.
        return mSharedPreferences.getInt(KEY_REPORT_TIME, 0);
    }

    public Config setReportTime(int reportTime) {
        mEditor.putInt(KEY_REPORT_TIME, reportTime);
        return this;
    }

    /**
     * Null when the server sent no version information.
     */
    @Nullable
    public Version getVersion() {
        return mVersion;
    }

    @NonNull
    public Auth getAuth() {
        return mAuth;
    }

    @NonNull
    public UnreadCount getUnreadCount() {
        return mUnreadCount;
    }

    @NonNull
    public Safe getSafe() {
        return mSafe;
    }

    /**
     * The latest app version; the app's own versionCode is compared with it.
     */
    public static final class Version {
        /**
         * Filled by Gson from keys of the same names; there are no setters, and a missing key
         * leaves 0 or null.
         */
        private int latestVersion;
        private int minVersion;
        private String latestVersionName;
        private String content;
        private String url;

        public int getLatestVersion() {
            return latestVersion;
        }

        public int getMinVersion() {
            return minVersion;
        }

        public String getLatestVersionName() {
            return latestVersionName;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Per-module permission flags of the user.
     */
    public static final class Auth {
        /**
         * Each flag is an int copied from the server's auth object; a key the server omits stays
         * 0.
         */
        private int report;
        private int viewAllSchool;
        private int attendance;
        private int discipline;
        private int timeline;
        private int notification;
        private int bumph;
        private int purchase;
        private int reimbursement;
        private int payment;
        private int exportLeave;
        private int exportApproval;
        private int reservation;
        private int awardTeacher;
        private int awardStudent;

        public int getReport() {
            return report;
        }

        public int getViewAllSchool() {
            return viewAllSchool;
        }

        public int getAttendance() {
            return attendance;
        }

        public int getDiscipline() {
            return discipline;
        }

        public int getTimeline() {
            return timeline;
        }

        public int getNotification() {
            return notification;
        }

        public int getBumph() {
            return bumph;
        }

        public int getPurchase() {
            return purchase;
        }

        public int getReimbursement() {
            return reimbursement;
        }

        public int getPayment() {
            return payment;
        }

        public int getExportLeave() {
            return exportLeave;
        }

        public int getExportApproval() {
            return exportApproval;
        }

        public int getReservation() {
            return reservation;
        }

        public int getAwardTeacher() {
            return awardTeacher;
        }

        public int getAwardStudent() {
            return awardStudent;
        }
    }

    /**
     * Unread counts per module. The add methods change them in memory and never go below 0.
     */
    public static final class UnreadCount {
        /**
         * Field names are the keys of the unreadCount object, and the add methods below are the
         * only way to change them afterwards.
         */
        private int gonggao;
        private int bumph;
        private int purchase;
        private int reimbursement;
        private int payment;
        private int leave;
        private int approval;
        private int assignedWork;

        public int getGonggao() {
            return gonggao;
        }

        public void addGonggao(int delta) {
            // Clamped at zero: with gonggao at 2, addGonggao(-5) gives max(0, -3) = 0. The other
            // add methods work the same way.
            gonggao = Math.max(0, gonggao + delta);
        }

        public int getBumph() {
            return bumph;
        }

        public void addBumph(int delta) {
            bumph = Math.max(0, bumph + delta);
        }

        public int getPurchase() {
            return purchase;
        }

        public void addPurchase(int delta) {
            purchase = Math.max(0, purchase + delta);
        }

        public int getReimbursement() {
            return reimbursement;
        }

        public void addReimbursement(int delta) {
            reimbursement = Math.max(0, reimbursement + delta);
        }

        public int getPayment() {
            return payment;
        }

        public void addPayment(int delta) {
            payment = Math.max(0, payment + delta);
        }

        public int getLeave() {
            return leave;
        }

        public void addLeave(int delta) {
            leave = Math.max(0, leave + delta);
        }

        public int getApproval() {
            return approval;
        }

        public void addApproval(int delta) {
            approval = Math.max(0, approval + delta);
        }

        public int getAssignedWork() {
            return assignedWork;
        }

        public void addAssignedWork(int delta) {
            assignedWork = Math.max(0, assignedWork + delta);
        }
    }

    /**
     * The user's safety department; departmentId is 0 when the user belongs to none.
     */
    public static final class Safe {
        /**
         * Also 0 when the server sent no safe object, since parseLoadReady then substitutes a new
         * Safe.
         */
        private int departmentId;

        public int getDepartmentId() {
            return departmentId;
        }
    }
}
