/*
 * Decorates another PagerAdapter by forwarding every overridden adapter call to it unchanged, so
 * subclasses can override only the calls they need to alter. Data-set observers are registered on
 * the wrapped adapter itself, so change notifications come from that adapter and not from the
 * wrapper's own observable.
 */
package com.huawei.uikit.hwviewpager.widget;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * PagerAdapterWrapper base class
 */
class PagerAdapterWrapper extends PagerAdapter {
    /**
     * The delegate that receives every forwarded call; it is final and set once, so the wrapper
     * never switches the adapter it fronts.
     */
    @NonNull
    private final PagerAdapter adapter;

    /**
     * Protected so that only subclasses and package code build wrappers; the adapter is stored as
     * given.
     */
    protected PagerAdapterWrapper(@NonNull PagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Exposes the delegate so callers can reach the adapter behind the wrapper, for example to
     * compare it with an adapter they hold.
     */
    @NonNull
    public PagerAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        return adapter.getPageWidth(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return adapter.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, position, object);
    }

    /**
     * Notifies the wrapped adapter, which alerts the observers registered through the methods
     * below, since those are registered on it.
     */
    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Observers go to the wrapped adapter, so calling notifyDataSetChanged on that adapter
     * directly also reaches them.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
        adapter.restoreState(bundle, classLoader);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }
}
