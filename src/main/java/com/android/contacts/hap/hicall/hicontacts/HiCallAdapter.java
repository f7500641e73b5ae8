/*
 * Shows contact rows from a cursor, one HiContactListItemView per row, with a separate layout for
 * search mode. For each row, bindView turns the current cursor row into a
 * HiCallContactListItemParam through getItemParam, then sets highlighting, sub-header, name,
 * photo, snippet, divider and click handling on the view. In search mode, rows are grouped by
 * mimetype id: headers and dividers read the previous or next row and then move the cursor back.
 * The search string and the display-name map are shared state that every later bind reads, so rows
 * bound before they are set keep the old values. A click opens ContactDetailActivity for the row's
 * lookup URI.
 */
package com.android.contacts.hap.hicall.hicontacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.activities.ContactDetailActivity;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.hicall.HiCallContactListItemParam;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;
import com.huawei.Caas.CaasUtils;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class HiCallAdapter extends CursorAdapter {

    private static final String TAG = HiCallAdapter.class.getSimpleName();

    private final Fragment mFragment;
    private final Context mContext;
    /**
     * Set once in the constructor; it chooses which columns getItemParam reads, and whether
     * headers, search dividers and snippets are used.
     */
    private boolean mIsSearchMode;
    private ContactPhotoManager mPhotoManager;
    private String mSearchString;
    /**
     * Read only by getCorrectDisplayName, and only for private devices; when null or empty, the
     * cursor's own name is kept.
     */
    private HashMap<Long, String> mDisplayNameMap;

    /**
     * The lowercase characters of {@link #mSearchString}, or null when it is empty.
     */
    private char[] mLowerCaseQueryStrings;

    /**
     * Constructor.
     *
     * @param fragment The fragment with this adapter.
     * @param cursor The query data.
     * @param autoRequery Whether or not to automatically request a new query upon the cursor being
     * invalidated.
     * @param isSearchMode Whether or not display items in search mode.
     */
    public HiCallAdapter(@NonNull Fragment fragment, @NonNull Cursor cursor, boolean autoRequery,
            boolean isSearchMode) {
        // The superclass gets the application context, while mContext keeps the fragment's context
        // for views, strings and the detail intent.
        super(fragment.getContext().getApplicationContext(), cursor, autoRequery);
        mFragment = fragment;
        mContext = fragment.getContext();
        mIsSearchMode = isSearchMode;
        mPhotoManager = ContactPhotoManager.getInstance(mContext);
    }

    /**
     * Sets the search string.
     *
     * @param searchString The search string.
     */
    public void setSearchString(String searchString) {
        mSearchString = searchString;
        // For example, "Ab" becomes {'a','b'}. Locale.ROOT keeps the lowercasing independent of
        // the device locale, and an empty or null string gives null.
        mLowerCaseQueryStrings = TextUtils.isEmpty(mSearchString)
                ? null
                : mSearchString.toLowerCase(Locale.ROOT).toCharArray();
    }

    /**
     * Sets the display_name list.
     *
     * @param data Display names keyed by contact id.
     */
    public void setDisplayNameList(HashMap<Long, String> data) {
        mDisplayNameMap = data;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // The view is created empty; all row data is applied later in bindView.
        return new HiContactListItemView(mContext);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A view of any other type, or a missing context or cursor, is left as it is.
        if (null == view || !(view instanceof HiContactListItemView) || context == null
                || cursor == null) {
            return;
        }
        HiContactListItemView itemView = (HiContactListItemView) view;
        HiCallContactListItemParam itemParam = getItemParam(cursor);

        char[] highlightedPrefix = null;
        if (mIsSearchMode) {
            itemView.setQueryString(mSearchString);
            // Only rows that did not come from an HwSearchCursor are reset to the default type.
            if (!itemParam.isHwSearchCursor()) {
                itemView.setDefaultType();
            }
            itemView.setSearchMatchType(cursor);
            // Each bind gets its own copy of the query characters. With no query this is an empty
            // array, while outside search mode the prefix stays null.
            highlightedPrefix = getLowerCaseQueryString();
        } else {
            itemView.setQueryString(null);
        }

        setSubHeaderVisible(itemParam, itemView, cursor);
        itemView.setHighlightedPrefix(highlightedPrefix);
        itemView.bindItemType(itemParam, mFragment, false);
        itemView.showDisplayText(itemParam);
        // The default avatar uses the name the view reports after showDisplayText has run, not the
        // raw cursor value.
        bindPhoto(itemView, itemParam, itemView.getDisplayName());

        if (mIsSearchMode) {
            itemView.showSnippetInfo(itemParam);
        } else {
            showRemarkIfNeeded(itemView, itemParam);
        }

        setDividerVisible(itemParam, itemView, cursor);

        Uri contactLookupUri = ContactsContract.Contacts
                .getLookupUri(itemParam.getContactId(), itemParam.getLookupKey());
        // getPhotoId gives 0 for a missing column and -1 for an unreadable one, so both count as
        // having no photo.
        boolean isContactWithPhoto = itemParam.getPhotoId() > 0;
        // The URI and flag are worked out now, because the cursor will be on another row by the
        // time of the click.
        itemView.setOnItemClickListener(
                view1 -> viewContact(contactLookupUri, isContactWithPhoto));
    }

    private void setSubHeaderVisible(HiCallContactListItemParam itemParam,
            HiContactListItemView itemView, Cursor cursor) {
        // Headers appear only in search mode, and never in cut mode.
        if (!mIsSearchMode || MeetimeFeatureManager.isMeetimeCutMode()) {
            return;
        }
        int position = cursor.getPosition();
        // Rows with mimetype id 3 get the call_with_hicall title, and all other rows get the
        // call_with_telephone title.
        String headTitle = itemParam.getMimetypeId() == 3
                ? mContext.getString(R.string.call_with_hicall)
                : mContext.getString(R.string.call_with_telephone);
        // A header is shown wherever the mimetype id changes. For ids 3, 3, 5, positions 0 and 2
        // show a header and position 1 does not.
        if (position == 0) {
            itemView.setSubHeaderVisible(true, headTitle);
        } else {
            // This reads the previous row, and moveToNext returns to the current row. Without that
            // step, setDividerVisible and the rest of bindView would work from the wrong position.
            cursor.moveToPrevious();
            HiCallContactListItemParam previoutParam = getItemParam(cursor);
            if (itemParam.getMimetypeId() != previoutParam.getMimetypeId()) {
                itemView.setSubHeaderVisible(true, headTitle);
            } else {
                itemView.setSubHeaderVisible(false, headTitle);
            }
            cursor.moveToNext();
        }
    }

    private void setDividerVisible(HiCallContactListItemParam itemParam,
            HiContactListItemView itemView, Cursor cursor) {
        int position = cursor.getPosition();
        if (!mIsSearchMode) {
            // Outside search, every row except the last shows a divider.
            itemView.setDividerVisible(position != (getCount() - 1));
        } else {
            // In search mode, the divider is hidden on the last row of each mimetype group. For
            // ids 3, 3, 5, only position 0 shows one.
            if (position == (getCount() - 1)) {
                itemView.setDividerVisible(false);
            } else {
                cursor.moveToNext();
                HiCallContactListItemParam nextParam = getItemParam(cursor);
                if (itemParam.getMimetypeId() != nextParam.getMimetypeId()) {
                    itemView.setDividerVisible(false);
                } else {
                    itemView.setDividerVisible(true);
                }
                // This restores the cursor to the row being bound after reading the next row.
                cursor.moveToPrevious();
            }
        }
    }

    private HiCallContactListItemParam getItemParam(Cursor cursor) {
        // Columns are read by fixed index, with a fallback value when a value can't be read;
        // device type falls back to 2.
        int deviceType = CursorHelperKt.getIntSafely(cursor, 9, 2);
        String abilities = CursorHelperKt
                .getStringSafely(cursor, 8, "");
        ArrayList<String> devCompareIds = null;
        if (!TextUtils.isEmpty(abilities)) {
            // Abilities are split on '|', so "a|b" gives [a, b]. An empty value leaves the list
            // null.
            String[] temp = abilities.split("\\|");
            devCompareIds = new ArrayList<String>(Arrays.asList(temp));
        }
        long contactId = getContactId(cursor);
        String displayName = CursorHelperKt
                .getStringSafely(cursor, 2, "");
        // The cursor name is replaced only when the map gives a non-empty name.
        String displayNameNew = getCorrectDisplayName(deviceType, contactId, displayName);
        if (!TextUtils.isEmpty(displayNameNew)) {
            displayName = displayNameNew;
        }
        String photoUriString = "";
        // Optional columns are looked up by name, and a missing column leaves the empty-string
        // default.
        int photo_uri_index =
                cursor.getColumnIndex("photo_thumb_uri");
        if (photo_uri_index != -1) {
            photoUriString = CursorHelperKt
                    .getStringSafely(cursor, photo_uri_index, "");
        }
        long messageAbility = getMessageAbility(cursor);
        boolean isSupportMSG = CaasUtils.isSupportMeeTimeMessage(messageAbility);
        HwLog.i(TAG, "messageAbility=" + messageAbility + ", isSupportMessage=" + isSupportMSG);

        int deviceProfile = CursorHelperKt.getIntSafely(cursor, 10, 0);
        long photoId = getPhotoId(cursor);
        String lookupKey = CursorHelperKt
                .getStringSafely(cursor, 5, "");
        String remarkName = CursorHelperKt
                .getStringSafely(cursor, 13, "");
        String sortKey = CursorHelperKt
                .getStringSafely(cursor, 6, "");
        int deviceOrdinal = CursorHelperKt.getIntSafely(cursor, 14, 1);
        // The formatted numbers come from column 14 in search mode and from column 16 otherwise.
        int formatPhoneNumbersIndex = mIsSearchMode ? 14 : 16;
        String formatPhoneNumbers = CursorHelperKt.getStringSafely(cursor, formatPhoneNumbersIndex, "");
        String meeTimeDefaultNumber = "";
        int meeTimedefaultNumberIndex = cursor.getColumnIndex("meetime_default_number");
        if (meeTimedefaultNumberIndex != -1) {
            String str = CursorHelperKt
                    .getStringSafely(cursor, meeTimedefaultNumberIndex, "");
            if (str != null) {
                meeTimeDefaultNumber = str;
            }
        }
        // Rows that did not come from an HwSearchCursor get -1 as their match type.
        int matcherType = (cursor instanceof HwSearchCursor)
                ? ((HwSearchCursor) cursor).getMatchType() : -1;
        // Outside search, every row gets mimetype id 3, and only search mode compares these ids
        // between rows.
        int matcheMimeytypeId = mIsSearchMode ?
                CursorHelperKt
                        .getIntSafely(cursor, 13, 3) :
                3;
        String phoneNumber = CursorHelperKt.getStringSafely(cursor, 7, "");
        // Account ids come from hw_account_id in search mode and from data15 otherwise, both found
        // by column name.
        String deviceCallNumberIds = mIsSearchMode ? CursorHelperKt
                .getStringSafely(cursor,cursor.getColumnIndex("hw_account_id"),"") : CursorHelperKt
                .getStringSafely(cursor,cursor.getColumnIndex("data15"),"");
        HiCallContactListItemParam itemParam = new HiCallContactListItemParam(
                cursor instanceof HwSearchCursor,
                matcherType, matcheMimeytypeId, deviceType, phoneNumber, devCompareIds,
                deviceProfile, photoId, contactId, lookupKey, remarkName, displayName,
                sortKey, deviceOrdinal, photoUriString, formatPhoneNumbers,
                meeTimeDefaultNumber, isSupportMSG, deviceCallNumberIds);
        return itemParam;
    }

    private long getMessageAbility(Cursor cursor) {
        // A missing or unreadable data14 gives 0, which is then passed to CaasUtils to decide
        // message support.
        return CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("data14"), 0L);
    }

    /**
     * Returns "" unless the map is non-empty, the device type is private and the map holds a
     * non-empty name for the contact; getItemParam treats "" as "keep the original name".
     */
    private String getCorrectDisplayName(int deviceType, long contactId,
            String displayNameOriginal) {
        String displayName = "";
        if (mDisplayNameMap != null && !mDisplayNameMap.isEmpty()) {
            if (HiCallUtils.Companion.isDevicePrivate(deviceType)) {
                String displayNameQueryResult = mDisplayNameMap.get(contactId);
                if (!TextUtils.isEmpty(displayNameQueryResult)) {
                    displayName = displayNameQueryResult;
                } else {
                    HwLog.w(TAG, "name is empty");
                }
            }
        }
        return displayName;
    }

    private void showRemarkIfNeeded(HiContactListItemView itemView,
            HiCallContactListItemParam itemParam) {
        // Outside search mode, the snippet area is always hidden.
        itemView.hideSnippetInfo();
    }

    private char[] getLowerCaseQueryString() {
        char[] lowerCaseQueryString;
        if (mLowerCaseQueryStrings != null) {
            // A copy is returned so the view can't change the array shared by every row.
            lowerCaseQueryString = new char[mLowerCaseQueryStrings.length];
            System.arraycopy(mLowerCaseQueryStrings, 0, lowerCaseQueryString, 0,
                    mLowerCaseQueryStrings.length);
        } else {
            lowerCaseQueryString = new char[0];
        }
        return lowerCaseQueryString;
    }

    private void bindPhoto(HiContactListItemView itemView, HiCallContactListItemParam itemParam,
            String displayName) {
        // A positive photo id loads the stored thumbnail. Otherwise, a circular default avatar is
        // built from the name and contact id, and photo_thumb_uri is tried when it is present.
        if (itemParam.getPhotoId() > 0) {
            mPhotoManager.loadThumbnail(itemView.getPhotoView(), itemParam.getPhotoId(), false,
                    null, 2);
        } else {
            ContactPhotoManager.DefaultImageRequest request =
                    new ContactPhotoManager.DefaultImageRequest();
            request.displayName = displayName;
            request.identifier = ContactPhotoManager.convertContactIdToLocal(
                    String.valueOf(itemParam.getContactId()));
            request.isCircular = true;
            Uri photoUri = TextUtils.isEmpty(itemParam.getPhotoUriString()) ? null :
                            Uri.parse(itemParam.getPhotoUriString());
            mPhotoManager.loadDirectoryPhoto(itemView.getPhotoView(), photoUri,
                    false, 0, request);
        }
    }

    private long getContactId(Cursor cursor) {
        // Both modes read column 1, with 0 as the fallback.
        return mIsSearchMode ? CursorHelperKt.getLongSafely(cursor, 1, 0)
                : CursorHelperKt.getLongSafely(cursor, 1, 0);
    }

    private long getPhotoId(Cursor cursor) {
        int photoIdIndex = cursor.getColumnIndex("photo_id");
        // A missing column gives 0 and an unreadable value gives -1; both are at or below 0, so
        // bindPhoto treats them as having no photo.
        return (photoIdIndex != -1) ? CursorHelperKt.getLongSafely(cursor, photoIdIndex, -1) : 0;
    }

    private void viewContact(Uri contactLookupUri, boolean isContactWithPhoto) {
        Intent detailActivityIntent = new Intent(Intent.ACTION_VIEW, contactLookupUri);
        detailActivityIntent.setClass(mContext, ContactDetailActivity.class);
        detailActivityIntent.putExtra("EXTRA_FROM_CONTACT_LIST", true);
        // Without a lookup URI, the contact extras are left out and an error is logged, but the
        // activity is still started.
        if (contactLookupUri != null) {
            long contactID = CommonUtilMethods.getContactIdFromUri(contactLookupUri);
            detailActivityIntent.putExtra("EXTRA_URI_CONTACT_ID", contactID);
            detailActivityIntent.putExtra("EXTRA_LIST_TO_DETAIL_URI",
                    contactLookupUri.toString());
            detailActivityIntent.putExtra("EXTRA_CONTACT_WITH_PHOTO",
                    isContactWithPhoto);
        } else {
            HwLog.e(TAG, "contactLookupUri == NULL");
        }
        Activity activity = mFragment.getActivity();
        ActivityStartHelper.startActivityInner(activity, detailActivityIntent);
    }

}
