package com.huawei.carcontact.dial.utils;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

/**
 * A loader that loads nothing. Starting it keeps the fragment's loader manager running.
 */
public class EmptyLoader extends Loader<Object> {
    public EmptyLoader(Context context) {
        super(context);
    }

    /**
     * Callbacks that create an {@link EmptyLoader} and ignore its (never delivered) results.
     */
    public static class Callback implements LoaderManager.LoaderCallbacks<Object> {
        private final Context mContext;

        public Callback(Context context) {
            mContext = context.getApplicationContext();
        }

        @NonNull
        @Override
        public Loader<Object> onCreateLoader(int id, Bundle args) {
            return new EmptyLoader(mContext);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Object> loader, Object data) {
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Object> loader) {
        }
    }
}
