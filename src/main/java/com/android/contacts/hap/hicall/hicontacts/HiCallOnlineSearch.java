/*
 * Runs an online lookup for the typed number when the local contact search finds nothing.
 * setSearchStringChange stores the current input, and setAfterLoadOnlineSearchVisible decides
 * whether to show the search prompt. Tapping the prompt does one of three things: it opens the
 * Meetime search activity in cut mode, shows a network dialog when offline, or starts
 * HiCallUtils.queryHiCallDevice with mHandler as the reply target. Showing the progress view also
 * posts a 20-second timeout message. OnlineSearchHandler sends either the reply (what 6002) or the
 * timeout (what 8) into handleOnlineSearch, which turns the message into list items for
 * HiCallOnlineSearchAdapter.
 */
package com.android.contacts.hap.hicall.hicontacts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.ContactsUtils;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.hicall.ContactsUserProfileFragment;
import com.android.contacts.hap.hicall.HiCallCheckDialog;
import com.android.contacts.hap.hicall.HiCallContactListItemParam;
import com.android.contacts.hap.hicall.HiCallOverSeaHelper;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HiCallOnlineSearch {
    private static final String TAG = HiCallOnlineSearch.class.getSimpleName();
    private Context mContext;
    private ListView mOnlineSearchResultListView;
    private HiCallOnlineSearchAdapter mOnlineSearchAdapter;
    private View mOnlineSearchProgressView;
    private TextView mOnlineSearchTextView;
    private ImageView mOnlineSearchImageView;
    private OnlineSearchHandler mHandler;
    /**
     * The number as returned by HiCallOverSeaHelper.formatOnlineSearchNumber. It is what gets
     * queried, put in the timeout bundle, and compared against every reply.
     */
    private String mCurrentSearchString;
    /**
     * The raw input, kept unchanged so cut mode can pass exactly what the user typed to the
     * Meetime search activity.
     */
    private String mOriginalSearchString;
    /**
     * The string whose search is on screen or in flight. It is reset to "" on each input change,
     * set on click, and set again when a reply matches. isOnlineSearchStatus compares it with
     * mCurrentSearchString.
     */
    private String mOnlineSearchString;
    /**
     * Optional and may stay null; every use checks for null. It is hidden when a search starts and
     * shown again on wifi-only tablets when the results are not listed.
     */
    private View mSearchEmptyView;

    public void setSearchEmptyView(View view) {
        mSearchEmptyView = view;
    }

    /**
     * The handler is created before any view work, so the click listener and progress logic always
     * have a target. The adapter is attached before initOnlineSearchView, and the fragment manager
     * read here is the one the offline dialog will use for the life of this object.
     */
    public HiCallOnlineSearch(@NonNull ContactsUserProfileFragment contactsUserFragment, @NonNull Context context,
          @NonNull View rootContainer) {
        mContext = context;
        mHandler = new OnlineSearchHandler(this);
        mOnlineSearchResultListView = (ListView) rootContainer.findViewById(R.id.online_search_result_list);
        HwScrollbarView scrollbarView = rootContainer.findViewById(R.id.onlinesearchscrollbar);
        HwScrollbarHelper.bindListView(mOnlineSearchResultListView, scrollbarView);
        BaseWindow.Companion.setScrollbarHotZoneMinWidth(scrollbarView);
        BaseWindow.Companion.setSideRegionSafePadding(scrollbarView);
        mOnlineSearchAdapter = new HiCallOnlineSearchAdapter(contactsUserFragment);
        mOnlineSearchResultListView.setAdapter(mOnlineSearchAdapter);
        initOnlineSearchView(rootContainer, contactsUserFragment.getFragmentManager());
    }

    /**
     * Replies that arrive later for an earlier string are discarded, because both parsers compare
     * the reply's number with mCurrentSearchString. Clearing mOnlineSearchString makes
     * isOnlineSearchStatus false until a new search starts.
     */
    public void setSearchStringChange(String searchString) {
        mCurrentSearchString = HiCallOverSeaHelper.formatOnlineSearchNumber(mContext, searchString);
        mOnlineSearchString = "";
        mOriginalSearchString = searchString;
    }

    private void initOnlineSearchView(View rootContainer, FragmentManager fragmentManager) {
        mOnlineSearchProgressView = rootContainer.findViewById(R.id.online_search_progress_layout);
        mOnlineSearchTextView = (TextView) rootContainer.findViewById(R.id.search_hicall_contacts);
        mOnlineSearchImageView = rootContainer.findViewById(R.id.search_hicall_contacts_image);
        // Cut mode shows a device icon and a go-to-search label. Otherwise it shows the
        // empty-search image and the online search label, with the text's compound drawables
        // cleared.
        if (!MeetimeFeatureManager.isMeetimeCutMode()) {
            mOnlineSearchImageView.setImageResource(R.drawable.ic_contacts_search_empty);
            mOnlineSearchTextView.setText(R.string.hicall_online_search);
            mOnlineSearchTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            mOnlineSearchImageView.setImageResource(R.drawable.hicall_device_icon);
            mOnlineSearchTextView.setText(R.string.hicall_go_to_search_hicontact);
        }
        mOnlineSearchTextView.setOnClickListener(view -> {
            if (MeetimeFeatureManager.isMeetimeCutMode()) {
                HiCallUtils.Companion.startMeetimeSearchActivity(mContext, mOriginalSearchString);
            } else if (!CommonUtilMethods.checkConnectivityStatus(mContext)) {
                String dialogType = "NetWorkDisableNormal";
                HiCallCheckDialog notifyDialog = HiCallCheckDialog.newInstance(dialogType);
                CommonUtilMethods.showFragment(fragmentManager, notifyDialog, "HiCallCheckDialog");
            } else {
                // This is recorded before the query is sent, so isOnlineSearchStatus is already
                // true while the search is in flight.
                mOnlineSearchString = mCurrentSearchString;
                if (mSearchEmptyView != null) {
                    mSearchEmptyView.setVisibility(View.GONE);
                }
                // Making progress visible is what schedules the timeout, so it happens before the
                // query is issued.
                setOnlineSearchProgressViewVisible(View.VISIBLE);
                HiCallUtils.Companion.queryHiCallDevice(mContext, mCurrentSearchString, mHandler);
            }
        });
    }

    /**
     * Builds the fallback list when no reply came in time. It holds at most one item, and only
     * when the message bundle carries a number equal to the current search string and that string
     * is a phone number. If the user has typed something else since, the result is empty, so stale
     * timeouts change nothing.
     */
    private List<HiCallContactListItemParam> getParamsParseTimeOutMessage(Message message, String searchString) {
        List<HiCallContactListItemParam> params = new ArrayList<>(1);
        if (message != null && message.getData() != null && ContactsUtils.isPhoneNumber(searchString)) {
            Bundle bundle = message.getData();
            String phoneNumber = SafetyBundleHelper.getSafeString(bundle, "online_search_phone_number", "");
            if (!TextUtils.isEmpty(phoneNumber) && (phoneNumber.equals(searchString))) {
                mOnlineSearchString = phoneNumber;
                // A single mimetype-2 entry for the bare number, the same shape the reply parser
                // uses when it finds no devices.
                HiCallContactListItemParam hiCallContactListItemParam =
                        new HiCallContactListItemParam(true, 48,
                                2, 0, phoneNumber, null, 0, 0, 0,
                                null, null, null, null, 0, null, null, "", false,
                                "");
                params.add(hiCallContactListItemParam);
            } else {
                HwLog.i(TAG, false, "getHiCallContactListItemParam phoneNumber change");
            }
        }
        return params;
    }

    /**
     * Merges every bundle that is private and has a non-empty communication id into one item. The
     * first such bundle supplies the phone number and device type. Each later one appends its id
     * to the shared id list and ORs its profile into the item. Null bundles and non-private
     * bundles are skipped, so the result has zero or one element.
     */
    private List<HiCallContactListItemParam> parseHiCallDeviceList(ArrayList<Bundle> deviceList) {
        List<HiCallContactListItemParam> params = new ArrayList<>(1);
        HiCallContactListItemParam hiCallContactListItemParam = null;
        for (Bundle bundle : Collections.unmodifiableList(deviceList)) {
            String phoneNumber = null;
            int deviceType = 0;
            boolean isPrivate = false;
            String devComId = null;
            int deviceProfile = 0;
            if (bundle != null) {
                phoneNumber = SafetyBundleHelper.getSafeString(bundle, "number_key", "");
                deviceType = SafetyBundleHelper.getSafeInt(bundle, "device_type", 0);
                isPrivate = SafetyBundleHelper.getSafeBoolean(bundle, "is_private", false);
                devComId = SafetyBundleHelper.getSafeString(bundle, "communication_id", "");
                deviceProfile = SafetyBundleHelper.getSafeInt(bundle, "device_profile", 0);
            }
            if (!TextUtils.isEmpty(devComId) && isPrivate) {
                if (hiCallContactListItemParam == null) {
                    ArrayList<String> devComIdList = new ArrayList<>(1);
                    devComIdList.add(devComId);
                    hiCallContactListItemParam =
                            new HiCallContactListItemParam(true, 48,
                                    3, deviceType, phoneNumber,
                                    devComIdList, deviceProfile, 0, 0, null, null, null, null, 0, null, null, "",
                                    false, "");
                } else {
                    List<String> devComIdList = hiCallContactListItemParam.getDevComIdList();
                    if (devComIdList != null) {
                        devComIdList.add(devComId);
                    }
                    // The profiles accumulate as bit flags. For example, devices with profiles 1
                    // and 2 leave the item at 1 | 2 = 3.
                    deviceProfile |= hiCallContactListItemParam.getDeviceProfile();
                    hiCallContactListItemParam.setDeviceProfile(deviceProfile);
                }
            }
        }
        if (hiCallContactListItemParam != null) {
            params.add(hiCallContactListItemParam);
        }
        return params;
    }

    /**
     * Parses a query reply. Only the first entry of original_numbers is checked, and it must equal
     * searchString; otherwise the reply is stale and an empty list is returned. When the number
     * matches, the result always has exactly one item: either the merged device item or the
     * mimetype-2 fallback.
     */
    private List<HiCallContactListItemParam> getParamsParseSearchResult(Message message, String searchString) {
        List<HiCallContactListItemParam> params = new ArrayList<>(1);
        if (message == null || message.getData() == null || !ContactsUtils.isPhoneNumber(searchString)) {
            HwLog.e(TAG, false, "getParamsParseSearchResult param is invalid");
            return params;
        }
        Bundle bundle = message.getData();
        ArrayList<String> phoneNumbers =
                SafetyBundleHelper.getStringArrayList(bundle, "original_numbers");
        if (phoneNumbers == null || phoneNumbers.isEmpty()) {
            HwLog.e(TAG, false, "phoneNumbers is empty");
            return params;
        }
        String phoneNumber = phoneNumbers.get(0);
        if (phoneNumber.equals(searchString)) {
            mOnlineSearchString = phoneNumber;
            ArrayList<Bundle> deviceList = SafetyBundleHelper.getParcelableArrayList(bundle, "device_list");
            if (deviceList != null && !deviceList.isEmpty()) {
                params = parseHiCallDeviceList(deviceList);
            }
            // This also covers a device list that holds only public or id-less devices, since
            // parseHiCallDeviceList returns empty for it.
            if (params.isEmpty()) {
                HiCallContactListItemParam hiCallContactListItemParam =
                        new HiCallContactListItemParam(true, 48,
                                2, 0, phoneNumber, null, 0, 0, 0,
                                null, null, null, null, 0, null, null, "", false,
                                "");
                params.add(hiCallContactListItemParam);
            }
        } else {
            HwLog.i(TAG, false, "getParamsParseSearchResult phone change");
        }
        return params;
    }

    /**
     * Returns true if any item has mimetype id 2, the kind both fallbacks build. A null list gives
     * false.
     */
    private boolean isResultContainPhoneType(List<HiCallContactListItemParam> params) {
        if (params != null) {
            for (HiCallContactListItemParam hiCallContactListItemParam : params) {
                if (hiCallContactListItemParam.getMimetypeId() == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    private void handleOnlineSearch(Message message, boolean isTimeOut) {
        // Hiding progress first also removes any pending what-8 message. After a real reply, the
        // timeout therefore cannot run this method a second time.
        setOnlineSearchProgressViewVisible(View.GONE);
        List<HiCallContactListItemParam> params;
        if (isTimeOut) {
            params = getParamsParseTimeOutMessage(message, mCurrentSearchString);
        } else {
            params = getParamsParseSearchResult(message, mCurrentSearchString);
        }
        // An empty list, whether stale, invalid or not a phone number, leaves the current views as
        // they are.
        if (params.isEmpty()) {
            HwLog.i(TAG, false, "handleOnlineSearch getParams invalid");
        } else if (CommonUtilMethods.IS_WIFIONLY_TABLET && isResultContainPhoneType(params)) {
            if (mSearchEmptyView != null) {
                mSearchEmptyView.setVisibility(View.VISIBLE);
            }
            mOnlineSearchTextView.setVisibility(View.GONE);
        } else {
            mOnlineSearchResultListView.setVisibility(View.VISIBLE);
            // The adapter keeps this list object itself; no copy is made here.
            mOnlineSearchAdapter.setParams(params);
            mOnlineSearchAdapter.setPhoneNumber(mCurrentSearchString);
            mOnlineSearchAdapter.notifyDataSetChanged();
        }
    }

    private void handleOnlineSearchResult(Message message) {
        handleOnlineSearch(message, false);
    }

    private void handleOnlineSearchTimeOut(Message message) {
        handleOnlineSearch(message, true);
    }

    public void setOnlineSearchResultListViewVisible(int visibleFlag) {
        if (mOnlineSearchResultListView != null) {
            mOnlineSearchResultListView.setVisibility(visibleFlag);
        }
    }

    /**
     * Does nothing if the progress view or the handler is missing. Each VISIBLE call whose current
     * string is a phone number posts one delayed what-8 message. Each GONE call removes every
     * pending what-8 message. The bundle holds the number so the timeout parser can later tell
     * whether the input changed.
     */
    public void setOnlineSearchProgressViewVisible(int visibleFlag) {
        if (mOnlineSearchProgressView != null && mHandler != null) {
            mOnlineSearchProgressView.setVisibility(visibleFlag);
            if (visibleFlag == View.VISIBLE && ContactsUtils.isPhoneNumber(mCurrentSearchString)) {
                Bundle bundle = new Bundle();
                bundle.putString("online_search_phone_number", mCurrentSearchString);
                // Time-out message, delivered if no search result arrives within 20 seconds
                Message message = Message.obtain(null, 8);
                message.setData(bundle);
                mHandler.sendMessageDelayed(message, 20000L);
            }
            if (visibleFlag == View.GONE && mHandler.hasMessages(8)) {
                mHandler.removeMessages(8);
            }
        }
    }

    /**
     * Runs after a local load finishes. It always hides progress and the result list, which also
     * cancels any timeout. The prompt is only shown or hidden when the load found zero rows in
     * search mode; in every other case its visibility is left as it was. For example, with zero
     * rows outside cut mode, the prompt is visible only if ContactsUtils.isPhoneNumber accepts the
     * input.
     */
    public void setAfterLoadOnlineSearchVisible(int cursorCount, boolean isSearchMode) {
        if (mOnlineSearchResultListView == null || mOnlineSearchTextView == null) {
            HwLog.w(TAG, false, "setAfterLoadOnlineSearchVisible view is null");
            return;
        }
        setOnlineSearchProgressViewVisible(View.GONE);
        mOnlineSearchResultListView.setVisibility(View.GONE);
        if (cursorCount == 0 && isSearchMode) {
            boolean isSupportOnlineSearch;
            if (MeetimeFeatureManager.isMeetimeCutMode()) {
                isSupportOnlineSearch = HiCallUtils.Companion.isMeeTimeAppInstalled();
            } else {
                isSupportOnlineSearch = ContactsUtils.isPhoneNumber(mCurrentSearchString);
            }
            mOnlineSearchTextView.setVisibility(!isSupportOnlineSearch ? View.GONE : View.VISIBLE);
        }
    }

    public boolean isOnlineSearchStatus() {
        // False right after an input change, and true from the click until the next change.
        return !TextUtils.isEmpty(mOnlineSearchString) && mOnlineSearchString.equals(mCurrentSearchString);
    }

    /**
     * Static, holding only a weak reference, so a 20-second delayed message does not keep this
     * object reachable. If it has already been collected, the message is logged and dropped.
     */
    private static class OnlineSearchHandler extends Handler {
        private WeakReference<HiCallOnlineSearch> mWeakRef;

        private OnlineSearchHandler(HiCallOnlineSearch hiCallOnLineSearch) {
            mWeakRef = new WeakReference<>(hiCallOnLineSearch);
        }

        @Override
        public void handleMessage(Message msg) {
            HiCallOnlineSearch hiCallOnLineSearch = mWeakRef.get();
            if (hiCallOnLineSearch == null) {
                HwLog.w(TAG, false, "HandleMessage onLineSearch is null.");
                return;
            }
            // 6002 comes from queryHiCallDevice. 8 is the timeout posted by
            // setOnlineSearchProgressViewVisible.
            switch (msg.what) {
                case 6002:
                    hiCallOnLineSearch.handleOnlineSearchResult(msg);
                    break;
                case 8:
                    hiCallOnLineSearch.handleOnlineSearchTimeOut(msg);
                    break;
                default:
                    break;
            }
        }
    }
}
