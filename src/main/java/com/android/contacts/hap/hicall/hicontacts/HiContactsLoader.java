/*
 * Loads contact data rows into a ListView, either as a full browse list or as search results for a
 * filter string, through the fragment's LoaderManager. The constructor binds an adapter backed by
 * an empty cursor, and load() stores the filter and restarts a loader, passing the filter and mode
 * in a Bundle. onCreateLoader builds a ProfileAndContactsLoader and sets its URI, projection,
 * selection and sort order along one of two paths: a data-table query for browse mode, or a
 * filter-URI query checked against a search table for search mode. onLoadFinished drops results
 * whose query string no longer matches the current filter. Otherwise it gives the adapter the
 * cursor and a contact-id-to-name map, then reports the row count to the registered listeners.
 */
package com.android.contacts.hap.hicall.hicontacts;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.list.ProfileAndContactsLoader;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.story.utils.CursorHelperKt;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * HiCall contacts loader
 */
public class HiContactsLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = HiContactsLoader.class.getSimpleName();
    private Fragment mFragment;
    private ListView mListView;
    private Context mContext;
    private String mSearchString;
    /**
     * An empty cursor with the primary contact columns. It is the adapter's first cursor and
     * replaces a null or closed load result, so in those cases the adapter holds a cursor with the
     * expected columns instead of null.
     */
    private final Cursor mEmptyCursor = new MatrixCursor(HiContactQuery.HICALL_CONTACT_PROJECTION_PRIMARYS);
    private HiCallAdapter mAdapter;
    /**
     * Fixed at construction. It picks the loader id, rides in the Bundle to choose the query path,
     * and is passed to every afterLoad call.
     */
    private boolean mIsSearchMode = false;
    private ArrayList<LoadListener> mListeners = new ArrayList<>(7);

    public HiContactsLoader(@NonNull Fragment fragment,
                            @NonNull ListView listView,
                            boolean isForSearch) {
        this.mSearchString = "";
        this.mFragment = fragment;
        this.mContext = fragment.getContext();
        this.mListView = listView;
        this.mIsSearchMode = isForSearch;
        // The adapter starts on the empty cursor, so the list is attached and has columns before
        // the first load finishes.
        mAdapter = new HiCallAdapter(mFragment, mEmptyCursor, false, isForSearch);
        mListView.setAdapter(mAdapter);
    }

    /**
     * add callback listener
     *
     * @param listener callback listener
     */
    public void addOnLoadListener(LoadListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        } else {
            HwLog.e(TAG, false, "listener is null");
        }
    }

    /**
     * load contacts with no filter(default is empty string)
     */
    public void load() {
        load("");
    }

    /**
     * load contacts with filter
     *
     * @param searchString filter
     */
    public void load(String searchString) {
        // A null filter is stored as "" so it can later be compared with the loader's query string
        // by TextUtils.equals.
        this.mSearchString = TextUtils.isEmpty(searchString) ? "" : searchString;
        startLoading();
    }

    /**
     * get search string
     *
     * @return the search string
     */
    public String getSearchString() {
        return mSearchString;
    }

    /**
     * set  search string
     *
     * @param searchString search string
     */
    public void setSearchString(String searchString) {
        // Unlike load(), this does not restart the loader. A result that is still pending is
        // applied only if its query string equals the value set here.
        this.mSearchString = searchString;
    }

    /**
     * The filter and mode travel in the Bundle, and onCreateLoader reads the Bundle rather than
     * the fields. Nothing is started while the fragment is not added.
     */
    private void startLoading() {
        Bundle args = new Bundle();
        args.putString("search_string", mSearchString);
        args.putBoolean("is_for_search", mIsSearchMode);

        if (mFragment != null && mFragment.isAdded()) {
            final LoaderManager loaderManager = mFragment.getLoaderManager();
            // Search and browse use different ids, so each keeps its own loader in the
            // LoaderManager. restartLoader replaces only the earlier loader with the same id,
            // dropping its stale query.
            int loaderId = mIsSearchMode ? 1073741823 : 1;
            loaderManager.restartLoader(loaderId, args, this);
        }
    }

    /**
     * The search path sets the filter URI, the search projection, the subquery selection and the
     * search sort order, and then asks the loader to merge contact devices, as the browse path
     * does.
     */
    private void configHwSearchLoader(CursorLoader contactsLoader) {
        configHwSearchUri(contactsLoader);
        configHwSearchProjection(contactsLoader);
        configHwSearchSelection(contactsLoader);
        configHwSearchSortOrder(contactsLoader);
        if (contactsLoader instanceof ProfileAndContactsLoader) {
            ProfileAndContactsLoader profileLoader = (ProfileAndContactsLoader)contactsLoader;
            profileLoader.setMergeContactDevices(true);
        }
    }

    private void configureLoader(CursorLoader contactLoader) {
        configureUri(contactLoader);
        contactLoader.setProjection(getExtendedProjection(getProjection()));
        configureSelection(contactLoader);
        // Builds the browse sort order. With getSortOrder() returning 1 the result is
        // "sort_key,data5,data9", so rows are ordered by name key and ties are broken by data5 and
        // then data9.
        StringBuilder sortOrder = new StringBuilder(16);
        if (getSortOrder() == 1) {
            sortOrder.append("sort_key");
        } else {
            sortOrder.append("sort_key_alt");
        }
        sortOrder.append(",");
        sortOrder.append("data5");
        sortOrder.append(",");
        sortOrder.append("data9");
        contactLoader.setSortOrder(sortOrder.toString());
        if (contactLoader instanceof ProfileAndContactsLoader) {
            ProfileAndContactsLoader profileLoader = (ProfileAndContactsLoader)contactLoader;
            profileLoader.setMergeContactDevices(true);
        }
    }

    /**
     * set projection to ContactsLoader
     *
     * @param contactsLoader loader
     */
    private void configHwSearchProjection(CursorLoader contactsLoader) {
        contactsLoader.setProjection(getExtendedProjection(getSearchProjection()));
    }

    private String[] getSearchProjection() {
        // getContactNameDisplayOrder() returns 1 here, so the primary search projection is
        // returned.
        if (getContactNameDisplayOrder() == 1) {
            return HiContactSearchContract.HICALL_SEARCH_PROJECTION_PRIMARYS;
        } else {
            return HiContactSearchContract.HICALL_SEARCH_PROJECTION_ALTERNATIVES;
        }
    }

    /**
     * get projection
     *
     * @return projection
     */
    protected final String[] getProjection() {
        if (getContactNameDisplayOrder() == 1) {
            return HiContactQuery.HICALL_CONTACT_PROJECTION_PRIMARYS;
        } else {
            return HiContactQuery.HICALL_CONTACT_PROJECTION_ALTERNATIVES;
        }
    }

    // Adds the meetime default number column when the provider supports multiple numbers and accounts.
    private String[] getExtendedProjection(String[] projection) {
        // Both branches return a new array, so the static projection constants are never handed to
        // the loader itself. For an n-column projection with multi-number support, the result has
        // n+1 columns with the default-number column last.
        final String[] extendedProjection;
        if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(mContext)) {
            extendedProjection = new String[projection.length + 1];
            System.arraycopy(projection, 0, extendedProjection, 0, projection.length);
            extendedProjection[projection.length] =
                    "meetime_default_number";
        } else {
            extendedProjection = projection.clone();
        }
        return extendedProjection;
    }

    /**
     * get contact Name Display Order
     *
     * @return int number
     */
    private int getContactNameDisplayOrder() {
        return 1;
    }

    /**
     * get sort order
     *
     * @return int number
     */
    public int getSortOrder() {
        return 1;
    }

    /**
     * set uri to ContactsLoader
     *
     * @param contactsLoader loader
     */
    private void configHwSearchUri(CursorLoader contactsLoader) {
        // The URI is the phone filter URI with the encoded filter as an extra path segment and a
        // search_type parameter, followed by the same group_by and group_concat parameters that
        // the browse URI gets.
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI;
        uri = getHwSearchBaseUri(uri, "search_type", "search_hicall");
        uri = appendGroupBy(uri);
        uri = appendGroupConcat(uri);
        contactsLoader.setUri(uri);
    }

    private Uri getHwSearchBaseUri(final Uri baseFilterUri, final String extraKey,
                                   final String typeValue) {
        // Uri.encode escapes the filter before it becomes a path segment, so a filter such as "a
        // b" is added as "a%20b" and a "/" cannot split it into extra segments.
        final Uri uri = Uri.withAppendedPath(baseFilterUri, Uri.encode(mSearchString));
        final Uri.Builder uriBuilder = uri.buildUpon();
        uriBuilder.appendQueryParameter(extraKey, typeValue);
        return uriBuilder.build();
    }

    private void configureUri(CursorLoader contactLoader) {
        // The browse query goes to the Data table. It asks for address-book index extras and
        // collapses rows using the same grouping as search.
        Uri uri = ContactsContract.Data.CONTENT_URI;
        uri = buildSectionIndexerUri(uri);
        uri = appendGroupBy(uri);
        uri = appendGroupConcat(uri);
        contactLoader.setUri(uri);

    }

    private Uri buildSectionIndexerUri(final Uri uri) {
        // Setting this ContactsContract parameter to "true" asks the provider to return section
        // titles and counts in the cursor extras, which a section indexer can use.
        return uri.buildUpon()
                .appendQueryParameter("android.provider.extra.ADDRESS_BOOK_INDEX", "true").build();
    }

    /**
     * Builds the browse filter: a fixed mime type, a fixed account type, primary_meetime_contact
     * equal to 1, and a nonzero bitwise AND of data7 with 3. The quoted values are placed inside
     * double quotes in the SQL text.
     */
    private void configureSelection(CursorLoader contactLoader) {
        StringBuilder selectionBuilder = new StringBuilder(16);
        selectionBuilder
                .append("mimetype")
                .append("=")
                .append("\"")
                .append("vnd.huawei.cursor.item/hicall_device")
                .append("\"")
                .append(" and ")
                .append("account_type")
                .append("=")
                .append("\"")
                .append("com.huawei.meetime.account")
                .append("\"")
                .append(" and ")
                .append("primary_meetime_contact")
                .append("=")
                .append("1")
                .append(" and ")
                .append("data7")
                .append(" & ")
                .append("3 != 0");
        contactLoader.setSelection(selectionBuilder.toString());
    }

    /**
     * set filter to ContactsLoader
     *
     * @param contactsLoader loader
     */
    private void configHwSearchSelection(CursorLoader contactsLoader) {
        // Limits search rows to ids returned by a UNION of subqueries on hwsearch_data. The first
        // two subqueries take mimetype_id 3 rows whose data7 has bit 1 or bit 2 set. They are
        // split by whether data5 is in a listed set, and the listed set changes in cut mode.
        StringBuilder builder = new StringBuilder(16);
        builder.append(" _id in(");

        builder.append("select _id from hwsearch_data where mimetype_id=3");
        builder.append(" and (data7&1!=0 or data7&2!=0) ");
        builder.append(" and (data5 in");
        if (!MeetimeFeatureManager.isMeetimeCutMode()) {
            builder.append("(0,1,2,9,12)");
        } else {
            builder.append("(0,1)");
        }
        // Rows whose data5 is in the listed set give one id for each contact_id and data4 pair.
        builder.append(") group by contact_id,data4 ");
        builder.append(" union ");
        builder.append("select _id from hwsearch_data where mimetype_id=3");
        builder.append(" and (data7&1!=0 or data7&2!=0) ");
        builder.append(" and (data5 not in");
        if (!MeetimeFeatureManager.isMeetimeCutMode()) {
            builder.append("(0,1,2,9,12)");
        } else {
            builder.append("(0,1,2,5)");
        }
        // The remaining rows are grouped as well by data5, with 0, 1 and 2 folded into one bucket.
        // Differing data5 values outside the list therefore keep separate rows.
        builder.append(") group by "
                + "contact_id,data4,(CASE WHEN data5 IN (0,1,2) THEN 1 ELSE data5 END)");
        // The third subquery gives one mimetype_id 2 row for each contact_id and data1 pair. It is
        // added only when the device is not a Wi-Fi-only tablet and cut mode is off.
        if (!CommonUtilMethods.IS_WIFIONLY_TABLET && !MeetimeFeatureManager.isMeetimeCutMode()) {
            builder.append(" union ");
            builder.append("select _id from hwsearch_data where "
                    + "mimetype_id=2 "
                    + "group by contact_id,data1");
        }

        builder.append(") ");
        contactsLoader.setSelection(builder.toString());
    }

    /**
     * Asks the provider to group by contact, data1, data4 and a data5 bucket. The CASE maps 0, 1
     * and 2 to 1, keeps 3 through 11 as they are, and sends everything else to -1. For example,
     * two rows of one contact with equal data1 and data4 and data5 values 0 and 2 fall into one
     * group.
     */
    private Uri appendGroupBy(Uri uri) {
        Uri newUri = uri.buildUpon().appendQueryParameter("group_by",
                "contact_id"
                        + "," + "data1"
                        + "," + "data4"
                        + "," + "(CASE WHEN data5 IN (0,1,2) THEN 1"
                        + " WHEN data5 = 3 THEN 3"
                        + " WHEN data5 = 4 THEN 4"
                        + " WHEN data5 = 5 THEN 5"
                        + " WHEN data5 = 6 THEN 6"
                        + " WHEN data5 = 7 THEN 7"
                        + " WHEN data5 = 8 THEN 8"
                        + " WHEN data5 = 9 THEN 9"
                        + " WHEN data5 = 10 THEN 10"
                        + " WHEN data5 = 11 THEN 11"
                        + " ELSE - 1 END)").build();
        return newUri;
    }

    private Uri appendGroupConcat(Uri uri) {
        // Asks the provider to join the data1 values of each group, separated by '|', so a
        // collapsed row can still carry all its numbers.
        Uri newUri = uri.buildUpon().appendQueryParameter("group_concat",
                "data1" + ",\'|\'").build();
        return newUri;
    }

    /**
     * set sort order
     *
     * @param contactsLoader loader
     */
    private void configHwSearchSortOrder(CursorLoader contactsLoader) {
        // Gives "mimetype_id desc,search_result & <constant>,sort_key". Higher mimetype ids come
        // first, then the masked search_result value, and then the name key.
        StringBuilder builder = new StringBuilder(16);
        builder.append("mimetype_id" + " desc,");
        builder.append("search_result" + " & ");
        builder.append(1152920649908354816L);
        builder.append(",");
        if (getSortOrder() == 1) {
            builder.append("sort_key");
        } else {
            builder.append("sort_key_alt");
        }
        contactsLoader.setSortOrder(builder.toString());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        ProfileAndContactsLoader contactsLoader = new ProfileAndContactsLoader(mContext);

        String searchString = "";
        boolean isForSearch = false;
        // Without a Bundle the loader defaults to browse mode with an empty query.
        if (args != null) {
            searchString = SafetyBundleHelper
                    .getSafeString(args, "search_string", "");
            isForSearch = SafetyBundleHelper
                    .getSafeBoolean(args, "is_for_search", false);
        }
        // The loader keeps its query string so that onLoadFinished can tell whether this result
        // still matches the current filter.
        contactsLoader.setQueryString(searchString);

        if (isForSearch) {
            configHwSearchLoader(contactsLoader);
        } else {
            configureLoader(contactsLoader);
        }

        // beforeLoad runs when each loader is created, before its query runs, and not when a
        // result arrives.
        for (LoadListener loaderListener : mListeners) {
            loaderListener.beforeLoad();
        }

        return contactsLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Check that the fragment is still valid. If it is not, bail.
        if (mFragment == null || !ActivityHelper.isActivityValid(mFragment.getActivity())
                || !mFragment.isAdded()) {
            HwLog.w(TAG, false, "Activity is invalid or detached.");
            if (mAdapter != null) {
                mAdapter.changeCursor(null);
                return;
            }
        }

        //compare search string between loader and adapter
        if (loader instanceof ProfileAndContactsLoader
                && TextUtils.equals(((ProfileAndContactsLoader) loader).getQueryString(),
                mSearchString)) {
            //the result of loading is used, set search string to adapter
            if (cursor == null || cursor.isClosed()) {
                // A null or closed cursor shows the empty cursor and reports a count of 0, so
                // listeners still get afterLoad.
                mAdapter.changeCursor(mEmptyCursor);
                // notify loader listener data is invalid, the count of data is 0.
                for (LoadListener loaderListener : mListeners) {
                    loaderListener.afterLoad(0, mIsSearchMode);
                }
            } else {
                int indexID = cursor.getColumnIndex("_id");
                // With no _id column, the method returns without changing the adapter or calling
                // the listeners.
                if (indexID == -1) {
                    HwLog.i(TAG, false, "onLoadFinished result is invalid");
                    return;
                }
                // The search string and the name map are set before changeCursor, so they are
                // already in place when the adapter rebinds to the new cursor.
                mAdapter.setSearchString(mSearchString);
                HashMap<Long, String> namesList = getAllDisplayName(cursor);
                mAdapter.setDisplayNameList(namesList);
                mAdapter.changeCursor(cursor);

                for (LoadListener loaderListener : mListeners) {
                    loaderListener.afterLoad(cursor.getCount(), mIsSearchMode);
                }
            }
        } else {
            HwLog.i(TAG, false, "Loader is not match.");
        }
    }

    /**
     * Builds a map from contact id to one display name by walking the cursor from its current
     * position. Empty names and names already stored for any contact are skipped. When the contact
     * already has an entry, the new name replaces it only if the stored name contains it. For
     * example, "Ann Lee" followed by "Ann" for the same contact leaves "Ann".
     */
    private HashMap<Long, String> getAllDisplayName(Cursor cursor) {
        HashMap<Long, String> dataMap = new HashMap<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // column 2 holds the display name, column 1 the contact id
                String name = CursorHelperKt.getStringSafely(cursor, 2, "");
                long contactId = CursorHelperKt.getLongSafely(cursor, 1, 0L);
                if (!TextUtils.isEmpty(name) && !dataMap.containsValue(name)) {
                    if (!dataMap.containsKey(contactId)) {
                        dataMap.put(contactId, name);
                    } else {
                        final String containStr = dataMap.get(contactId);
                        if (containStr != null && containStr.contains(name)) {
                            dataMap.put(contactId, name);
                        }
                    }
                }
            }
        }
        return dataMap;
    }

    /**
     * Does nothing, so the adapter keeps whatever cursor it last received.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * callback of loader
     */
    public interface LoadListener {
        /**
         * with this api, you can do something before load finish
         */
        void beforeLoad();

        /**
         * with this api, you can do something after load finish
         *
         * @param count  the count of data loaded, and this value is zero when there is no data.
         * @param search the data is from search result when the value is true, false from contacts.
         */
        void afterLoad(int count, boolean search);
    }
}
