/*
 * Queues phone numbers whose location is not yet in NumberLocationCache, looks them up one at a
 * time on a ContactsThreadPool worker, stores each result in the cache and then redraws the
 * ListView once. loadLocation and loadInBackground feed the queue and call startLoading, which
 * submits a worker only when none is running. The worker load drains the queue under the object's
 * lock and geocodes each number outside it. mPendingNumbers, mIsLoading and mIsCancelled are
 * shared between the caller's thread and the worker, and both sides touch them only while holding
 * this object's lock. getAndUpdateGeoNumLocation does the same lookup at once on the calling
 * thread.
 */
package com.android.contacts.compatibility;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.android.contacts.util.ContactsThreadPool;
import com.android.i18n.phonenumbers.NumberParseException;
import com.android.i18n.phonenumbers.PhoneNumberUtil;
import com.android.i18n.phonenumbers.Phonenumber;
import com.android.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.huawei.contacts.standardlib.GeoUtil;
import com.huawei.contacts.standardlib.NumberLocationCache;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Finds, off the main thread, the locations of the numbers a list shows without one, keeps them in
 * NumberLocationCache and draws the list again. Numbers asked for while loading is cancelled wait
 * for the next loadInBackground.
 */
public class NumberLocationLoader {
    private final Context mContext;
    private final ListView mListView;
    /**
     * A LinkedHashSet drops duplicates and keeps insertion order, so a number asked for twice
     * before its turn is geocoded once, and numbers are taken oldest first.
     */
    private final Set<String> mPendingNumbers = new LinkedHashSet<>();
    /**
     * True from the moment a task is submitted until the worker finds the queue empty or loading
     * cancelled. It keeps at most one worker running at a time.
     */
    private boolean mIsLoading;
    private boolean mIsCancelled;

    public NumberLocationLoader(Context context, ListView listView) {
        mContext = context;
        mListView = listView;
    }

    public synchronized void loadLocation(String number) {
        if (!TextUtils.isEmpty(number) && NumberLocationCache.getLocation(number) == null) {
            mPendingNumbers.add(number);
            startLoading();
        }
    }

    public synchronized void loadInBackground() {
        mIsCancelled = false;
        startLoading();
    }

    public synchronized void cancelLoading() {
        mIsCancelled = true;
    }

    private void startLoading() {
        // Nothing starts when a worker already runs, because that worker takes the newly queued
        // number in its loop.
        if (mIsLoading || mIsCancelled || mPendingNumbers.isEmpty()) {
            return;
        }
        mIsLoading = true;
        ContactsThreadPool.getInstance().execute(this::load);
    }

    private void load() {
        String countryIso = GeoUtil.getCurrentCountryIso(mContext);
        Locale locale = mContext.getResources().getConfiguration().getLocales().get(0);
        boolean isLoaded = false;
        while (true) {
            String number;
            synchronized (this) {
                // This check and the reset of mIsLoading happen under the same lock as
                // loadLocation. A number added after the worker gives up therefore finds
                // mIsLoading false and starts a new worker. A cancel takes effect only after the
                // number being looked up now.
                if (mIsCancelled || mPendingNumbers.isEmpty()) {
                    mIsLoading = false;
                    break;
                }
                number = mPendingNumbers.iterator().next();
                mPendingNumbers.remove(number);
            }
            // The geocoding runs outside the lock, so loadLocation callers don't wait for it.
            NumberLocationCache.putLocation(number, getLocation(number, countryIso, locale));
            isLoaded = true;
        }
        if (isLoaded) {
            // invalidateViews must run on the UI thread, so it is posted. It happens once per
            // batch, and only if at least one number was looked up.
            mListView.post(mListView::invalidateViews);
        }
    }

    private static String getLocation(String number, String countryIso, Locale locale) {
        try {
            Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(number, countryIso);
            return PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(phoneNumber, locale);
        } catch (NumberParseException e) {
            // A number that cannot be parsed yields an empty location rather than null.
            return "";
        }
    }

    /**
     * The number's location, found now and kept in NumberLocationCache.
     */
    public static String getAndUpdateGeoNumLocation(Context context, String number) {
        String location = getLocation(number, GeoUtil.getCurrentCountryIso(context),
                context.getResources().getConfiguration().getLocales().get(0));
        NumberLocationCache.putLocation(number, location);
        return location;
    }
}
