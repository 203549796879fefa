// Stand-in for the JPush SDK's JPushInterface (not served by any registry): no push service is
// reached; what the app hands over (debug mode, init, alias, tags, stopped state) is kept in static
// fields that tests can read.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class JPushInterface {

    private static boolean sDebugMode;
    private static boolean sInitialized;
    private static String sAlias;
    private static Set<String> sTags;
    private static boolean sPushStopped;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void init(Context context) {
        sInitialized = true;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        sAlias = null;
    }

    /**
     * A null set keeps no tags.
     */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        sTags = tags == null ? null : Collections.unmodifiableSet(new HashSet<>(tags));
    }

    public static void cleanTags(Context context, int sequence) {
        sTags = null;
    }

    public static void stopPush(Context context) {
        sPushStopped = true;
    }

    public static void resumePush(Context context) {
        sPushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return sPushStopped;
    }

    // Read by tests.

    public static boolean isDebugMode() {
        return sDebugMode;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static String getAlias() {
        return sAlias;
    }

    public static Set<String> getTags() {
        return sTags;
    }

    /**
     * Forgets all kept state, for test isolation.
     */
    public static void resetStandIn() {
        sDebugMode = false;
        sInitialized = false;
        sAlias = null;
        sTags = null;
        sPushStopped = false;
    }
}
