/*
 * Holds one launcher entry: a string-resource title and a drawable icon, plus an action. The
 * action is either an activity class with a Bundle to start, or a Runnable to run. Each full
 * constructor fills only one of these, so the other stays null and a consumer can tell the two
 * kinds apart by which of getDestination or getRunnable is non-null.
 */
package cn.galleno.oa.data.entity;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import cn.galleno.oa.ui.BaseActivity;

public final class App {

    private @StringRes int    title;
    private @DrawableRes int  icon;
    private Runnable          runnable;

    // activity
    private Class             destination;
    /**
     * Extras for the destination activity; may be null, and it stays null for Runnable entries.
     */
    private Bundle            bundle;

    public App() {
    }

    public App(@StringRes int title, @DrawableRes int icon, Class<? extends BaseActivity> destination,
               Bundle bundle) {
        this.title = title;
        this.icon = icon;
        this.destination = destination;
        this.bundle = bundle;
    }

    /**
     * Leaves destination and bundle null, which marks this entry as a Runnable action.
     */
    public App(@StringRes int title, @DrawableRes int icon, Runnable runnable) {
        this.title = title;
        this.icon = icon;
        this.runnable = runnable;
    }

    public @StringRes int getTitle() {
        return title;
    }

    public @DrawableRes int getIcon() {
        return icon;
    }

    public Class getDestination() {
        return destination;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
