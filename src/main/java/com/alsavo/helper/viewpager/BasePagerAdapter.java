/*
 * Generic PagerAdapter base that derives the page count from the list returned by getData and
 * passes the framework's untyped destroyItem call on to a typed overload, so subclasses handle T
 * rather than Object.
 */
package com.alsavo.helper.viewpager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public abstract class BasePagerAdapter<T> extends PagerAdapter {

    /**
     * Must not return null, since getCount calls size() on the result.
     */
    public abstract List<T> getData();

    @Override
    @NonNull
    public abstract T instantiateItem(@NonNull ViewGroup container, int position);

    public abstract void destroyItem(@NonNull ViewGroup container, @NonNull T object);

    public abstract void resetData(List<T> data);

    @Override
    public int getCount() {
        return getData().size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        destroyItem(container, (T) object);
    }
}
