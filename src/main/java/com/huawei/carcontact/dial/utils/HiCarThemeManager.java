/*
 * Keeps one app-wide dark or light flag, starting dark, and a set of observers. setMode only
 * stores the flag. Observers hear about it when applyChange is called afterwards, so a theme
 * switch needs setMode followed by applyChange.
 */
package com.huawei.carcontact.dial.utils;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

/**
 * Dial Theme Manager
 *
 */
public class HiCarThemeManager {
    private static HiCarThemeManager sInstance;
    private Set<ThemeObserver> mThemeObservers;
    private boolean mIsDarkMode;

    private HiCarThemeManager() {
        mIsDarkMode = true;
        mThemeObservers = new HashSet<>(1);
    }

    /**
     * The single instance is created on the first call; synchronized so two first callers cannot
     * each build one.
     */
    public static synchronized HiCarThemeManager getManager() {
        if (sInstance == null) {
            sInstance = new HiCarThemeManager();
        }
        return sInstance;
    }

    /**
     * Observers are not notified here; until applyChange runs they keep the previous mode.
     */
    public void setMode(boolean isDarkMode) {
        mIsDarkMode = isDarkMode;
    }

    public boolean isDarkMode() {
        return mIsDarkMode;
    }

    public synchronized void addThemeObserver(@NonNull ThemeObserver observer) {
        if (observer != null) {
            // The set holds each observer once, so registering it twice still gives a single
            // callback per applyChange.
            mThemeObservers.add(observer);
        }
    }

    public synchronized void removeObserver(@NonNull ThemeObserver observer) {
        if (observer != null) {
            mThemeObservers.remove(observer);
        }
    }

    public synchronized void applyChange() {
        // An observer must not add or remove observers from inside its callback: the lock is
        // reentrant, and changing the HashSet while iterating makes the iterator throw.
        for (ThemeObserver observer : mThemeObservers) {
            observer.onThemeModeChanged(mIsDarkMode);
        }
    }

    public interface ThemeObserver {
        /**
         * Theme Mode Changed call back
         *
         * @param isDark boolean flag if the mode is dark theme
         */
        void onThemeModeChanged(boolean isDark);
    }
}
