/*
 * Shows the device's contacts as a themed list on a car screen and offers a letter keyboard that
 * drives a contact search. onCreateView builds a LinearLayout with two children: child 0 holds the
 * contact list and child 1 the search pad, and entering or leaving search mode swaps which child
 * is visible. refreshData starts two queries on ContactsAsyncQueryHandler. Once both return, the
 * handler merges starred and all raw contacts into mContactBeanList and passes the star count to
 * setAdapter. Key presses only report letters to the StateListener; the public doSearchContact
 * runs the search, and its result returns through onSearchComplate into SearchContactsAdapter.
 * Dark and light variants of each list exist side by side, and a theme change moves the adapters
 * to the visible pair.
 */
package com.huawei.carcontact.dial.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.RawContacts;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.carcontact.R;
import com.huawei.carcontact.common.CursorHelper;
import com.huawei.carcontact.common.DisplayUtils;
import com.huawei.carcontact.common.LogUtils;
import com.huawei.carcontact.dial.AutoDialerActivity;
import com.huawei.carcontact.dial.utils.CommonUtils;
import com.huawei.carcontact.dial.utils.DialerConfig;
import com.huawei.carcontact.dial.utils.HiCarThemeManager;
import com.huawei.carcontact.dial.widget.KeyboardButton;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.SearchContract;
import com.huawei.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.util.cspcommon.HighlighterUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * This is for automotive contacts fragment
 */
public class AutoContactsFragment extends Fragment implements HiCarThemeManager.ThemeObserver {

    private static final String TAG = "AutoContactsFragment ";
    /**
     * Tokens given to startQuery and switched on in onQueryComplete. The starred and all-contacts
     * tokens share one merge path. The search token carries the user query as its cookie.
     */
    private static final int TOKEN_QUERY_ALL_CONTACTS = 0;
    private static final int TOKEN_QUERY_STAR_CONTACTS = 1;
    private static final int TOKEN_SEARCH_CONTACTS = 2;
    /**
     * The only message ContactFragmentHandler acts on; arg1 holds the list position to scroll to.
     */
    private static final int MSG_JUMP_SELECTED_CONTACT = 110;
    /**
     * Key ids in alphabetical order, so index i is the same letter as ALPHA_STRING_ARRAY[i].
     * mOnClickListener relies on this pairing to turn a clicked id into a letter: alpha_c is index
     * 2, which gives "C".
     */
    private final int[] mAlphaIdArray = {R.id.alpha_a, R.id.alpha_b, R.id.alpha_c, R.id.alpha_d, R.id.alpha_e,
            R.id.alpha_f, R.id.alpha_g, R.id.alpha_h, R.id.alpha_i, R.id.alpha_j,
            R.id.alpha_k, R.id.alpha_l, R.id.alpha_m, R.id.alpha_n, R.id.alpha_o,
            R.id.alpha_p, R.id.alpha_q, R.id.alpha_r, R.id.alpha_s, R.id.alpha_t,
            R.id.alpha_u, R.id.alpha_v, R.id.alpha_w, R.id.alpha_x, R.id.alpha_y,
            R.id.alpha_z};
    /**
     * Columns are read by name in refreshContactData, so their order here does not matter.
     * phonebook_label becomes the section header text, and CONTACT_ID is used to drop repeats when
     * the starred and full results are merged.
     */
    private final String[] mProjections = {
            RawContacts._ID,
            RawContacts.DISPLAY_NAME_PRIMARY,
            "phonebook_label",
            RawContacts.CONTACT_ID
    };
    /**
     * Holds only a weak reference to the fragment. It also runs the delayed focus and exit posts
     * and dispatches mContactObserver's callbacks.
     */
    private final Handler mHandler = new ContactFragmentHandler(this);
    /**
     * Rows of the main list, with starred rows first. ContactsAsyncQueryHandler.refreshContactData
     * fills it; ContactsAdapter and mOnItemClickListener both read it by the same position.
     */
    private final List<ContactBean> mContactBeanList = new ArrayList<>(4);
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            LogUtils.i(TAG, "mOnItemClickListener position = " + position);
            // A negative position is ignored, and a blocked call stops here. The position indexes
            // mContactBeanList directly, which matches the row shown because ContactsAdapter
            // renders that list in order.
            if (position < 0 || !checkStartHiCallForHiCar(mContext)) {
                return;
            }
            ContactBean contactBean = mContactBeanList.get(position);
            long contactId = contactBean.getContactId();
            // Dials with the id stored in the bean by refreshContactData.
            ContactsUtils.dialContact(mContext, contactId, false);
            if (getActivity() != null) {
                // Passing 0, 0 removes the enter and exit animations of the activity's pending
                // transition.
                getActivity().overridePendingTransition(0, 0);
            }
        }
    };
    private final AdapterView.OnItemClickListener mOnSearchItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView,
                    View view, int position, long id) {
                    // Search rows come from mSearchAdapter rather than mContactBeanList. getItem
                    // returns null past the end, and the instanceof test turns that into a no-op.
                    Object object = mSearchAdapter.getItem(position);
                    if (!(object instanceof ContactBean)) {
                        return;
                    }
                    if (checkStartHiCallForHiCar(mContext)) {
                        ContactBean searchContactBean = (ContactBean) object;
                        long contactId = searchContactBean.getContactId();
                        ContactsUtils.dialContact(mContext, contactId, false);
                        if (getActivity() != null) {
                            getActivity().overridePendingTransition(0, 0);
                        }
                        // Search mode is left 750 ms after dialing, posted on mHandler rather than
                        // run at once.
                        mHandler.postDelayed(() -> exitContactsSearchMode(), 750L);
                    }
                }
            };
    /**
     * The car-mode display context when DisplayUtils provides one, otherwise the activity. It is
     * used for resources, preferences and the content resolver.
     */
    private Context mContext;
    /**
     * Layout ids are chosen in onCreate; all three are the landscape variants.
     */
    private int mContactLayoutId;
    private int mContactItemLayoutId;
    private int mTableLayoutId;
    private TextView mNoContact;
    private ListView mContactList;
    private RelativeLayout mListContainer;
    private LinearLayout mLoadingContainer;
    private View mGotoSearchView;
    /**
     * True while child 1 of mViewS, the search pad, is shown. onSearchComplate updates the result
     * list only when it is set, and exitContactsSearchMode swaps the children back only when it is
     * set.
     */
    private boolean mIsShowPad;
    private RelativeLayout mSearchListContainer;
    private ContactsAdapter mAdapter;
    private SearchContactsAdapter mSearchAdapter;
    private TextView mSearchNoContact;
    /**
     * Theme that both adapters use when binding rows. It is read in onCreate and updated by
     * onThemeModeChanged.
     */
    private boolean mIsDarkMode = true;
    private ContactsAsyncQueryHandler mAsyncQueryHandler = null;
    /**
     * Any change under RawContacts.CONTENT_URI reruns both contact queries through refreshData.
     * Callbacks are dispatched through mHandler.
     */
    private final ContentObserver mContactObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.i(TAG, "mContactObserver onChange called");
            refreshData();
        }
    };
    private LayoutInflater mInflater;
    /**
     * Root view returned by onCreateView. Child 0 is the contact layout; child 1 is the search pad
     * that initPadView adds.
     */
    private LinearLayout mViewS;
    /**
     * Fixed A to Z keyboard, used when mIsDefaultAlphabet is true.
     */
    private TableLayout mSearchKeyboard;
    /**
     * Grid keyboard generated from mAlphaLetterList for other locales and inflated from a
     * ViewStub.
     */
    private GridLayout mSearchKeyboardGlobal;
    private View mAlphapadContainer;
    /**
     * Result of CommonUtils.isNormLocale taken in onCreate. Throughout the class it selects
     * between the fixed TableLayout keyboard and the generated grid.
     */
    private boolean mIsDefaultAlphabet;
    /**
     * The locale's letters followed by each of A to Z not already present. It is built only when
     * mIsDefaultAlphabet is false.
     */
    private List<String> mAlphaLetterList;
    /**
     * Number of rows needed for mAlphaLetterList at ten keys per row.
     */
    private int mKeyboardRowCount;
    /**
     * Ids given to the generated grid keys by index. The grid can hold as many letters as this
     * array has entries.
     */
    private static final int[] BUTTON_IDS = new int[] {
            R.id.keybutton_10000, R.id.keybutton_10001, R.id.keybutton_10002, R.id.keybutton_10003,
            R.id.keybutton_10004, R.id.keybutton_10005, R.id.keybutton_10006, R.id.keybutton_10007,
            R.id.keybutton_10008, R.id.keybutton_10009, R.id.keybutton_10010, R.id.keybutton_10011,
            R.id.keybutton_10012, R.id.keybutton_10013, R.id.keybutton_10014, R.id.keybutton_10015,
            R.id.keybutton_10016, R.id.keybutton_10017, R.id.keybutton_10018, R.id.keybutton_10019,
            R.id.keybutton_10020, R.id.keybutton_10021, R.id.keybutton_10022, R.id.keybutton_10023,
            R.id.keybutton_10024, R.id.keybutton_10025, R.id.keybutton_10026, R.id.keybutton_10027,
            R.id.keybutton_10028, R.id.keybutton_10029, R.id.keybutton_10030, R.id.keybutton_10031,
            R.id.keybutton_10032, R.id.keybutton_10033, R.id.keybutton_10034, R.id.keybutton_10035,
            R.id.keybutton_10036, R.id.keybutton_10037, R.id.keybutton_10038, R.id.keybutton_10039,
            R.id.keybutton_10040, R.id.keybutton_10041, R.id.keybutton_10042, R.id.keybutton_10043,
            R.id.keybutton_10044, R.id.keybutton_10045, R.id.keybutton_10046, R.id.keybutton_10047,
            R.id.keybutton_10048, R.id.keybutton_10049, R.id.keybutton_10050, R.id.keybutton_10051,
            R.id.keybutton_10052, R.id.keybutton_10053, R.id.keybutton_10054, R.id.keybutton_10055,
            R.id.keybutton_10056, R.id.keybutton_10057, R.id.keybutton_10058, R.id.keybutton_10059,
            R.id.keybutton_10060, R.id.keybutton_10061, R.id.keybutton_10062, R.id.keybutton_10063,
            R.id.keybutton_10064, R.id.keybutton_10065, R.id.keybutton_10066, R.id.keybutton_10067,
            R.id.keybutton_10068, R.id.keybutton_10069, R.id.keybutton_10070
    };
    /**
     * Letters sent for the fixed keyboard, matched to mAlphaIdArray by index.
     */
    private static final String[] ALPHA_STRING_ARRAY = new String[] {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    };
    private ListView mSearchResultList;
    /**
     * Buttons of the fixed keyboard in mAlphaIdArray order, looked up in initPadView.
     */
    private List<Button> mAlphaButtonList;
    private StateListener mSelfStateListener = null;
    private Toast mInCallToastForHiCar = null;
    /**
     * Generated grid keys in the same order as mAlphaLetterList. The list is cleared and refilled
     * on every initAlphaGridLayout call.
     */
    private List<View> mKeyButtonList = new ArrayList<>();
    /**
     * Serves both the fixed keyboard keys and the search entry view. The id is first matched
     * against mAlphaIdArray, so its index can become a letter; only then is it compared with
     * search_view.
     */
    private final View.OnClickListener mOnClickListener = view -> {
        int id = view.getId();
        for (int i = 0; i < mAlphaIdArray.length; i++) {
            if (id == mAlphaIdArray[i]) {
                onAlphaBtnClick(i);
                return;
            }
        }
        if (id == R.id.search_view) {
            enterContactsSearchMode();
        } else {
            LogUtils.i(TAG, "invalid view id");
        }
    };
    /**
     * Grid keys are matched by comparing the clicked id with each entry of mKeyButtonList, and the
     * matching index becomes the letter position. For example, the third generated key sends
     * mAlphaLetterList.get(2).
     */
    private final View.OnClickListener mKeyBtnOnClickListener = view -> {
        if (mKeyButtonList == null || view == null) {
            return;
        }
        int id = view.getId();
        for (int i = 0; i < mKeyButtonList.size(); i++) {
            View button = mKeyButtonList.get(i);
            if (button != null && button.getId() == id) {
                onAlphaBtnClick(i);
                return;
            }
        }
    };
    /**
     * Holds the search guide that can be shown in place of the search layout; its colours are set
     * in initSearchGuideByTheme.
     */
    private FrameLayout mSearchGuideContaner;

    /**
     * Turns a key index into a letter and hands it to the state listener; the fragment does not
     * build a query from it. mIsDefaultAlphabet picks the letter source, and an index past the end
     * is only logged.
     */
    private void onAlphaBtnClick(int clickedButtonPosition) {
        if (mIsDefaultAlphabet) {
            if (clickedButtonPosition < ALPHA_STRING_ARRAY.length) {
                if (mSelfStateListener != null) {
                    mSelfStateListener.onContactsKeyboardInput(ALPHA_STRING_ARRAY[clickedButtonPosition]);
                }
            } else {
                LogUtils.w(TAG, "index out of ALPHA_STRING_ARRAY!");
            }
        } else if (clickedButtonPosition < mAlphaLetterList.size()) {
            if (mSelfStateListener != null) {
                mSelfStateListener.onContactsKeyboardInput(mAlphaLetterList.get(clickedButtonPosition));
            }
        } else {
            LogUtils.w(TAG, "index out of mAlphaLetterList!");
        }
    }

    /**
     * Reads the theme and locale before any view exists, because onCreateView and initPadView
     * depend on mIsDarkMode and mIsDefaultAlphabet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate");
        HighlighterUtils.convertToPinyin(null);
        mIsDarkMode = HiCarThemeManager.getManager().isDarkMode();
        mContext = DisplayUtils.getCarModeContext(getActivity()).orElseGet(this::getActivity);
        mIsDefaultAlphabet = CommonUtils.isNormLocale();
        // For non-default locales, the letter list and row count must be ready before initPadView
        // and initAlphaGridLayout use them.
        if (!mIsDefaultAlphabet) {
            buildAlphabets();
            mKeyboardRowCount = calculateRowCount();
        }
        mContactItemLayoutId = R.layout.hicar_contact_list_item_land;
        mTableLayoutId = R.layout.hicar_fg_alphapad_layout_land;
        mContactLayoutId = R.layout.hicar_fg_contact_layout_land;
    }

    /**
     * Builds both children of mViewS, picks the visible list for the current theme, starts the
     * first load and registers the contact observer. Order matters here: contactLayout must be
     * child 0 before initPadView inserts the pad at index 1, and mAsyncQueryHandler must exist
     * before refreshData calls startQuery.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.hicar_contact_content_layout, container, false);
        mViewS = (view instanceof LinearLayout ? (LinearLayout) view : null);
        // If the root layout is not a LinearLayout, the fragment returns null and builds no other
        // view.
        if (mViewS == null) {
            return mViewS;
        }
        View contactView = inflater.inflate(mContactLayoutId, null, false);
        if (!(contactView instanceof RelativeLayout)) {
            // When the contact layout is not a RelativeLayout, only the root is returned, and no
            // handler or observer is set up.
            return mViewS;
        }
        RelativeLayout contactLayout = (RelativeLayout) contactView;
        // list view container
        mListContainer = (RelativeLayout) contactLayout.findViewById(R.id.list_container);
        // loading view container
        mLoadingContainer = (LinearLayout) contactLayout.findViewById(R.id.loading_container);
        contactLayout.findViewById(R.id.progress_bar_dark).setLayerType(1, null);
        mNoContact = (TextView) contactLayout.findViewById(R.id.tv_no_contact);
        // Clears whatever the content layout inflated, so the contact layout becomes child 0 and
        // the pad added next becomes child 1.
        mViewS.removeAllViews();
        mViewS.addView(contactLayout, 0);
        // Must follow addView above: initPadView adds its view at index 1, which needs child 0 to
        // exist already.
        initPadView(mIsDarkMode);
        // the layout of searching button
        mGotoSearchView = contactLayout.findViewById(R.id.search_view);
        mGotoSearchView.setOnClickListener(mOnClickListener);
        // the list view of contacts
        ListView listViewDark = (ListView) contactLayout.findViewById(R.id.contact_list_dark);
        // Both theme variants get the same listener, so a theme switch can swap lists without
        // rewiring clicks.
        listViewDark.setOnItemClickListener(mOnItemClickListener);
        ListView listViewLight = (ListView) contactLayout.findViewById(R.id.contact_list_light);
        listViewLight.setOnItemClickListener(mOnItemClickListener);
        if (mIsDarkMode) {
            mContactList = listViewDark;
            listViewLight.setVisibility(View.GONE);
            listViewDark.setVisibility(View.VISIBLE);
        } else {
            mContactList = listViewLight;
            listViewDark.setVisibility(View.GONE);
            listViewLight.setVisibility(View.VISIBLE);
        }
        // Created before refreshData, which calls startQuery on it at once.
        mAsyncQueryHandler = new ContactsAsyncQueryHandler(mContext.getContentResolver(), this);
        refreshData();
        // With notifyForDescendants true, a change under any raw contact URI triggers a reload.
        // The observer is registered here and unregistered in onDestroyView.
        mContext.getContentResolver().registerContentObserver(
            RawContacts.CONTENT_URI, true, mContactObserver);
        return mViewS;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and removed in onDestroyView, so theme callbacks arrive only while the
        // views exist. initViews then colours the views for the current theme.
        HiCarThemeManager.getManager().addThemeObserver(this);
        initViews();
    }

    @Override
    public void onDestroyView() {
        HiCarThemeManager.getManager().removeObserver(this);
        // Pairs with the registration in onCreateView; after this, contact changes no longer call
        // refreshData.
        mContext.getContentResolver().unregisterContentObserver(mContactObserver);
        super.onDestroyView();
    }

    private void initViews() {
        // Reads the theme from the manager rather than using mIsDarkMode.
        boolean isDarkMode = HiCarThemeManager.getManager().isDarkMode();
        initViewsByTheme(isDarkMode);
    }

    /**
     * Applies theme colours to the empty-state, loading, search entry, guide and keyboard views.
     * It also points focus down and right from the search entry to whichever contact list is
     * visible. It returns without changes when the fragment has no context.
     */
    private void initViewsByTheme(boolean isDarkMode) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        @SuppressLint("UseCompatLoadingForDrawables")
        Drawable noContactIcon;
        @ColorInt
        final int noContactTextColor;
        @ColorInt
        final int loadingTextColor;
        if (isDarkMode) {
            noContactIcon = context.getDrawable(R.drawable.hicar_ic_contacts_no_contact_dark);
            noContactTextColor = context.getColor(R.color.hi_car_tips_text_color_dark);
            loadingTextColor = context.getColor(R.color.hi_car_loading_text_color_dark);

            // Focus targets follow the visible list, because the other variant is GONE.
            mGotoSearchView.setNextFocusDownId(R.id.contact_list_dark);
            mGotoSearchView.setNextFocusRightId(R.id.contact_list_dark);
        } else {
            noContactIcon = context.getDrawable(R.drawable.hicar_ic_contacts_no_contact_light);
            noContactTextColor = context.getColor(R.color.hi_car_tips_text_color_light);
            loadingTextColor = context.getColor(R.color.hi_car_loading_text_color_light);
            mGotoSearchView.setNextFocusDownId(R.id.contact_list_light);
            mGotoSearchView.setNextFocusRightId(R.id.contact_list_light);
        }
        // The loading text lives inside mLoadingContainer, which
        // CommonUtils.handleLoadingContainer shows while a load runs.
        TextView loadingText = mLoadingContainer.findViewById(R.id.loading_text);
        loadingText.setTextColor(loadingTextColor);
        mNoContact.setCompoundDrawablesWithIntrinsicBounds(null, noContactIcon, null, null);
        mNoContact.setTextColor(noContactTextColor);
        // The search empty text uses the same icon and colour as the main empty text.
        mSearchNoContact.setCompoundDrawablesWithIntrinsicBounds(null, noContactIcon, null, null);
        mSearchNoContact.setTextColor(noContactTextColor);
        initSearchLayoutByTheme(isDarkMode);
        initAlphaPadLayoutByTheme(context, isDarkMode);
    }

    /**
     * Sets the background of each fixed keyboard button for the theme, then the key text colours
     * through setPadButtonPress, then the guide colours. When the fixed button list has not been
     * built, it returns early and the guide colours are skipped as well.
     */
    private void initAlphaPadLayoutByTheme(Context context, boolean isDarkMode) {
        if (mAlphaButtonList == null) {
            LogUtils.i(TAG, "mAlphaButtonList is null");
            return;
        }
        LogUtils.i(TAG, "mAlphaButtonList size = " + mAlphaButtonList.size());
        // getDrawable is called once per button, so each button gets its own Drawable instance.
        for (Button button : mAlphaButtonList) {
            @SuppressLint("UseCompatLoadingForDrawables")
            Drawable buttonBg = isDarkMode ? context.getDrawable(R.drawable.hicar_btn_dialpad_bg_dark)
                : context.getDrawable(R.drawable.hicar_btn_dialpad_bg_light);
            if (button != null) {
                button.setBackground(buttonBg);
            }
        }
        setPadButtonPress(isDarkMode);
        initSearchGuideByTheme(isDarkMode);
    }

    /**
     * Styles the search entry view: its background, divider line, search icon and hint text
     * colour.
     */
    private void initSearchLayoutByTheme(boolean isDarkMode) {
        Context context = getContext();
        @SuppressLint("UseCompatLoadingForDrawables")
        final Drawable searchViewBackground;
        @SuppressLint("UseCompatLoadingForDrawables")
        final Drawable searchButtonBackground;
        @ColorInt
        final int searchDividerColor;
        @ColorInt
        final int searchDescriptionColor;
        if (isDarkMode) {
            searchViewBackground = context.getDrawable(R.drawable.search_layout_bg_dark);
            searchButtonBackground = context.getDrawable(R.drawable.hicar_ic_public_search_dark);
            searchDividerColor = context.getColor(R.color.hi_car_listview_item_between_color_dark);
            searchDescriptionColor = context.getColor(R.color.hi_car_contact_search_view_text_color_dark);
        } else {
            searchViewBackground = context.getDrawable(R.drawable.search_layout_bg_light);
            searchButtonBackground = context.getDrawable(R.drawable.hicar_ic_public_search_light);
            searchDividerColor = context.getColor(R.color.hi_car_listview_item_between_color_light);
            searchDescriptionColor = context.getColor(R.color.hi_car_contact_search_view_text_color_light);
        }
        mGotoSearchView.setBackground(searchViewBackground);
        mGotoSearchView.findViewById(R.id.search_divider_line).setBackgroundColor(searchDividerColor);
        mGotoSearchView.findViewById(R.id.search_btn).setBackground(searchButtonBackground);
        TextView description = mGotoSearchView.findViewById(R.id.search_description);
        description.setTextColor(searchDescriptionColor);
    }

    /**
     * Colours the search guide: the got-it button, the three description lines and the three
     * sample key labels under it.
     */
    private void initSearchGuideByTheme(boolean isDarkMode) {
        Context context = getContext();
        @ColorInt
        final int okTextColor;
        @ColorInt
        final int descriptionTextColor;
        @ColorInt
        final int descriptionBtnTextColor;
        final int descriptionBtnBackgroundId;
        final int okBtnBackgroundId;
        final int okBtnForegroundId;
        @SuppressLint("ResourceAsColor")
        @ColorInt
        final int descriptionTextHighlightColor;
        if (isDarkMode) {
            okTextColor = context.getColor(R.color.hicar_emui_text_color_link_dark);
            descriptionTextColor = context.getColor(R.color.hi_car_contact_search_descprition_text_color_dark);
            descriptionBtnTextColor = context.getColor(R.color.hi_car_contact_search_descprition_btn_color_dark);
            descriptionBtnBackgroundId = R.drawable.hicar_btn_car_button_key_normal_dark;
            okBtnBackgroundId = R.drawable.hicar_ok_btn_bg_dark;
            okBtnForegroundId = R.drawable.hicar_ok_btn_fg_dark;
            descriptionTextHighlightColor = context.getColor(R.color.hicar_emui_color_accent_dark);
        } else {
            okTextColor = context.getColor(R.color.hicar_emui_text_color_link_light);
            descriptionTextColor = context.getColor(R.color.hi_car_contact_search_descprition_text_color_light);
            descriptionBtnTextColor = context.getColor(R.color.hi_car_contact_search_descprition_btn_color_light);
            descriptionBtnBackgroundId = R.drawable.hicar_btn_car_button_key_normal_light;
            okBtnBackgroundId = R.drawable.hicar_ok_btn_bg_light;
            okBtnForegroundId = R.drawable.hicar_ok_btn_fg_light;
            descriptionTextHighlightColor = context.getColor(R.color.hicar_emui_color_accent_light);
        }
        Button gotItButton = mSearchGuideContaner.findViewById(R.id.search_guide_got_it);
        gotItButton.setForeground(context.getDrawable(okBtnForegroundId));
        gotItButton.setTextColor(okTextColor);
        gotItButton.setBackgroundResource(okBtnBackgroundId);
        TextView description0 = (TextView) mSearchGuideContaner.findViewById(R.id.contacts_search_guide_description0);
        description0.setTextColor(descriptionTextColor);
        TextView description1 = (TextView) mSearchGuideContaner.findViewById(R.id.contacts_search_guide_description1);
        // The guide string is formatted with the highlight colour three times and then parsed as
        // HTML, so the string resource itself supplies the coloured parts.
        description1.setText(Html.fromHtml(context.getString(R.string.hi_car_search_guide_description_1,
            descriptionTextHighlightColor, descriptionTextHighlightColor, descriptionTextHighlightColor),
            Html.FROM_HTML_MODE_LEGACY));
        description1.setTextColor(descriptionTextColor);
        TextView description2 = (TextView) mSearchGuideContaner.findViewById(R.id.contacts_search_guide_description2);
        description2.setTextColor(descriptionTextColor);
        TextView descriptionBtnH = (TextView) mSearchGuideContaner.findViewById(
            R.id.contacts_search_guide_description_btn_h);
        descriptionBtnH.setTextColor(descriptionBtnTextColor);
        descriptionBtnH.setBackgroundResource(descriptionBtnBackgroundId);
        TextView descriptionBtnX = (TextView) mSearchGuideContaner.findViewById(
            R.id.contacts_search_guide_description_btn_x);
        descriptionBtnX.setTextColor(descriptionBtnTextColor);
        descriptionBtnX.setBackgroundResource(descriptionBtnBackgroundId);
        TextView descriptionBtnF = (TextView) mSearchGuideContaner.findViewById(
            R.id.contacts_search_guide_description_btn_f);
        descriptionBtnF.setTextColor(descriptionBtnTextColor);
        descriptionBtnF.setBackgroundResource(descriptionBtnBackgroundId);
    }

    private void showLocalPadView() {
        if (mSearchKeyboard != null) {
            mSearchKeyboard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the grid keys each time before showing them, so their letters and backgrounds
     * follow the current theme.
     */
    private void showGlobalPadView() {
        if (mAlphapadContainer != null) {
            mAlphapadContainer.setVisibility(View.VISIBLE);
        }
        if (mSearchKeyboardGlobal != null) {
            initAlphaGridLayout();
            mSearchKeyboardGlobal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * add letters to alphabet list
     */
    private void buildAlphabets() {
        mAlphaLetterList = new ArrayList<>();
        String[] alphabets = CommonUtils.getAlphabets(mContext);
        // LinkedHashSet keeps the locale's order and drops repeats, so Latin letters the locale
        // already contains are not added twice. For example, locale letters Ä, A give Ä, A, B, C,
        // ..., Z.
        Set<String> set = new LinkedHashSet<>();
        set.addAll(Arrays.asList(alphabets));
        // append A-Z after the locale letters, skipping duplicates
        for (int i = 0; i < 26; i++) {
            char c = (char) ('A' + i);
            set.add(c + "");
        }
        mAlphaLetterList.addAll(set);
    }

    /**
     * Takes the ceiling of letters divided by ten. For example, 33 letters give 3 full rows plus 1
     * row for the other 3, so 4; 30 letters give exactly 3; a missing list gives 0.
     */
    private int calculateRowCount() {
        if (mAlphaLetterList == null) {
            return 0;
        }
        // 10 keys a row
        int count = mAlphaLetterList.size();
        int row = count / 10;
        if (count % 10 > 0) {
            row++;
        }
        return row;
    }

    /**
     * Recreates every grid key from mAlphaLetterList: it removes the old keys, sets ten columns
     * and places key i at row i / 10 and column i % 10, so key 23 sits at row 2, column 3. A width
     * of 0 with column weight 1 makes the columns share the grid width equally.
     */
    private void initAlphaGridLayout() {
        if (mKeyButtonList == null || mSearchKeyboardGlobal == null || mInflater == null) {
            return;
        }
        // Clearing first keeps mKeyButtonList index-aligned with the new keys, which
        // mKeyBtnOnClickListener depends on.
        mKeyButtonList.clear();
        mSearchKeyboardGlobal.removeAllViews();
        mSearchKeyboardGlobal.setColumnCount(10);
        mSearchKeyboardGlobal.setRowCount(mKeyboardRowCount);
        boolean isDarkMode = HiCarThemeManager.getManager().isDarkMode();
        for (int i = 0; i < mAlphaLetterList.size(); i++) {
            View button = mInflater.inflate(R.layout.search_keyboardbtn_layout, null);
            setButtonBackground(isDarkMode, button, i);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = 0;
            params.height = CommonUtils.getKeyButtonHeight(mContext);
            params.rowSpec = GridLayout.spec(i / 10, 1, 1);
            params.columnSpec = GridLayout.spec(i % 10, 1, 1);
            params.setMargins(6, 6, 6, 6);
            // mKeyBtnOnClickListener and setFocusForKeyButtons later look up the id at index i, so
            // key index, view id and letter stay aligned.
            int id = BUTTON_IDS[i];
            button.setId(id);
            mKeyButtonList.add(button);
            mSearchKeyboardGlobal.addView(button, params);
        }
    }

    /**
     * Gives one generated key the theme background and, if it is a KeyboardButton, its letter and
     * text colour. An index outside mAlphaLetterList or a missing context leaves the key
     * unchanged.
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "ResourceType"})
    private void setButtonBackground(boolean isDarkMode, View button, int index) {
        if (button == null || index < 0 ||
                index >= mAlphaLetterList.size()) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        final Drawable dialPadBackground;
        final int dialPadTextColor;
        if (isDarkMode) {
            dialPadBackground = context.getDrawable(R.drawable.hicar_btn_dialpad_bg_dark);
            // Holds a colour resource id; getColor resolves it when the colour is applied below.
            dialPadTextColor = R.color.hi_car_digit_btn_text_color_dark;
        } else {
            dialPadBackground = context.getDrawable(R.drawable.hicar_btn_dialpad_bg_light);
            dialPadTextColor = R.color.hi_car_digit_btn_text_color_light;
        }
        button.setBackground(dialPadBackground);
        if (button instanceof KeyboardButton) {
            KeyboardButton keyButton = (KeyboardButton) button;
            keyButton.setText(mAlphaLetterList.get(index));
            keyButton.setTextColor(mContext.getColor(dialPadTextColor));
            keyButton.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Must run after initAlphaGridLayout, because that method replaces every key and the new views
     * start without listeners.
     */
    private void setKeyButtonListener() {
        if (mKeyButtonList == null) {
            return;
        }
        for (View view : mKeyButtonList) {
            if (view != null) {
                view.setOnClickListener(mKeyBtnOnClickListener);
            }
        }
    }

    /**
     * Inflates the search pad: result lists, empty text, fixed keyboard, optional grid keyboard
     * and guide. It wires the got-it button and appends the pad as child 1 of mViewS. It requires
     * mInflater, which onCreateView sets before calling it.
     */
    private void initPadView(boolean isDarkMode) {
        View view = mInflater.inflate(mTableLayoutId, null);
        // Must run before mSearchResultList.setAdapter below, because it assigns
        // mSearchResultList.
        initSearchResultListView(isDarkMode, view);
        mSearchAdapter = new SearchContactsAdapter();
        mSearchResultList.setAdapter(mSearchAdapter);
        mSearchNoContact = (TextView) view.findViewById(R.id.tv_search_no_contact);
        // the separate contract container view
        mSearchListContainer = (RelativeLayout) view.findViewById(R.id.search_list_container);

        mSearchKeyboard = (TableLayout) view.findViewById(R.id.alpha_pad);
        // Only non-default locales inflate the grid; the fixed keyboard stays in the tree either
        // way and is still used below.
        if (!mIsDefaultAlphabet) {
            initGlobalSearchKeyboard(view);
        }
        // search guide
        mSearchGuideContaner = (FrameLayout) view.findViewById(R.id.contacts_search_guide_container);

        // Looks up the 26 fixed keys in mAlphaIdArray order; setPadButtonPress later indexes this
        // list up to ALPHA_STRING_ARRAY.length.
        mAlphaButtonList = new ArrayList<>(mAlphaIdArray.length);
        for (int id : mAlphaIdArray) {
            mAlphaButtonList.add(mSearchKeyboard.findViewById(id));
        }
        Button gotItButton = mSearchGuideContaner.findViewById(R.id.search_guide_got_it);
        // Clears the config flag so enterContactsSearchMode no longer shows the guide. It then
        // shows the search layout and keyboard and notifies the listener.
        gotItButton.setOnClickListener((final View v) -> {
            DialerConfig.setShowContactsSearchGuide(mContext, false);
            view.findViewById(R.id.search_root_container).setVisibility(View.VISIBLE);
            view.findViewById(R.id.contacts_search_guide_container).setVisibility(View.GONE);
            showSearchKeyboard();
            // callback parent fragment: onContactsSearchGuideFinish
            mSelfStateListener.onContactsSearchGuideFinish();
            // Focus moves to the Q key after 50 ms rather than at once, after the visibility
            // changes above.
            mHandler.postDelayed(() -> view.findViewById(R.id.alpha_q).requestFocus(), 50);
        });
        // set got it button width
        Optional<DisplayMetrics> dmOptional = DisplayUtils.getDisplayMetrics(getContext());
        if (dmOptional.isPresent()) {
            DisplayMetrics dm = dmOptional.get();
            int screenWidthPx = dm.widthPixels; // Screen width in pixels
            ViewGroup.LayoutParams buttonLayoutParams = gotItButton.getLayoutParams();
            if (DisplayUtils.isLand()) {
                // In landscape, the width is half of the screen minus 64 dp on each side. For
                // example, 1920 px at density 2 gives (1920 - 256) / 2 = 832 px. Portrait uses
                // half the screen width.
                buttonLayoutParams.width = (screenWidthPx - ((int) (64 * 2 * dm.density))) / 2;
            } else {
                buttonLayoutParams.width = screenWidthPx / 2;
            }
            gotItButton.setLayoutParams(buttonLayoutParams);
        }
        // Index 1 places the pad after the contact layout that onCreateView added as child 0.
        mViewS.addView(view, 1);
    }

    /**
     * Follows the same pattern as the contact lists: both variants get the click listener and one
     * becomes mSearchResultList. Here the hidden variant is INVISIBLE, while initListViewByTheme
     * later uses GONE.
     */
    private void initSearchResultListView(boolean isDarkMode, View baseView) {
        if (baseView == null) {
            return;
        }
        ListView searchResultDark = (ListView) baseView.findViewById(R.id.contact_search_result_list_dark);
        searchResultDark.setOnItemClickListener(mOnSearchItemClickListener);
        ListView searchResultLight = (ListView) baseView.findViewById(R.id.contact_search_result_list_light);
        searchResultLight.setOnItemClickListener(mOnSearchItemClickListener);
        if (isDarkMode) {
            mSearchResultList = searchResultDark;
            searchResultDark.setVisibility(View.VISIBLE);
            searchResultLight.setVisibility(View.INVISIBLE);
        } else {
            mSearchResultList = searchResultLight;
            searchResultDark.setVisibility(View.INVISIBLE);
            searchResultLight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the fixed keyboard and inflates the stub holding the grid keyboard. A ViewStub removes
     * itself from the tree when inflated, so a later call finds no stub and leaves both fields as
     * they were.
     */
    private void initGlobalSearchKeyboard(View view) {
        if (view == null) {
            return;
        }
        if (mSearchKeyboard != null && mSearchKeyboard.getVisibility() == View.VISIBLE) {
            mSearchKeyboard.setVisibility(View.GONE);
        }
        ViewStub stub = (ViewStub) view.findViewById(R.id.view_stub);
        View inflateView = null;
        if (stub != null) {
            inflateView = stub.inflate();
        }
        if (inflateView != null) {
            mAlphapadContainer = inflateView.findViewById(R.id.alpha_pad_container);
            mSearchKeyboardGlobal = (GridLayout) inflateView.findViewById(R.id.alpha_pad_gridlayout);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause");
        // Saves the first visible row under a key that setAdapter reads, so the next load scrolls
        // back to it.
        int index = mContactList.getFirstVisiblePosition();
        DialerConfig.setListPosition(mContext, index, "mCurrentPosition_Contacts");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
    }

    /**
     * Shows the loading view, then starts the starred and full queries. The handler rebuilds the
     * list only after both have returned.
     */
    private void refreshData() {
        CommonUtils.handleLoadingContainer(mLoadingContainer, mListContainer, true);
        getStarContactData();
        getContactData();
    }

    private void getContactData() {
        Uri contactData = RawContacts.CONTENT_URI;
        // All raw contacts not marked deleted, sorted by primary sort key with localized
        // collation.
        mAsyncQueryHandler.startQuery(TOKEN_QUERY_ALL_CONTACTS, null, contactData, mProjections,
            RawContacts.DELETED + "=0 ", null,
            RawContacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
    }

    private void getStarContactData() {
        Uri starContactData = RawContacts.CONTENT_URI;
        // Locale.ENGLISH keeps the formatted selection independent of the default locale. The
        // selection limits rows to starred, non-deleted raw contacts, with the same columns and
        // order as the full query.
        String selection = String.format(Locale.ENGLISH, "(%s = 1) AND (%s = 0)", RawContacts.STARRED,
            RawContacts.DELETED);
        mAsyncQueryHandler.startQuery(TOKEN_QUERY_STAR_CONTACTS, null, starContactData, mProjections, selection,
            null, RawContacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
    }

    /**
     * Starts a search through the search content URI and passes the raw query as the cookie, so
     * processSearchContactsCompletes can hand it on for highlighting. onContactsSearchStart is
     * called without a null check, so the state listener must be set first.
     */
    public void doSearchContact(String userQuery) {
        Uri uri = getHwSearchUri(userQuery);
        final String[] projection = getSearchProjection();
        final String sortOrder = getHwSearchSortOrder(userQuery);
        // callback parent fragment: onContactsSearchStart
        mSelfStateListener.onContactsSearchStart();
        mAsyncQueryHandler.startQuery(TOKEN_SEARCH_CONTACTS, userQuery, uri, projection,
            null, null, sortOrder);
    }

    /**
     * Called after each completed pair of loads. It creates a new adapter with the star count,
     * restores the scroll saved in onPause if that row still exists, and hides the loading view. A
     * saved index of 15 on a list of 10 rows is ignored, and the list stays at its default
     * position.
     */
    private void setAdapter(int starContacts) {
        mAdapter = new ContactsAdapter(starContacts);
        mContactList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        int index = DialerConfig.getListPosition(mContext, "mCurrentPosition_Contacts");
        if (index < mContactBeanList.size()) {
            mContactList.setSelection(index);
        }
        CommonUtils.handleLoadingContainer(mLoadingContainer, mListContainer, false);
        // Reapplies text colours and click listeners to the fixed keys, using mIsDarkMode.
        setPadButtonPress(mIsDarkMode);
    }

    /**
     * Updates the results only while search mode is on; a result that arrives after exit is
     * dropped, but onContactsSearchFinish still fires. The keyboard hides and the result list
     * shows, with the empty text when nothing matched.
     */
    private void onSearchComplate(List<SearchContactBean> seachResultBeans, String userQuery) {
        if (mIsShowPad) {
            mSearchAdapter.setSearchedContacts(seachResultBeans, userQuery);
            mSearchAdapter.notifyDataSetChanged();
            mSearchListContainer.setVisibility(View.VISIBLE);
            hideKeyBoard();
            if (seachResultBeans.size() > 0) {
                // Jumps back to the first row so a new result set is not shown at an old scroll
                // position.
                mSearchResultList.setSelection(0);
                mSearchNoContact.setVisibility(View.GONE);
            } else {
                mSearchNoContact.setVisibility(View.VISIBLE);
            }
        }
        // callback parent fragment: onContactsSearchFinish
        mSelfStateListener.onContactsSearchFinish();
    }

    /**
     * Hides whichever keyboard is active, the fixed one or the grid container, using INVISIBLE so
     * its space is kept.
     */
    private void hideKeyBoard() {
        if (mIsDefaultAlphabet) {
            if (mSearchKeyboard != null) {
                mSearchKeyboard.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mAlphapadContainer != null) {
                mAlphapadContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Leaves contacts search mode, shows the contact list again and notifies the state listener.
     */
    public void exitContactsSearchMode() {
        if (mViewS == null) {
            return;
        }
        int childCount = mViewS.getChildCount();
        // The children are swapped only when search mode was on and the pad exists. The listener
        // call and the focus move always run.
        if (mIsShowPad && childCount > 1) {
            mViewS.getChildAt(0).setVisibility(View.VISIBLE);
            mViewS.getChildAt(1).setVisibility(View.GONE);
            mIsShowPad = false;
        }
        // callback parent fragment: exitContactsSearchMode
        if (mSelfStateListener != null) {
            mSelfStateListener.exitContactsSearchMode();
        }
        // Focus returns to the search entry view.
        mGotoSearchView.requestFocus();
    }

    /**
     * Hides child 0 and shows the pad. While the guide flag is set, the guide covers the search
     * layout and takes focus. Otherwise the keyboard shows directly, and Q takes focus after 50
     * ms.
     */
    private void enterContactsSearchMode() {
        mIsShowPad = true;
        // show custom keyboard
        View viewS = mViewS.getChildAt(1);
        mViewS.getChildAt(0).setVisibility(View.GONE);
        viewS.setVisibility(View.VISIBLE);
        // The got-it handler in initPadView clears this flag, so after the guide is confirmed this
        // branch is no longer taken.
        if (DialerConfig.isShowContactsSearchGuide(mContext)) {
            viewS.findViewById(R.id.search_root_container).setVisibility(View.GONE);
            viewS.findViewById(R.id.contacts_search_guide_container).setVisibility(View.VISIBLE);
            viewS.findViewById(R.id.search_guide_got_it).requestFocus();
        } else {
            viewS.findViewById(R.id.search_root_container).setVisibility(View.VISIBLE);
            viewS.findViewById(R.id.contacts_search_guide_container).setVisibility(View.GONE);
            showSearchKeyboard();
            mHandler.postDelayed(() -> viewS.findViewById(R.id.alpha_q).requestFocus(), 50);
        }
        // callback parent fragment: enterContactsSearchMode
        if (mSelfStateListener != null) {
            mSelfStateListener.enterContactsSearchMode();
        }
    }

    /**
     * Shows the active keyboard and hides the previous result list. For the grid, the keys are
     * rebuilt first; focus links and listeners are then attached to the new views.
     */
    public void showSearchKeyboard() {
        if (!mIsDefaultAlphabet) {
            showGlobalPadView();
            setFocusForGlobalKeyboard();
            setKeyButtonListener();
        } else {
            showLocalPadView();
        }
        if (mSearchListContainer != null) {
            mSearchListContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tells AutoDialerActivity the id of the first grid key. It also checks whether the delete
     * button is visible, which decides the focus target above the top row.
     */
    private void setFocusForGlobalKeyboard() {
        boolean isClearVisible = false;
        Activity activity = getActivity();
        if (activity instanceof AutoDialerActivity) {
            int resId = BUTTON_IDS[0];
            ((AutoDialerActivity) activity).setFocusIdForGlobal(resId);
            View deleteCharView = activity.findViewById(R.id.delete_char_btn);
            if (deleteCharView != null && deleteCharView.getVisibility() == View.VISIBLE) {
                isClearVisible = true;
            }
        }
        setFocusForKeyButtons(isClearVisible);
    }

    /**
     * Links focus for the generated keys. The first key's left and the top row's up lead to
     * go_search when the delete button shows, otherwise to the search bar.
     */
    private void setFocusForKeyButtons(boolean isClearVisible) {
        if (mViewS == null) {
            return;
        }
        View rootView = mViewS.getChildAt(1);
        if (rootView == null) {
            return;
        }
        int resId = BUTTON_IDS[0];
        View view = rootView.findViewById(resId);
        if (view != null) {
            if (isClearVisible) {
                view.setNextFocusLeftId(R.id.go_search);
            } else {
                view.setNextFocusLeftId(R.id.search_bar_container);
            }
        }
        // The first ten keys are the top row of the ten-column grid.
        for (int i = 0; i < 10; i++) {
            int btnId = BUTTON_IDS[i];
            View alphaKey = rootView.findViewById(btnId);
            if (alphaKey != null) {
                if (isClearVisible) {
                    alphaKey.setNextFocusUpId(R.id.go_search);
                } else {
                    alphaKey.setNextFocusUpId(R.id.search_bar_container);
                }
            }
        }
        // The last key of a row points right to the first key of the next row, and the first key
        // of a row points left to the last key of the row before: key 9 goes right to key 10, and
        // key 10 goes left to key 9. The range skips index 0 and the last key, so BUTTON_IDS[i +
        // 1] always has a key after it.
        for (int i = 1; i < mKeyButtonList.size() - 1; i++) {
            int btnId = BUTTON_IDS[i];
            View alphaKey = rootView.findViewById(btnId);
            if (alphaKey != null) {
                if ((i + 1) % 10 == 0) { // right
                    int nextId = BUTTON_IDS[i + 1];
                    alphaKey.setNextFocusRightId(nextId);
                } else if (i % 10 == 0) { // left
                    int nextId = BUTTON_IDS[i - 1];
                    alphaKey.setNextFocusLeftId(nextId);
                }
            }
        }
    }

    /**
     * Attaches mOnClickListener to each of the 26 fixed keys and sets their text colour and zero
     * padding for the given theme.
     */
    private void setPadButtonPress(boolean isDarkMode) {
        LogUtils.i(TAG, "isDarkMode = " + isDarkMode);
        for (int i = 0; i < ALPHA_STRING_ARRAY.length; i++) {
            Button btn = mAlphaButtonList.get(i);
            int digitBtnTextColor;
            if (isDarkMode) {
                digitBtnTextColor = R.color.hi_car_digit_btn_text_color_dark;
            } else {
                digitBtnTextColor = R.color.hi_car_digit_btn_text_color_light;
            }
            btn.setOnClickListener(mOnClickListener);
            btn.setTextColor(mContext.getColor(digitBtnTextColor));
            btn.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * A null listener is ignored, so once set, the listener can be replaced but not cleared.
     */
    public void setStateChangeListener(StateListener listener) {
        if (listener != null) {
            mSelfStateListener = listener;
        }
    }

    /**
     * Records the first visible row of both lists before switching, because the newly visible list
     * views keep their own scroll state, and restores those rows if they are still in range. It
     * then recolours all views.
     */
    @Override
    public void onThemeModeChanged(boolean isDarkMode) {
        mIsDarkMode = isDarkMode;
        LogUtils.i(TAG, "onThemeModeChanged isDarkMode = " + isDarkMode);
        final int curPosition = mContactList.getFirstVisiblePosition();
        final int curSearchPos = mSearchResultList.getFirstVisiblePosition();
        initListViewByTheme(isDarkMode);
        if (curPosition >= 0 && curPosition < mContactBeanList.size()) {
            mContactList.setSelection(curPosition);
        }
        if (mSearchAdapter != null && curSearchPos >= 0 && curSearchPos < mSearchAdapter.getCount()) {
            mSearchResultList.setSelection(curSearchPos);
        }
        initViewsByTheme(isDarkMode);
    }

    /**
     * Both theme variants of each list live in mViewS. The chosen ones become the fields and
     * receive the existing adapters, so no requery is needed.
     */
    private void initListViewByTheme(boolean isDarkMode) {
        ListView contactListLight = (ListView) mViewS.findViewById(R.id.contact_list_light);
        ListView contactListDark = (ListView) mViewS.findViewById(R.id.contact_list_dark);
        ListView searchResultListDark = (ListView) mViewS.findViewById(R.id.contact_search_result_list_dark);
        ListView searchResultListLight = (ListView) mViewS.findViewById(R.id.contact_search_result_list_light);
        if (isDarkMode) {
            mContactList = contactListDark;
            contactListLight.setVisibility(View.GONE);
            contactListDark.setVisibility(View.VISIBLE);
            mSearchResultList = searchResultListDark;
            searchResultListLight.setVisibility(View.GONE);
            searchResultListDark.setVisibility(View.VISIBLE);
        } else {
            mContactList = contactListLight;
            contactListDark.setVisibility(View.GONE);
            contactListLight.setVisibility(View.VISIBLE);
            mSearchResultList = searchResultListLight;
            searchResultListDark.setVisibility(View.GONE);
            searchResultListLight.setVisibility(View.VISIBLE);
        }
        // setAdapter accepts a null mAdapter before the first load completes; notifyDataSetChanged
        // is guarded separately.
        mContactList.setAdapter(mAdapter);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mSearchResultList.setAdapter(mSearchAdapter);
        if (mSearchAdapter != null) {
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the search URI from the filter URI and adds has_phone_number=false. For "li" the
     * result ends in
     * /li?search_type=search_contacts&search_contacts_multi=true&has_phone_number=false.
     */
    private Uri getHwSearchUri(String query) {
        Uri baseUri = SearchContract.ContactsSearch.CONTACTS_CONTENT_FILTER_URI;
        Uri hwUri = getHwSearchBaseUri(baseUri, query);
        Uri.Builder builder = hwUri.buildUpon();
        builder.appendQueryParameter("has_phone_number", "false");
        return builder.build();
    }

    private Uri getHwSearchBaseUri(@NonNull Uri baseUri, String query) {
        // Uri.encode escapes the query so spaces or slashes stay inside one path segment.
        Uri uri = Uri.withAppendedPath(baseUri, Uri.encode(query));
        Uri hwUri = uri.buildUpon()
                .appendQueryParameter("search_type", "search_contacts").build();
        return hwUri.buildUpon()
                .appendQueryParameter("search_contacts_multi", "true").build();
    }

    private String[] getSearchProjection() {
        return SearchContract.ContactQuery.CONTACTS_SEARCH_PROJECTION_PRIMARY;
    }

    /**
     * An empty query sorts by the primary sort key. Otherwise, when the default locale's language
     * equals that of Locale.CHINESE, rows sort by pinyin_name; any other language keeps the
     * primary sort key.
     */
    private String getHwSearchSortOrder(String query) {
        String sortOrder = RawContacts.SORT_KEY_PRIMARY;
        if (TextUtils.isEmpty(query)) {
            return sortOrder;
        }
        boolean isCn = Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
        if (isCn) {
            sortOrder = "pinyin_name";
        }
        return sortOrder;
    }

    /**
     * Public hook to retarget focus above and to the left of the keyboard. For the fixed keyboard,
     * canClickSearch picks go_search or the search bar as the target left of Q and above the top
     * row Q to P. The grid case ignores the flag and decides from the delete button's visibility.
     */
    public void adjustKeyboardFocusSequence(boolean canClickSearch) {
        if (!mIsDefaultAlphabet) {
            setFocusForGlobalKeyboard();
        } else {
            View rootView = mViewS.getChildAt(1);
            if (canClickSearch) {
                rootView.findViewById(R.id.alpha_q).setNextFocusLeftId(R.id.go_search);
            } else {
                rootView.findViewById(R.id.alpha_q).setNextFocusLeftId(R.id.search_bar_container);
            }
            if (canClickSearch) {
                rootView.findViewById(R.id.alpha_q).setNextFocusUpId(R.id.go_search);
                rootView.findViewById(R.id.alpha_w).setNextFocusUpId(R.id.go_search);
                rootView.findViewById(R.id.alpha_e).setNextFocusUpId(R.id.go_search);
                rootView.findViewById(R.id.alpha_r).setNextFocusUpId(R.id.go_search);
                rootView.findViewById(R.id.alpha_t).setNextFocusUpId(R.id.go_search);
                rootView.findViewById(R.id.alpha_y).setNextFocusUpId(R.id.go_search);
                rootView.findViewById(R.id.alpha_u).setNextFocusUpId(R.id.go_search);
                rootView.findViewById(R.id.alpha_i).setNextFocusUpId(R.id.go_search);
                rootView.findViewById(R.id.alpha_o).setNextFocusUpId(R.id.go_search);
                rootView.findViewById(R.id.alpha_p).setNextFocusUpId(R.id.go_search);
            } else {
                rootView.findViewById(R.id.alpha_q).setNextFocusUpId(R.id.search_bar_container);
                rootView.findViewById(R.id.alpha_w).setNextFocusUpId(R.id.search_bar_container);
                rootView.findViewById(R.id.alpha_e).setNextFocusUpId(R.id.search_bar_container);
                rootView.findViewById(R.id.alpha_r).setNextFocusUpId(R.id.search_bar_container);
                rootView.findViewById(R.id.alpha_t).setNextFocusUpId(R.id.search_bar_container);
                rootView.findViewById(R.id.alpha_y).setNextFocusUpId(R.id.search_bar_container);
                rootView.findViewById(R.id.alpha_u).setNextFocusUpId(R.id.search_bar_container);
                rootView.findViewById(R.id.alpha_i).setNextFocusUpId(R.id.search_bar_container);
                rootView.findViewById(R.id.alpha_o).setNextFocusUpId(R.id.search_bar_container);
                rootView.findViewById(R.id.alpha_p).setNextFocusUpId(R.id.search_bar_container);
            }
        }
    }

    /**
     * Moves focus to the search entry only if it is visible; refreshContactView shows it only when
     * contacts exist.
     */
    public void requestFocusForFragmentSelected() {
        if (mGotoSearchView != null && mGotoSearchView.getVisibility() == View.VISIBLE) {
            mGotoSearchView.requestFocus();
        }
    }

    /**
     * Blocks dialing while both the HiCar screen and a call are active. In that case it shows the
     * unable-to-call toast, passing in the previous Toast object, and returns false. A null
     * context also returns false.
     */
    private boolean checkStartHiCallForHiCar(Context context) {
        if (context == null) {
            return false;
        }
        if (HiCarUtils.isInHiCarScreen(context) && HiCarUtils.isInHiCall(context)) {
            mInCallToastForHiCar = DialpadUtils.showUnableCallToast(context,
                    Optional.ofNullable(mInCallToastForHiCar), 1).orElse(null);
            return false;
        }
        return true;
    }

    /**
     * Callbacks to the host. The fragment reports key letters, search start and finish, search
     * mode changes and guide confirmation, and leaves the query text to the host.
     */
    public interface StateListener {
        /**
         * Called when a contacts search starts.
         */
        void onContactsSearchStart();

        /**
         * Called when a contacts search has finished.
         */
        void onContactsSearchFinish();

        /**
         * Called when the fragment leaves contacts search mode.
         */
        void exitContactsSearchMode();

        /**
         * Called when the fragment enters contacts search mode.
         */
        void enterContactsSearchMode();

        /**
         * Called with the letter of a clicked search keyboard button.
         */
        void onContactsKeyboardInput(String text);

        /**
         * Called when the user has confirmed the contacts search guide.
         */
        void onContactsSearchGuideFinish();
    }

    /**
     * Keeps a weak reference so pending messages do not hold the fragment. Messages that arrive
     * after the fragment is gone, detached or being removed are dropped.
     */
    private static class ContactFragmentHandler extends Handler {

        private final WeakReference<AutoContactsFragment> mFragment;

        ContactFragmentHandler(AutoContactsFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AutoContactsFragment fragment = mFragment.get();
            if (fragment == null) {
                LogUtils.w(TAG, "AutoContactsFragment WeakReference is null");
                return;
            }
            if (!fragment.isAdded() || fragment.isRemoving()) {
                LogUtils.w(TAG, "AutoContactsFragment is not show now");
                return;
            }
            if (msg.what == MSG_JUMP_SELECTED_CONTACT) {
                // arg1 is the position placed at the top of the contact list.
                fragment.mContactList.setSelectionFromTop(msg.arg1, 0);
            }
        }
    }

    /**
     * Collects the two contact-load results, which can arrive in either order, and the search
     * results. onQueryComplete is synchronized, so two completions never change the cursor fields
     * at the same time.
     */
    private static class ContactsAsyncQueryHandler extends AsyncQueryHandler {

        private final WeakReference<AutoContactsFragment> mReference;
        /**
         * Counts from the latest pair of loads; the star count becomes the adapter's starred
         * boundary.
         */
        private int mContactCount;
        private int mStarContactCount;
        /**
         * Latest result for each load token. Both are closed after merging.
         */
        private Cursor mStarCursor;
        private Cursor mContactCursor;

        ContactsAsyncQueryHandler(ContentResolver cr, AutoContactsFragment fragment) {
            super(cr);
            mReference = new WeakReference<>(fragment);
        }

        @Override
        protected synchronized void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            LogUtils.d(TAG, "cursor = " + cursor + " token = " + token);
            switch (token) {
                case TOKEN_QUERY_ALL_CONTACTS:
                case TOKEN_QUERY_STAR_CONTACTS:
                    processQueryAllContactsCompletes(token, cursor);
                    break;
                case TOKEN_SEARCH_CONTACTS:
                    processSearchContactsCompletes(cursor, cookie);
                    break;
                default:
                    // An unknown token only has its cursor closed.
                    CursorHelper.closeCursor(cursor);
                    break;
            }
        }

        private void processQueryAllContactsCompletes(int token, Cursor cursor) {
            AutoContactsFragment fragment = mReference.get();
            // A null cursor is dropped without being stored, so the other result waits and the
            // list is not rebuilt for that round.
            if (fragment == null || cursor == null) {
                return;
            }
            if (token == TOKEN_QUERY_ALL_CONTACTS) {
                mContactCursor = cursor;
            } else if (token == TOKEN_QUERY_STAR_CONTACTS) {
                mStarCursor = cursor;
            } else {
                CursorHelper.closeCursor(cursor);
                return;
            }
            // wait until both the starred and the full contact queries have returned
            if (mContactCursor == null || mContactCursor.isClosed() ||
                mStarCursor == null || mStarCursor.isClosed()) {
                return;
            }
            // The finally block below closes both cursors. A cursor left from an earlier round
            // therefore reads as closed and cannot pair with a single new result.
            mStarContactCount = mStarCursor.getCount();
            mContactCount = mContactCursor.getCount();
            // Starred rows come first when there are any. With none, the full cursor is used
            // alone, and with no rows at all the resource is null, which try-with-resources
            // allows. For example, 2 starred and 10 total rows give 12 merged rows.
            try (Cursor mergeCursor = (mStarContactCount > 0)
                ? new MergeCursor(new Cursor[] {mStarCursor, mContactCursor})
                : ((mContactCount > 0) ? mContactCursor : null)) {
                LogUtils.d(TAG, "mStarContactCount = " + mStarContactCount + " "
                    + "mContactCount = " + mContactCount);
                // The empty state follows the full count only.
                refreshContactView(fragment, mContactCount);
                refreshContactData(fragment, mergeCursor);
            } catch (SecurityException e) {
                LogUtils.e(TAG, "SecurityException in ContactsAsyncQueryHandler");
            } catch (NoExtAPIException e) {
                LogUtils.e(TAG, "Exception in ContactsAsyncQueryHandler");
            } finally {
                CursorHelper.closeCursor(mStarCursor);
                CursorHelper.closeCursor(mContactCursor);
            }
            // Runs even when reading the cursor threw an exception, so the loading view is hidden
            // and the adapter reset either way.
            fragment.setAdapter(mStarContactCount);
        }

        private void refreshContactView(AutoContactsFragment fragment, int cursorCount) {
            if (cursorCount > 0) {
                fragment.mNoContact.setVisibility(View.GONE);
                fragment.mGotoSearchView.setVisibility(View.VISIBLE);
            } else {
                fragment.mNoContact.setVisibility(View.VISIBLE);
                fragment.mGotoSearchView.setVisibility(View.GONE);
            }
        }

        /**
         * Rebuilds the shared list, keeping the first row for each contact id. Starred rows come
         * first, so a starred contact stays in the starred block and its repeat in the full result
         * is skipped. With 2 starred contacts among 10, each under its own contact id, the list
         * has 10 entries with the 2 starred first.
         */
        private void refreshContactData(AutoContactsFragment fragment, Cursor mergeCursor) {
            fragment.mContactBeanList.clear();
            if (mergeCursor != null) {
                // The cursor has at least one row here, because no rows at all arrive as a null
                // cursor.
                mergeCursor.moveToFirst();
                SparseArray<ContactBean> contactMap = new SparseArray<>(mergeCursor.getCount());
                do {
                    int contactId = mergeCursor.getInt(mergeCursor.getColumnIndex(RawContacts.CONTACT_ID));
                    if (contactMap.indexOfKey(contactId) >= 0) {
                        LogUtils.i(TAG, "Ignore repeat contact, contact id = " + contactId);
                        // continue in a do-while jumps to the moveToNext condition, so the loop
                        // still advances past the skipped row.
                        continue;
                    }
                    String name = mergeCursor.getString(mergeCursor.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY));
                    int id = mergeCursor.getInt(mergeCursor.getColumnIndex(RawContacts._ID));
                    String key = mergeCursor.getString(mergeCursor.getColumnIndex("phonebook_label"));
                    ContactBean contact = new ContactBean();
                    contact.setDisplayName(name);
                    // The bean's id is the raw contact _ID, which the main list's click listener
                    // dials.
                    contact.setContactId(id);
                    contact.setSortKey(key);
                    contactMap.put(contactId, contact);
                    fragment.mContactBeanList.add(contact);
                } while (mergeCursor.moveToNext());
                CursorHelper.closeCursor(mergeCursor);
            }
        }

        /**
         * Turns a search cursor into result beans plus the query text. A missing fragment only
         * closes the cursor. A non-String cookie or an empty cursor delivers an empty list with an
         * empty query, so the search list shows its empty text.
         */
        private void processSearchContactsCompletes(Cursor cursor, Object cookie) {
            AutoContactsFragment fragment = mReference.get();
            if (fragment == null) {
                CursorHelper.closeCursor(cursor);
                return;
            }
            if (!(cookie instanceof String)) {
                List<SearchContactBean> infoList = new ArrayList<>(1);
                fragment.onSearchComplate(infoList, "");
                return;
            }
            if (cursor == null || cursor.getCount() <= 0) {
                List<SearchContactBean> infoList = new ArrayList<>(1);
                fragment.onSearchComplate(infoList, "");
                CursorHelper.closeCursor(cursor);
                return;
            }
            HwSearchCursor searchCursor = new HwSearchCursor.HwSearchContactsCursor(cursor);
            int idIdx;
            int keyIdIdx;
            int nameIdIdx;
            try {
                // If any of the three columns is missing, the method logs, closes the cursor and
                // returns, and onSearchComplate is not called.
                idIdx = searchCursor.getColumnIndexOrThrow("raw_contact_id");
                keyIdIdx = searchCursor.getColumnIndexOrThrow("sort_key");
                nameIdIdx = searchCursor.getColumnIndexOrThrow("display_name");
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "processSearchContactsCompletes get Colunm idx with Exception");
                CursorHelper.closeCursor(searchCursor);
                return;
            }
            List<SearchContactBean> seachResultBeans = new ArrayList<>(cursor.getCount());
            // The loop advances the original cursor and reads values through searchCursor, which
            // wraps it.
            cursor.moveToFirst();
            do {
                SearchContactBean infoBean = new SearchContactBean();
                // A row is kept only when getSearchMatchType finds 40 or 32 in its match info;
                // other rows are skipped.
                final int[] matchTypeArray = searchCursor.getMatchInfoArray(4);
                int searchMatchType = getSearchMatchType(matchTypeArray);
                if (searchMatchType == 40 || searchMatchType == 32) {
                    infoBean.setContactId(searchCursor.getLong(idIdx));
                    infoBean.setDisplayName(searchCursor.getString(nameIdIdx));
                    infoBean.setSortKey(searchCursor.getString(keyIdIdx));
                    infoBean.setSearchMatchType(searchMatchType);
                    infoBean.setMatchTypeArray(matchTypeArray);
                    seachResultBeans.add(infoBean);
                }
            } while (cursor.moveToNext());
            // Closes the wrapper once all rows are read, before results are handed to the
            // fragment.
            CursorHelper.closeCursor(searchCursor);
            String userQuery = (String) cookie;
            fragment.onSearchComplate(seachResultBeans, userQuery);
        }

        /**
         * Returns the last entry equal to 40 or 32, or -1 if there is none. For example, {0, 32,
         * 40, 0} gives 40, and {32, 0} gives 32.
         */
        private int getSearchMatchType(int[] matchTypeArray) {
            int searchMatchType = -1;
            for (int matcthType : matchTypeArray) {
                if (matcthType == 40 || matcthType == 32) {
                    searchMatchType = matcthType;
                }
            }
            return searchMatchType;
        }
    }

    /**
     * Renders mContactBeanList in order, treating rows below mStarContacts as starred.
     */
    private class ContactsAdapter extends BaseAdapter {

        private final int mStarContacts;

        ContactsAdapter(int starContacts) {
            mStarContacts = starContacts;
        }

        @Override
        public int getCount() {
            return (mContactBeanList == null ? 0 : mContactBeanList.size());
        }

        /**
         * Rows are looked up through mContactBeanList by position instead, as mOnItemClickListener
         * does.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses rows through ViewHolder tags. A recycled view without one is replaced by an empty
         * View, and that row is left unbound.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View returnView = convertView;
            ViewHolder holder;
            if (returnView == null) {
                returnView = mInflater.inflate(mContactItemLayoutId, parent, false);
                holder = new ViewHolder();
                holder.mPhoto = (ImageView) returnView.findViewById(R.id.photo);
                holder.mName = (TextView) returnView.findViewById(R.id.contact_name);
                holder.mAlpha = (TextView) returnView.findViewById(R.id.section_head);
                holder.mDivider = returnView.findViewById(R.id.divider);
                returnView.setTag(holder);
            } else {
                Object viewTag = returnView.getTag();
                if (viewTag instanceof ViewHolder) {
                    holder = (ViewHolder) viewTag;
                } else {
                    returnView = new View(getContext());
                    return returnView;
                }
            }
            ContactBean contactBean = mContactBeanList.get(position);
            String contactName = contactBean.getDisplayName();
            // An empty or null display name is shown with the missing-name text.
            if (TextUtils.isEmpty(contactName)) {
                contactName = getResources().getString(R.string.hi_car_missing_name);
            }
            holder.mName.setText(contactName);
            // Starred rows show the favourite icon and no header. The first row after them always
            // shows its header. Later rows show one only when their sort key differs from the
            // previous row's: keys A, A, B show headers on the first A and on B.
            if (position < mStarContacts) {
                holder.mPhoto.setVisibility(View.VISIBLE);
                holder.mAlpha.setVisibility(View.GONE);
            } else {
                if (position == mStarContacts) {
                    // INVISIBLE rather than GONE keeps the icon's space in the row.
                    holder.mPhoto.setVisibility(View.INVISIBLE);
                    String currentHead = contactBean.getSortKey();
                    holder.mAlpha.setVisibility(View.VISIBLE);
                    holder.mAlpha.setText(currentHead);
                } else {
                    holder.mPhoto.setVisibility(View.INVISIBLE);
                    String currentHead = contactBean.getSortKey();
                    String preHead;
                    if (position - 1 >= 0) {
                        ContactBean bean = mContactBeanList.get(position - 1);
                        preHead = bean.getSortKey();
                    } else {
                        preHead = " ";
                    }
                    if (!currentHead.equals(preHead)) {
                        holder.mAlpha.setVisibility(View.VISIBLE);
                        holder.mAlpha.setText(currentHead);
                    } else {
                        holder.mAlpha.setVisibility(View.GONE);
                    }
                }
            }
            // The last row has no divider.
            holder.mDivider.setVisibility((position == getCount() - 1) ? View.GONE : View.VISIBLE);
            // Theme colours are reapplied on every bind, so recycled rows follow a theme change
            // once notifyDataSetChanged runs.
            updateHolderByTheme(getContext(), holder, mIsDarkMode);
            return returnView;
        }

        /**
         * Sets the favourite icon as the photo background on every row; visibility alone decides
         * whether it shows.
         */
        private void updateHolderByTheme(Context context, ViewHolder holder, boolean isDarkMode) {
            final int contactListNameColor;
            final int contactListSectionHeadColor;
            final int favoriteIconId;
            final int dividerColor;
            if (isDarkMode) {
                contactListNameColor = context.getColor(R.color.hi_car_contact_list_name_color_dark);
                contactListSectionHeadColor = context.getColor(R.color.hi_car_contact_list_section_head_color_dark);
                dividerColor = context.getColor(R.color.hi_car_listview_item_between_color_dark);
                favoriteIconId = R.drawable.hicar_ic_favorite_dark;
            } else {
                contactListNameColor = context.getColor(R.color.hi_car_contact_list_name_color_light);
                contactListSectionHeadColor = context.getColor(R.color.hi_car_contact_list_section_head_color_light);
                dividerColor = context.getColor(R.color.hi_car_listview_item_between_color_light);
                favoriteIconId = R.drawable.hicar_ic_favorite_light;
            }
            holder.mName.setTextColor(contactListNameColor);
            holder.mAlpha.setTextColor(contactListSectionHeadColor);
            holder.mDivider.setBackgroundColor(dividerColor);
            holder.mPhoto.setBackgroundResource(favoriteIconId);
        }
    }

    /**
     * Views cached per row by ContactsAdapter through the row's tag.
     */
    private static class ViewHolder {

        private ImageView mPhoto;
        private TextView mName;
        private TextView mAlpha;
        private View mDivider;
    }

    /**
     * One main-list row: the id dialed on tap, the display name and the phonebook label used as
     * the section head.
     */
    private static class ContactBean {

        private long mContactId;
        private String mDisplayName;
        private String mSortKey;

        long getContactId() {
            return mContactId;
        }

        void setContactId(long contactId) {
            mContactId = contactId;
        }

        String getDisplayName() {
            return mDisplayName;
        }

        void setDisplayName(String displayName) {
            mDisplayName = displayName;
        }

        String getSortKey() {
            return mSortKey;
        }

        void setSortKey(String sortKey) {
            mSortKey = sortKey;
        }

    }

    /**
     * Renders the latest search results, stored together with their query text so names can be
     * drawn with the query.
     */
    private class SearchContactsAdapter extends BaseAdapter {

        private List<SearchContactBean> mSearchedContacts;
        private String mUserQuery = "";

        /**
         * Keeps the given list reference without copying; onSearchComplate calls
         * notifyDataSetChanged afterwards.
         */
        public void setSearchedContacts(List<SearchContactBean> searchedContacts, String userQuery) {
            mSearchedContacts = searchedContacts;
            mUserQuery = userQuery;
        }

        @Override
        public int getCount() {
            return (mSearchedContacts == null ? 0 : mSearchedContacts.size());
        }

        /**
         * Returns null past the end, which mOnSearchItemClickListener treats as no contact.
         */
        @Override
        public Object getItem(int position) {
            if (mSearchedContacts != null && position < mSearchedContacts.size()) {
                return mSearchedContacts.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View returnView = convertView;
            SearchViewHolder holder;
            if (returnView == null) {
                returnView = mInflater.inflate(R.layout.hicar_search_contact_list_item_land, parent, false);
                // The item layout's root must be a ContactsSearchListItemView. Otherwise a blank
                // View is returned and the row stays empty.
                if (!(returnView instanceof ContactsSearchListItemView)) {
                    returnView = new View(getContext());
                    return returnView;
                }
                holder = new SearchViewHolder();
                holder.mItemView = (ContactsSearchListItemView) returnView;
                holder.mName = (TextView) returnView.findViewById(R.id.contact_name);
                holder.mDivider = returnView.findViewById(R.id.divider);
                returnView.setTag(holder);
            } else {
                Object viewTag = returnView.getTag();
                if (viewTag instanceof SearchViewHolder) {
                    holder = (SearchViewHolder) viewTag;
                } else {
                    // A recycled view without a SearchViewHolder is returned as it is, unbound.
                    return returnView;
                }
            }
            // Match data is passed to the item view before the name, so showDisplayName runs with
            // this row's match info already set.
            SearchContactBean searchContactBean = mSearchedContacts.get(position);
            holder.mItemView.setSearchMatchType(searchContactBean.getSearchMatchType());
            holder.mItemView.setMatchTypeArray(searchContactBean.geMatchTypeArray());
            String name = searchContactBean.getDisplayName();
            holder.mDivider.setVisibility((position == getCount() - 1) ? View.GONE : View.VISIBLE);
            updateHolderByTheme(getContext(), holder, name, mIsDarkMode);
            return returnView;
        }

        /**
         * An empty name shows the missing-name text. Otherwise the name, mUserQuery and the
         * highlight colour go to the item view's showDisplayName.
         */
        private void updateHolderByTheme(Context context,
            SearchViewHolder holder, String contactName, boolean isDarkMode) {
            final int contactListNameColor;
            final int dividerColor;
            final int textHighlightColor;
            if (isDarkMode) {
                contactListNameColor = context.getColor(R.color.hi_car_contact_list_name_color_dark);
                dividerColor = context.getColor(R.color.hi_car_listview_item_between_color_dark);
                textHighlightColor = context.getColor(R.color.hicar_emui_functional_blue_dark);
            } else {
                contactListNameColor = context.getColor(R.color.hi_car_contact_list_name_color_light);
                dividerColor = context.getColor(R.color.hi_car_listview_item_between_color_light);
                textHighlightColor = context.getColor(R.color.hicar_emui_functional_blue_light);
            }
            holder.mName.setTextColor(contactListNameColor);
            holder.mDivider.setBackgroundColor(dividerColor);
            if (TextUtils.isEmpty(contactName)) {
                holder.mName.setText(getResources().getString(R.string.hi_car_missing_name));
            } else {
                holder.mItemView.showDisplayName(contactName, mUserQuery, textHighlightColor);
            }
        }
    }

    /**
     * Views cached per search row by SearchContactsAdapter.
     */
    private static class SearchViewHolder {

        private ContactsSearchListItemView mItemView;
        private TextView mName;
        private View mDivider;
    }

    /**
     * A search result row: it adds the match info array and the chosen match type.
     * processSearchContactsCompletes sets both on every bean it keeps, so the default type here
     * stays only for beans it does not fill.
     */
    private static class SearchContactBean extends ContactBean {

        private int[] mMatchTypeArray = null;
        private int mSearchMatchType = 40;

        private SearchContactBean() {
            super();
        }

        public int[] geMatchTypeArray() {
            return mMatchTypeArray;
        }

        public void setMatchTypeArray(int[] matchTypeArray) {
            mMatchTypeArray = matchTypeArray;
        }

        public int getSearchMatchType() {
            return mSearchMatchType;
        }

        public void setSearchMatchType(int searchMatchType) {
            mSearchMatchType = searchMatchType;
        }
    }
}
