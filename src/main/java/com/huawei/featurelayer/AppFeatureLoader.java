/*
 * Builds a feature object in two steps: reflection creates a feature entry from a class name, then
 * that entry's loadFeature turns a description string into the feature. init must run first,
 * because the static Context it stores supplies both the class loader and the entry's constructor
 * argument. Any failure along the way ends in null.
 */
package com.huawei.featurelayer;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;

public final class AppFeatureLoader {
    private static Context mContext = null;

    public static int init(Context context) {
        mContext = context;
        return 0;
    }

    private static IFeatureEntry loadFeatureEntry(String entryClazz) {
        try {
            ClassLoader classLoader = mContext.getClassLoader();
            Class<?> clazz = classLoader.loadClass(entryClazz);
            // The entry class must declare a constructor taking exactly one Context. If that
            // constructor is absent, the cast fails, or init was never run, the exception is
            // caught and null is returned.
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
            IFeatureEntry objAdapter = (IFeatureEntry) constructor.newInstance(mContext);
            return objAdapter;
        } catch (Exception e) {
            Log.e("FLTAG.AFL", "loadFeatureEntry Exception");
            return null;
        }
    }

    public static IFeature loadFeature(String entryClazz, String clazz) {
        Log.i("FLTAG.AFL", "loadFeature entryClazz:" + entryClazz + " clazz:" + clazz);
        if (entryClazz == null || clazz == null) {
            return null;
        }

        IFeature iFeature = null;
        IFeatureEntry featureEntry = loadFeatureEntry(entryClazz);
        if (featureEntry != null) {
            iFeature = featureEntry.loadFeature(clazz);
        }

        if (iFeature == null) {
            Log.i("FLTAG.AFL", "loadFeature fail, iFeature is null");
            return null;
        } else {
            return iFeature;
        }
    }
}
