/*
 * Starts or restarts a fragment's loader from any thread by running the LoaderManager call on the
 * main thread. initLoader and restartLoader both delegate to processFragmentLoaderManager, with a
 * flag choosing which LoaderManager method is called. On the main looper the call is made at once.
 * From another thread it is posted to a main-looper Handler, which holds the fragment and
 * callbacks only through weak references and checks again that the fragment is still added before
 * calling. Invalid input or a detached fragment is logged as a warning and dropped.
 */
package com.android.contacts.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import java.lang.ref.WeakReference;

public class LoaderManagerHelper {
    private static final String TAG = "LoaderManagerHelper";

    public static <T> void initLoader(@NonNull final Fragment fragment, final int id,
                                      final Bundle args,
                                      @NonNull final LoaderManager.LoaderCallbacks<T> callback) {
        processFragmentLoaderManager(fragment, true, id, args, callback);
    }

    public static <T> void restartLoader(@NonNull final Fragment fragment, final int id,
                                         final Bundle args,
                                         @NonNull final LoaderManager.LoaderCallbacks<T> callback) {
        processFragmentLoaderManager(fragment, false, id, args, callback);
    }

    private static <T> void processFragmentLoaderManager(@NonNull final Fragment fragment,
                                                 final boolean isInitLoader, final int id,
                                                 final Bundle args,
                                                 @NonNull final LoaderManager.LoaderCallbacks<T>
                                                         callback) {
        // Returns after a warning if the fragment is null or not added, or the callback is null;
        // nothing is posted in that case.
        if (fragment == null || !fragment.isAdded() || callback == null) {
            HwLog.w(TAG, false, "processFragmentLoaderManager param is invalid");
            return;
        }
        // Identifies the main thread by comparing loopers; a thread with no looper gets null from
        // myLooper and takes the posting path.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            LoaderManager loaderManager = fragment.getLoaderManager();
            if (loaderManager == null) {
                HwLog.w(TAG, false, "processFragmentLoaderManager loaderManager is null");
                return;
            }
            if (isInitLoader) {
                loaderManager.initLoader(id, args, callback);
            } else {
                loaderManager.restartLoader(id, args, callback);
            }
            return;
        }
        // Weak references let the fragment and callbacks be collected if they go away before the
        // posted task runs, in which case the task logs and does nothing; id, args and the init
        // flag are captured strongly.
        final WeakReference<Fragment> weakRefFragment = new WeakReference<>(fragment);
        final WeakReference<LoaderManager.LoaderCallbacks<T>> weakRefCallBacks =
                new WeakReference<>(callback);
        Handler mHandler = new Handler(Looper.getMainLooper());
        // The task runs later on the main thread, so the fragment may have been detached in
        // between; that is why it is checked again here.
        mHandler.post(() -> {
            Fragment handlerFragment = weakRefFragment.get();
            if (handlerFragment == null || !handlerFragment.isAdded()) {
                HwLog.w(TAG, false, "MainLooper processFragmentLoaderManager " +
                        "Fragment is not add");
                return;
            }
            LoaderManager.LoaderCallbacks<T> handlerCallbacks = weakRefCallBacks.get();
            if (handlerCallbacks == null) {
                HwLog.w(TAG, false, "MainLooper processFragmentLoaderManager " +
                        "callbacks is null");
                return;
            }
            LoaderManager loaderManager = handlerFragment.getLoaderManager();
            if (loaderManager == null) {
                HwLog.w(TAG, false, "MainLooper processFragmentLoaderManager" +
                        " loaderManager is null");
                return;
            }
            if (isInitLoader) {
                loaderManager.initLoader(id, args, handlerCallbacks);
            } else {
                loaderManager.restartLoader(id, args, handlerCallbacks);
            }
        });
    }
}
