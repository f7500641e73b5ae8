/*
 * Gives access to code in another installed package: getPackageContext builds a context for that
 * package that includes its code, and loadClassFromPackage loads a class through that context's
 * class loader.
 */
package com.android.contacts.sync;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

/**
 * This class provides method to get context and load class from contacts sync apk.
 */
public class MethodCrossApkUtil {
    public static Context getPackageContext(Context context, String pkgName)
            throws PackageManager.NameNotFoundException {
        // A null context or package name returns null instead of throwing.
        if (context == null || pkgName == null) {
            return null;
        }

        // CONTEXT_INCLUDE_CODE lets the returned context's class loader load the package's
        // classes; the call throws NameNotFoundException if the package is not installed.
        Context ctxRet = context.createPackageContext(pkgName,
                Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);

        return ctxRet;
    }

    public static Class loadClassFromPackage(@NonNull Context context, String clsName)
            throws ClassNotFoundException {
        ClassLoader classLoader = context.getClassLoader();
        Class clsRet = classLoader.loadClass(clsName);

        return clsRet;
    }
}
