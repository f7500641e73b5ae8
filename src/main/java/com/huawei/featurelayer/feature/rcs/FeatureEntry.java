/*
 * Maps a description string to an RCS contacts feature object by comparing it with the canonical
 * name of each provider interface, one branch per interface. Each matched branch constructs a
 * fresh implementation, except the common-utils provider, which comes from
 * CommonUtilsProvider.getInstance(). An unknown description is logged and yields null. Releasing
 * clears a static field and returns 0.
 */
package com.huawei.featurelayer.feature.rcs;

import android.content.Context;
import android.util.Log;

import com.android.contacts.appfeature.rcs.RcsContactsApplication;
import com.android.contacts.appfeature.rcs.calllog.RcsCallLogDetailFragment;
import com.android.contacts.appfeature.rcs.detail.RcsContactDetailAdapter;
import com.android.contacts.appfeature.rcs.detail.RcsContactDetailFragment;
import com.android.contacts.appfeature.rcs.detail.UceContactDetailAdapter;
import com.android.contacts.appfeature.rcs.dialpad.RcsDialpadFragment;
import com.android.contacts.appfeature.rcs.list.RcsContactDataMultiSelectFragment;
import com.android.contacts.appfeature.rcs.list.RcsContactDataMultiselectAdapter;
import com.android.contacts.appfeature.rcs.list.RcsContactEntryListFragment;
import com.android.contacts.appfeature.rcs.list.RcsContactListItemView;
import com.android.contacts.appfeature.rcs.list.RcsContactMultiSelectionActivity;
import com.android.contacts.appfeature.rcs.list.RcsDefaultContactListAdapter;
import com.android.contacts.appfeature.rcs.list.RcsFavoritesAndGroupsAdapter;
import com.android.contacts.appfeature.rcs.list.RcsFrequentContactMultiselectListLoader;
import com.android.contacts.appfeature.rcs.list.RcsNonEmptyGroupListLoader;
import com.android.contacts.appfeature.rcs.provider.ICommonUtilsProvider;
import com.android.contacts.appfeature.rcs.provider.IRcsContactsApplication;
import com.android.contacts.appfeature.rcs.provider.calllog.IRcsCallLogDetailFragment;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailAdapter;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailFragment;
import com.android.contacts.appfeature.rcs.provider.detail.IUceContactDetailAdapter;
import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactDataMultiSelectFragment;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactDataMultiselectAdapter;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactEntryListFragment;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactListItemView;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactMultiSelectionActivity;
import com.android.contacts.appfeature.rcs.provider.list.IRcsDefaultContactListAdapter;
import com.android.contacts.appfeature.rcs.provider.list.IRcsFavoritesAndGroupsAdapter;
import com.android.contacts.appfeature.rcs.provider.list.IRcsFrequentContactMultiselectListLoader;
import com.android.contacts.appfeature.rcs.provider.list.IRcsNonEmptyGroupListLoader;
import com.android.contacts.appfeature.rcs.util.CommonUtilsProvider;
import com.huawei.featurelayer.IFeature;
import com.huawei.featurelayer.IFeatureEntry;

public final class FeatureEntry extends IFeatureEntry {
    private static final String TAG = "FeatureEntry";
    /**
     * Static, so one value is shared by every instance of this entry; releaseFeature sets it to
     * null.
     */
    private static IFeatureEntry sInstance = null;

    public FeatureEntry(Context context) {
        super(context);
    }

    /**
     * Matching uses an exact, case-sensitive String.equals against the fully qualified canonical
     * name, so a simple name such as "IRcsDialpadFragment" matches nothing and returns null.
     * Because equals is called on desc, a null desc throws NullPointerException here, unlike the
     * LinkedIn entry, which compares in the other direction.
     */
    @Override
    public IFeature loadFeature(String desc) {
        Log.i(TAG, "getFeature: " + desc);
        IFeature feature = null;
        // For example, desc equal to
        // "com.android.contacts.appfeature.rcs.provider.calllog.IRcsCallLogDetailFragment" takes
        // this first branch and returns a new RcsCallLogDetailFragment; every branch below follows
        // the same pattern with its own interface.
        if (desc.equals(IRcsCallLogDetailFragment.class.getCanonicalName())) {
            // A new object is created per call, so two loads of the same description give two
            // separate instances that share no state through this entry.
            feature = new RcsCallLogDetailFragment();
        } else if (desc.equals(IRcsContactDetailAdapter.class.getCanonicalName())) {
            // Two detail adapters sit behind separate interfaces, the RCS one here and the UCE one
            // next; which one a caller gets depends only on the interface name it passes.
            feature = new RcsContactDetailAdapter();
        } else if (desc.equals(IUceContactDetailAdapter.class.getCanonicalName())) {
            feature = new UceContactDetailAdapter();
        } else if (desc.equals(IRcsContactDetailFragment.class.getCanonicalName())) {
            feature = new RcsContactDetailFragment();
        } else if (desc.equals(IRcsDialpadFragment.class.getCanonicalName())) {
            feature = new RcsDialpadFragment();
        } else if (desc.equals(IRcsContactDataMultiselectAdapter.class.getCanonicalName())) {
            feature = new RcsContactDataMultiselectAdapter();
        } else if (desc.equals(IRcsContactDataMultiSelectFragment.class.getCanonicalName())) {
            feature = new RcsContactDataMultiSelectFragment();
        } else if (desc.equals(IRcsContactEntryListFragment.class.getCanonicalName())) {
            feature = new RcsContactEntryListFragment();
        } else if (desc.equals(IRcsContactListItemView.class.getCanonicalName())) {
            feature = new RcsContactListItemView();
        } else if (desc.equals(IRcsContactMultiSelectionActivity.class.getCanonicalName())) {
            feature = new RcsContactMultiSelectionActivity();
        } else if (desc.equals(IRcsDefaultContactListAdapter.class.getCanonicalName())) {
            feature = new RcsDefaultContactListAdapter();
        } else if (desc.equals(IRcsFavoritesAndGroupsAdapter.class.getCanonicalName())) {
            feature = new RcsFavoritesAndGroupsAdapter();
        } else if (desc.equals(IRcsFrequentContactMultiselectListLoader.class.getCanonicalName())) {
            feature = new RcsFrequentContactMultiselectListLoader();
        } else if (desc.equals(IRcsNonEmptyGroupListLoader.class.getCanonicalName())) {
            feature = new RcsNonEmptyGroupListLoader();
        } else if (desc.equals(IRcsContactsApplication.class.getCanonicalName())) {
            // The application-level provider is also created anew on each request and is not kept
            // in sInstance.
            feature = new RcsContactsApplication();
        } else if (desc.equals(ICommonUtilsProvider.class.getCanonicalName())) {
            // This is the only branch that does not call a constructor. Whether repeated loads
            // share one object depends on CommonUtilsProvider.getInstance().
            feature = CommonUtilsProvider.getInstance();
        } else {
            // No interface matched, so feature stays null; when called through AppFeatureLoader,
            // its loadFeature then logs the failure and returns null.
            Log.i(TAG, "noClazz");
        }
        return feature;
    }

    /**
     * The argument is only logged and never inspected, so any IFeature, or null, is accepted; the
     * result is always 0.
     */
    @Override
    public int releaseFeature(IFeature feature) {
        Log.v(TAG, "releaseFeature: " + feature);
        sInstance = null;
        return 0;
    }
}
