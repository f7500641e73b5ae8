/*
 * Turns a list of device Bundles into header rows of a call-log detail ListView.
 * buildHiCallEntryList hands the work to a pool thread running buildHiCallRun. That method merges
 * every private-device bundle into one DetailViewEntry, builds one entry per shared-device bundle,
 * sorts them and posts them to the caller's Handler as message code 3, with the list under
 * "device_list". addHiCallHeaders reads a Bundle of that form, inflates one header per entry,
 * wires its video, voice and message buttons and records each view in mHiCallHeaderList.
 * removeHiCallHeaderViews uses that record to take the headers off the ListView again.
 */
package com.android.contacts.hap.hicall.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.contacts.calllog.CallLogDetailFragment;
import com.android.contacts.detail.ContactDetailEntry.DetailViewEntry;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.HwLog;
import com.huawei.Caas.CaasUtils;
import com.huawei.contacts.R;
import com.huawei.contacts.list.HiCallNumberSelectionDialogFragment;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * helper for HiCallHeader add and remove in CallLogDetailFragment
 */
public class HiCallLogDetailFragmentHelper {
    /**
     * Receives the sorted entry list. Messages to it are sent from a pool thread, not from the
     * caller's thread.
     */
    private Handler mHandler;

    /**
     * Supplies the Activity, Context and FragmentManager when headers are built and when buttons
     * are clicked. getActivity can return null, which addHiCallHeader checks.
     */
    private CallLogDetailFragment mCallLogDetailFragment;

    /**
     * Holds the header views added since the last clear. addHiCallHeaders clears this list without
     * removing the views from the ListView, so call removeHiCallHeaderViews before adding headers
     * again, or the older headers stay on screen untracked.
     */
    private List<View> mHiCallHeaderList = new ArrayList<>(2);

    /**
     * constructor of HiCallLogDetailFragmentHelper
     *
     * @param handler                handler of caller(CallLogDetailFragment)
     * @param callLogDetailFragment call log detail fragment
     */
    public HiCallLogDetailFragmentHelper(Handler handler, CallLogDetailFragment callLogDetailFragment) {
        mHandler = handler;
        mCallLogDetailFragment = callLogDetailFragment;
    }

    /**
     * build HiCall Entry from HiCallDeviceList
     *
     * @param deviceBundles data of device
     */
    public void buildHiCallEntryList(List<Bundle> deviceBundles) {
        // On null or empty input it returns after logging, and no message reaches the handler.
        if (deviceBundles == null || deviceBundles.isEmpty()) {
            HwLog.e("HiCallLogDetailFragmentHelper", false, "deviceBundleList is null");
            return;
        }
        // The background task reads the caller's list through a read-only view, so the caller
        // should not change the list until the task has run.
        final List<Bundle> deviceBundleList = Collections.unmodifiableList(deviceBundles);
        ContactsThreadPool.getInstance().execute(() -> buildHiCallRun(deviceBundleList));
    }

    private void buildHiCallRun(List<Bundle> deviceBundleList) {
        DetailViewEntry privateHiCall = null;
        List<DetailViewEntry> sharedHiCall = new ArrayList<>(2);
        // One HiCallData is reused for every bundle. A null bundle is skipped.
        HiCallData hiCallData = new HiCallData();
        for (Bundle bundle : deviceBundleList) {
            if (bundle == null) {
                continue;
            }
            // Each field is overwritten for every bundle, so no value carries over from the
            // previous bundle. The defaults are 0 for message support, "" for the strings, 2 for
            // the device type and true for private, so a bundle without "is_private" counts as
            // private.
            hiCallData.mHiCallProfile = SafetyBundleHelper.getSafeInt(bundle,
                    "device_profile");
            hiCallData.mIsSupportMessage = SafetyBundleHelper.getSafeLong(bundle,
                    "support_message_service", 0L);
            hiCallData.mNumber = SafetyBundleHelper.getSafeString(bundle,
                    "number_key", "");
            hiCallData.mDeviceType = SafetyBundleHelper.getSafeInt(bundle,
                    "device_type", 2);
            hiCallData.mIsPrivate = SafetyBundleHelper.getSafeBoolean(bundle,
                    "is_private", true);
            hiCallData.mCommunicationId = SafetyBundleHelper.getSafeString(bundle,
                    "communication_id", "");
            hiCallData.mAccountId = SafetyBundleHelper.getSafeString(bundle, "account_id", "");
            // All private bundles merge into a single entry. In cut mode they are dropped, so only
            // shared entries remain.
            if (hiCallData.mIsPrivate) {
                if (MeetimeFeatureManager.isMeetimeCutMode()) {
                    continue;
                }
                // The first private bundle creates the entry and sets its fields. Each later one
                // only merges into it.
                if (privateHiCall == null) {
                    privateHiCall = new DetailViewEntry();
                    buildPrivateHiCallDevice(hiCallData, privateHiCall, true);
                } else {
                    buildPrivateHiCallDevice(hiCallData, privateHiCall, false);
                }
            } else {
                DetailViewEntry entry = new DetailViewEntry();
                buildSharedHiCallDevice(hiCallData, entry);
                sharedHiCall.add(entry);
            }
        }
        // This runs even when every bundle was null or skipped, in which case an empty list is
        // posted.
        sortListToRefreshHeaderView(privateHiCall, sharedHiCall);
    }

    /**
     * build or merge the private device entry
     *
     * @param data            data of device
     * @param entry            output entry
     * @param isFirstBuild     if it is the first time to build private device entry
     */
    private void buildPrivateHiCallDevice(HiCallData data, DetailViewEntry entry, boolean isFirstBuild) {
        // Number, device type and account id come from the first private bundle only. Later
        // bundles don't change them.
        if (isFirstBuild) {
            entry.setPhoneList(new ArrayList<>(2));
            entry.setHiCallDeviceList(new ArrayList<>(2));
            entry.normalizedNumber = data.mNumber;
            entry.setDeviceType(data.mDeviceType);
            entry.setIsPrivateDevice(data.mIsPrivate);
            entry.setHiCallProfile(data.mHiCallProfile);
            entry.setSupportMessageService(data.mIsSupportMessage);
            entry.setHwAccountId(data.mAccountId);
        }
        // Profile and message flags are OR-ed across bundles. For example, profiles 1 and 2 give
        // 3, so the merged entry shows both the voice and the video button. Numbers and ids are
        // appended in bundle order.
        entry.setSupportMessageService(entry.getSupportMessageService() | data.mIsSupportMessage);
        entry.setHiCallProfile(entry.getHiCallProfile() | data.mHiCallProfile);
        entry.getPhoneList().add(data.mNumber);
        entry.getHiCallDeviceList().add(data.mCommunicationId);
    }

    /**
     * build shared device entry
     *
     * @param data            data of device
     * @param entry            output entry
     */
    private void buildSharedHiCallDevice(HiCallData data, DetailViewEntry entry) {
        // Shared devices are never merged, so each entry's lists hold exactly one number and one
        // id.
        entry.setPhoneList(new ArrayList<>(2));
        entry.setHiCallDeviceList(new ArrayList<>(2));
        entry.normalizedNumber = data.mNumber;
        entry.setDeviceType(data.mDeviceType);
        entry.setIsPrivateDevice(data.mIsPrivate);
        entry.getPhoneList().add(data.mNumber);
        entry.getHiCallDeviceList().add(data.mCommunicationId);
        entry.setHiCallProfile(data.mHiCallProfile);
        entry.setSupportMessageService(data.mIsSupportMessage);
        entry.setHwAccountId(data.mAccountId);
    }

    /**
     * sort the entries and send them to the handler to refresh the header views
     *
     * @param privateDevice    private device entry
     * @param sharedDeviceList shared device entry list
     */
    private void sortListToRefreshHeaderView(DetailViewEntry privateDevice, List<DetailViewEntry> sharedDeviceList) {
        List<DetailViewEntry> list = new ArrayList<>(2);
        if (privateDevice != null) {
            list.add(privateDevice);
        }
        list.addAll(sharedDeviceList);
        // The comparator puts the private entry first, then shared entries by ascending device
        // type. For example, a private entry plus shared types 5 and 3 sort as private, 3, 5.
        Collections.sort(list, new DetailViewEntryComparator());
        if (list.size() > 0) {
            // Only the first entry after sorting gets this flag.
            list.get(0).isFristEntry = true;
        } else {
            HwLog.i("HiCallLogDetailFragmentHelper", false, "Failed to set frist entry flag.");
        }

        Bundle data = new Bundle();
        data.putParcelableArrayList("device_list", (ArrayList<? extends Parcelable>) list);
        Message msg = Message.obtain();
        msg.setData(data);
        // The handler tells this message apart by what = 3, and finds the list under
        // "device_list".
        msg.what = 3;
        mHandler.sendMessage(msg);
    }

    /**
     * add HiCall Entries to ListView
     *
     * @param bundle        data of device
     * @param listView     parent of HiCallView
     * @param layoutInflater inflater
     * @return the last hi call view
     */
    public View addHiCallHeaders(Bundle bundle, ListView listView, LayoutInflater layoutInflater) {
        View hiCallView = null;
        if (bundle == null || listView == null || layoutInflater == null) {
            HwLog.e("HiCallLogDetailFragmentHelper", false, "addHiCallHeaders param is null");
            return hiCallView;
        }

        // Reads the same key that sortListToRefreshHeaderView writes.
        List<DetailViewEntry> deviceList = SafetyBundleHelper.getParcelableArrayList(bundle, "device_list");
        if (deviceList == null) {
            // If no list is present it returns without clearing, so the previously recorded
            // headers stay tracked.
            return null;
        }
        mHiCallHeaderList.clear();
        for (DetailViewEntry entry : deviceList) {
            // Only the last view is returned. It is null for an empty list, or when the fragment
            // has no Activity, because each addHiCallHeader call then returns null.
            hiCallView = addHiCallHeader(listView, layoutInflater, entry);
        }
        return hiCallView;
    }

    /**
     * add single entry of HiCall to header
     *
     * @param listView     parent of HiCallView
     * @param layoutInflater layoutInflater
     * @param entry           entry need to add to header
     */
    private View addHiCallHeader(ListView listView, LayoutInflater layoutInflater, DetailViewEntry entry) {
        View hiCallview = null;
        Activity activity = mCallLogDetailFragment.getActivity();
        if (activity == null) {
            HwLog.e("HiCallLogDetailFragmentHelper", false, "activity is null");
            return hiCallview;
        }
        // attachToRoot is false because the view is attached through addHeaderView below, not as a
        // normal child.
        hiCallview = layoutInflater.inflate(R.layout.detail_item_hicall, listView, false);
        configHiCallIcon(activity, entry, hiCallview);

        TextView data = hiCallview.findViewById(R.id.data);
        TextView type = hiCallview.findViewById(R.id.type);
        // Private devices show a fixed string. Every other device shows its name, looked up from
        // its device type.
        if (HiCallUtils.Companion.isDevicePrivate(entry.getDeviceType())) {
            data.setText(activity.getString(R.string.hicall_upgrade_dialog_register_title02));
        } else {
            data.setText(HiCallUtils.Companion.getDeviceName(activity, entry.getDeviceType()));
        }
        type.setVisibility(View.GONE);

        listView.addHeaderView(hiCallview);
        // Recorded so that removeHiCallHeaderViews can remove it later.
        mHiCallHeaderList.add(hiCallview);
        return hiCallview;
    }

    /**
     * configure the HiCall call and message icons of an entry
     *
     * @param activity      activity
     * @param entry data of detail view
     * @param hiCallView    view of hicall entry
     */
    private void configHiCallIcon(Activity activity, DetailViewEntry entry, View hiCallView) {
        View container = hiCallView.findViewById(R.id.actions_view_container);
        // The primary listener passes true and the secondary passes false to DeviceParam. Each
        // builds a fresh DeviceParam on click from the entry's lists, with -1L as the contact id.
        View.OnClickListener primaryActionListener = v -> {
            HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(
                    entry.getPhoneList(), entry.getHiCallDeviceList(), entry.getDeviceType(), true);
            setOutNumInDeviceParam(deviceParam, entry);
            HiCallUtils.Companion.startHiCall(activity, -1L, deviceParam, mCallLogDetailFragment.getFragmentManager());
            MainUsageReport.sendReport(6002, 2);
        };
        View.OnClickListener secondaryActionListener = v -> {
            HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(
                    entry.getPhoneList(), entry.getHiCallDeviceList(), entry.getDeviceType(), false);
            setOutNumInDeviceParam(deviceParam, entry);
            HiCallUtils.Companion.startHiCall(activity, -1L, deviceParam, mCallLogDetailFragment.getFragmentManager());
            MainUsageReport.sendReport(6002, 1);
        };

        // bit 2 of the profile: video call supported
        boolean hasVideoProfile = (entry.getHiCallProfile() & 2) != 0;
        // A tap on the row uses the video listener when bit 2 is set. Otherwise it uses the voice
        // listener, even when bit 1 is also unset.
        container.setOnClickListener(hasVideoProfile ? primaryActionListener : secondaryActionListener);

        ImageView primaryActionCallButton = hiCallView.findViewById(R.id.hicall_video_action);
        ImageView secondaryActionCallButton = hiCallView.findViewById(R.id.hicall_voice_action);
        ImageView messageActionCallButton = hiCallView.findViewById(R.id.hicall_sms_button);

        primaryActionCallButton.setOnClickListener(primaryActionListener);
        primaryActionCallButton.setVisibility(hasVideoProfile ? View.VISIBLE : View.GONE);

        secondaryActionCallButton.setOnClickListener(secondaryActionListener);
        // The message button shows only when the feature is on, the entry's message flag is
        // supported and the chat activity resolves and is exported.
        boolean canShowMessageBtn = MeetimeFeatureManager.isSupportMessageFeature(mCallLogDetailFragment.getContext())
                && CaasUtils.isSupportMeeTimeMessage(entry.getSupportMessageService()) && canShowMessageBtn();
        messageActionCallButton.setVisibility(canShowMessageBtn ? View.VISIBLE : View.GONE);
        messageActionCallButton.setOnClickListener(view -> {
            onMessageBtnClick(entry);
        });
        // bit 1 of the profile: voice call supported
        boolean hasVoiceProfile = (entry.getHiCallProfile() & 1) != 0;
        secondaryActionCallButton.setVisibility(hasVoiceProfile ? View.VISIBLE : View.GONE);
        container.setMinimumHeight(
                activity.getResources().getDimensionPixelOffset(R.dimen.contact_detail_min_singe_line_item_height));
    }

    /**
     * Resolves an explicit component with MATCH_DEFAULT_ONLY. It returns false when the activity
     * isn't installed or isn't exported. It runs once for each header built.
     */
    private boolean canShowMessageBtn() {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.meetime", "com.huawei.message.chat.ui.MessageChatActivity");
        ActivityInfo info = intent.resolveActivityInfo(mCallLogDetailFragment.getContext().getPackageManager(),
                PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.exported;
    }

    /**
     * Click on the MeeTime message icon to go to the MeeTime message interface
     */
    private void onMessageBtnClick(DetailViewEntry entry) {
        HwLog.i("HiCallLogDetailFragmentHelper", "message btn clicked");
        HiCallNumberSelectionDialogFragment.HiCallNumberInfo hiCallNumberInfo =
                new HiCallNumberSelectionDialogFragment.HiCallNumberInfo();
        // -1L matches the contact id used by the call listeners. The extra id is taken from
        // entry.data.
        hiCallNumberInfo.setContactId(-1L);
        hiCallNumberInfo.setPhoneNumber(entry.normalizedNumber);
        hiCallNumberInfo.setHwAccountId(entry.getHwAccountId());
        hiCallNumberInfo.setExtraId(entry.data);
        HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(
                entry.getPhoneList(),
                entry.getHiCallDeviceList(),
                entry.getDeviceType(),
                false);
        CaasUtils.startMeeTimeSms(hiCallNumberInfo, deviceParam,
                        mCallLogDetailFragment.getContext(), mCallLogDetailFragment.getFragmentManager());
        MainUsageReport.report(6033);

    }

    /**
     * Uses the first value in the map's iteration order. A non-String value leaves the outgoing
     * number unset, while a null or empty map sets it to "".
     */
    private void setOutNumInDeviceParam(HiCallUtils.DeviceParam deviceParam, DetailViewEntry entry) {
        Map<String, String> outMap = entry.getOutgoingNumMap();
        if (outMap != null && outMap.size() > 0) {
            Object out = outMap.values().toArray()[0];
            if (out instanceof String) {
                deviceParam.setOutgoingNum((String) out);
            }
        } else {
            deviceParam.setOutgoingNum("");
        }
    }

    /**
     * remove HiCall header views
     *
     * @param listView listView need to remove
     */
    public void removeHiCallHeaderViews(ListView listView) {
        if (listView == null) {
            HwLog.e("HiCallLogDetailFragmentHelper", false, "listView is null, return");
            return;
        }
        // Removes each tracked view, then clears the list, so a second call removes nothing more.
        for (View view : mHiCallHeaderList) {
            listView.removeHeaderView(view);
        }
        mHiCallHeaderList.clear();
    }

    /**
     * A mutable holder reused for every bundle in buildHiCallRun. Its field defaults match the
     * fallbacks used when reading each bundle.
     */
    private static class HiCallData {
        private String mNumber = "";
        private int mDeviceType = 2;
        private boolean mIsPrivate = true;
        private String mCommunicationId = "";
        private int mHiCallProfile = 0;
        private long mIsSupportMessage = 0;
        private String mAccountId = "";
    }
}
