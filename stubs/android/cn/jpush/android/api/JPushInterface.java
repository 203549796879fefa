// Stand-in for the JPush SDK's JPushInterface (not served by any registry): no push service is
// reached; what the app hands over (alias, stopped state) is kept in static
// fields that tests can read.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public final class JPushInterface {

    private static String sAlias;
    private static boolean sPushStopped;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        sAlias = null;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void cleanTags(Context context, int sequence) {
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

    public static String getAlias() {
        return sAlias;
    }

    /**
     * Forgets all kept state, for test isolation.
     */
    public static void resetStandIn() {
        sAlias = null;
        sPushStopped = false;
    }
}
