/*
 * Keeps one process-wide cache that inflates contact editor layouts on a background thread and
 * pools the views by layout id, so the editor can take a ready view instead of inflating one. The
 * constructor records the current configuration. getInstance rebuilds the cache, and quits the old
 * thread, when orientation, font scale, theme id, density or UI mode has changed. startInflating
 * posts one top-up task for the edit or insert flow, and getViewFromCache removes one pooled view.
 * The map and its lists are guarded by mLocker, but inflation itself runs outside the lock.
 */
package com.android.contacts.editor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hwsdk.ConfigurationF;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Inflates contact editor child views in background and caches them for reuse.
 */
public class ContactEditorViewCache {
    private static final String TAG = "ContactEditorViewCache";

    /**
     * Replaced by getInstance when the configuration changes, and set to null by clearAll.
     */
    private static ContactEditorViewCache sInstance;

    /**
     * Guards mViewCache and every list in it, because the inflating thread adds views while the
     * caller of getViewFromCache removes them.
     */
    private final Object mLocker = new Object();

    /**
     * Configuration snapshot written by initConfig; isNeedRebuildCache compares the live
     * configuration against these values.
     */
    private int mOrientation;
    private float mFontScale;
    private int mLastThemeId;
    private int mLastDensity;
    private int mLastUiMode;

    private LayoutInflater mInflater;
    /**
     * Maps a layout resource id to inflated views waiting to be handed out; views are taken from
     * the front of each list.
     */
    private HashMap<Integer, List<View>> mViewCache;
    private HandlerThread mHandlerThread;

    /**
     * Parents from the latest inflation, passed as the root to later inflate calls so child views
     * get layout params of the right parent type; they are only as current as the last layout
     * actually inflated.
     */
    private FrameLayout mContent;
    private ViewGroup mFieldsViewGroup;
    private ViewGroup mEditors;
    private LinearLayout mAccountsContainer;

    /**
     * The themed wrapper is only used to take the configuration snapshot, while the inflater is
     * built from the passed context itself.
     */
    private ContactEditorViewCache(@NonNull Context inputContext) {
        final Context isBoothAppContext =
                inputContext.getApplicationContext();
        final int blueTheme =
                isBoothAppContext.getResources().getIdentifier(
                        "androidhwext:style/Theme.Emui", null, null);
        final Context context =
                new ContextThemeWrapper(
                        inputContext.getApplicationContext(), blueTheme);
        context.getTheme().applyStyle(
                R.style.PeopleThemeWithListSelector, true);
        mInflater = LayoutInflater.from(inputContext);
        mViewCache = new HashMap<>();

        initConfig(context);

        // The thread is started before the constructor returns, so startInflating can post to its
        // looper right away.
        mHandlerThread = new HandlerThread("Editor Cache");
        mHandlerThread.setPriority(Thread.MAX_PRIORITY);
        mHandlerThread.start();
    }

    public static synchronized ContactEditorViewCache getInstance(
            @NonNull Context context) {
        // A rebuild discards every pooled view with the old instance, so no view inflated under an
        // older configuration is handed out.
        if (sInstance == null || sInstance.isNeedRebuildCache(context)) {
            HwLog.i(TAG, false, "ReInit editor view cache");
            if (sInstance != null && sInstance.mHandlerThread != null) {
                // quitSafely lets tasks already due finish, then ends the looper.
                sInstance.mHandlerThread.quitSafely();
            }
            sInstance = new ContactEditorViewCache(context);
        }
        return sInstance;
    }

    private boolean isNeedRebuildCache(@NonNull Context context) {
        boolean isNeedRebuild = false;
        final Resources res = context.getResources();
        // A missing Resources or Configuration is reported as "no change", so the existing cache
        // is kept.
        if (res == null) {
            HwLog.e(TAG, false, "resource error");
            return isNeedRebuild;
        }
        final Configuration config = res.getConfiguration();
        if (config == null) {
            HwLog.e(TAG, false, "resource config error");
            return isNeedRebuild;
        }

        final int changeo = config.orientation;
        final float chageFont = config.fontScale;
        // Font scale is compared with a tolerance: 1.0 against 1.0005 keeps the cache, while 1.0
        // against 1.15 rebuilds it.
        if (changeo != mOrientation
                || Math.abs(mFontScale - chageFont) > 0.001f) {
            HwLog.i(TAG, false, "changed o=%{public}s ao=%{public}s f=%{public}s af=%{public}s ",
                    mOrientation, changeo,
                    mFontScale, chageFont);
            isNeedRebuild = true;
        }
        final int chageTheme = ConfigurationF.getCurrentThemeId(config);
        final int changeUiMode = config.uiMode;
        final int chageDensity = config.densityDpi;
        // Any one differing value forces a rebuild; both checks always run, so each logs its own
        // differences.
        if ((mLastThemeId != chageTheme) || (mLastDensity != chageDensity)
                || mLastUiMode != changeUiMode) {
            HwLog.i(TAG, false,
                    "t=%{public}s at=%{public}s d=%{public}s ad=%{public}s u=%{public}s au=%{public}s",
                    mLastThemeId, chageTheme,
                    mLastDensity, chageDensity,
                    mLastUiMode, changeUiMode);
            isNeedRebuild = true;
        }
        return isNeedRebuild;
    }

    /**
     * On a missing Resources or Configuration the snapshot fields keep their default of zero.
     */
    private void initConfig(@NonNull Context context) {
        final Resources res = context.getResources();
        if (res == null) {
            HwLog.e(TAG, false, "get resource error");
            return;
        }
        final Configuration config = res.getConfiguration();
        if (config == null) {
            HwLog.e(TAG, false, "config error");
            return;
        }
        HwLog.i(TAG, false, "init config");
        mOrientation = config.orientation;
        mFontScale = config.fontScale;
        mLastThemeId = ConfigurationF.getCurrentThemeId(config);
        mLastDensity = config.densityDpi;
        mLastUiMode = config.uiMode;
    }

    /**
     * Empties the pool and ends the thread before dropping the instance; the next getInstance
     * builds a fresh one.
     */
    public static void clearAll() {
        HwLog.i(TAG, false, "Clear view cache");
        if (sInstance != null) {
            sInstance.clearViewCache();
            if (sInstance.mHandlerThread != null) {
                sInstance.mHandlerThread.quitSafely();
            }
        }
        sInstance = null;
    }

    private void clearViewCache() {
        synchronized (mLocker) {
            if (mViewCache != null) {
                mViewCache.clear();
            }
        }
    }

    /**
     * Only queues work, and inflation runs on the background thread. Edit always inflates, insert
     * only does so on lite feature products, and any other action just logs. The looper is null if
     * the thread is not running.
     */
    public synchronized void startInflating(String action) {
        HwLog.i(TAG, false, "startInflating: action is " + action);
        if (mHandlerThread != null && mHandlerThread.getLooper() != null) {
            final Handler handler = new Handler(mHandlerThread.getLooper());
            handler.post(() -> {
                if (Intent.ACTION_EDIT.equals(action)) {
                    inflateEdit();
                } else if (Intent.ACTION_INSERT.equals(action)
                        && CommonUtilMethods.getIsLiteFeatureProducts()) {
                    inflateInsert();
                } else {
                    HwLog.w(TAG, "handleMessage no need inflate: action is "
                            + action);
                }
            });
        } else {
            HwLog.w(TAG, false, "mHandlerThread is not init. return");
        }
    }

    /**
     * Returns null when nothing is pooled for the id, so the caller must inflate the view itself.
     * A null first entry is not removed, and null is returned.
     */
    public View getViewFromCache(int layoutId) {
        synchronized (mLocker) {
            View view = null;
            Integer key = layoutId;
            if (mViewCache != null && mViewCache.containsKey(key)) {
                List<View> viewCacheList = mViewCache.get(key);
                if (viewCacheList != null && viewCacheList.size() > 0
                        && viewCacheList.get(0) != null) {
                    view = viewCacheList.remove(0);
                }
            }
            return view;
        }
    }

    /**
     * Order matters: the fragment sets mContent, the raw contact editor sets mFieldsViewGroup and
     * mAccountsContainer, and the first section sets mEditors, which later layouts use as their
     * parent. Each count is a target pool size, not an amount to add.
     */
    private void inflateInsert() {
        inflateFor(R.layout.contact_editor_fragment, 1);
        inflateFor(R.layout.raw_contact_editor_view_new, 1);
        inflateFor(R.layout.item_kind_section, 6);
        inflateFor(R.layout.item_group_membership, 1);
        inflateFor(R.layout.listitem_ringtone, 1);
        inflateFor(R.layout.event_field_editor_view, 1);
        inflateFor(R.layout.text_fields_editor_view, 2);
        inflateFor(R.layout.contact_editor_edittext_view, 7);
    }

    private void inflateEdit() {
        inflateFor(R.layout.contact_editor_fragment, 1);
        inflateFor(R.layout.raw_contact_editor_view, 1);
        inflateFor(R.layout.item_kind_section, 12);
        inflateFor(R.layout.editor_source_account_container, 2);
        inflateFor(R.layout.item_group_membership, 1);
        inflateFor(R.layout.listitem_ringtone, 1);
        inflateFor(R.layout.event_field_editor_view, 1);
        inflateFor(R.layout.text_fields_editor_view, 2);
        inflateFor(R.layout.contact_editor_edittext_view, 7);
    }

    /**
     * Tops the pool up to totalCount. For example, with 12 wanted and 5 already pooled, 7 are
     * inflated; with 12 or more pooled, need is zero or negative and the loop is skipped, so the
     * parent fields keep their earlier values.
     */
    private void inflateFor(int layoutId, int totalCount) {
        final List<View> items = getViewItems(layoutId);
        final int need;
        synchronized (mLocker) {
            // The size is read under the lock because the consumer may be removing views at the
            // same moment.
            need = totalCount - items.size();
        }
        for (int i = 0; i < need; i++) {
            final View view;
            switch (layoutId) {
                case R.layout.raw_contact_editor_view:
                case R.layout.raw_contact_editor_view_new:
                    view = mInflater.inflate(layoutId, mContent, false);
                    mFieldsViewGroup = view.findViewById(R.id.sect_fields);
                    mAccountsContainer =
                            view.findViewById(R.id.accounts_container);
                    break;
                case R.layout.item_kind_section:
                    view = mInflater.inflate(layoutId, mFieldsViewGroup, false);
                    // Only the first new section's kind_editors becomes the parent for field
                    // editor views.
                    if (i == 0) {
                        mEditors = view.findViewById(R.id.kind_editors);
                    }
                    break;
                case R.layout.editor_source_account_container:
                    view = mInflater.inflate(layoutId, mAccountsContainer,
                            false);
                    break;
                case R.layout.item_group_membership:
                case R.layout.listitem_ringtone:
                    view = mInflater.inflate(layoutId, mFieldsViewGroup, false);
                    break;
                case R.layout.event_field_editor_view:
                case R.layout.listitem_ringtone_without_header:
                case R.layout.organisation_name_editor_view:
                case R.layout.phonetic_name_editor_view:
                case R.layout.structured_name_editor_view:
                case R.layout.text_fields_editor_view:
                case R.layout.text_fields_editor_view_simple:
                    view = mInflater.inflate(layoutId, mEditors, false);
                    break;
                case R.layout.contact_editor_edittext_view:
                    // With a null root the view gets no layout params from a parent.
                    view = mInflater.inflate(layoutId, null, false);
                    break;
                case R.layout.contact_editor_fragment:
                    view = mInflater.inflate(layoutId, null);
                    mContent = view.findViewById(R.id.editors);
                    break;
                default:
                    // An id not listed here stops the whole top-up for that id.
                    HwLog.i("TAG", "layoutId is Invalid value.");
                    return;
            }
            synchronized (mLocker) {
                // The list is the one stored in the map, so each view can be taken by
                // getViewFromCache as soon as it is added.
                items.add(view);
            }
        }
    }

    /**
     * On first use this creates and registers an empty list, so inflateFor always fills the same
     * list that getViewFromCache reads.
     */
    private List<View> getViewItems(int layoutId) {
        synchronized (mLocker) {
            final List<View> viewCacheList;
            Integer key = layoutId;
            if (mViewCache.containsKey(key)) {
                viewCacheList = mViewCache.get(key);
            } else {
                viewCacheList = new ArrayList<>();
                mViewCache.put(layoutId, viewCacheList);
            }
            return viewCacheList;
        }
    }
}
