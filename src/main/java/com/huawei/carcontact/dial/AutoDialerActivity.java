/*
 * Hosts the call-log, contacts and dial-pad tabs in one pager and keeps them in step with a tab
 * indicator, a digits bar and a contacts search bar. mCurrentTab holds the logical tab (0 call
 * log, 1 contacts, 2 dial pad); it is mapped to a pager position, which is reversed in
 * right-to-left layouts, whenever the pager is moved or reports a page. onCreate binds a remote
 * card service for the theme, restores the tab from the intent or saved state, and builds the
 * views, adapter and fragments. The fragments are added only once all four permissions are
 * granted, and the adapter commits its transactions only then. The remaining code routes focus for
 * D-pad, rocker and OK keys, runs the contacts search input and applies light or dark resources
 * when the theme changes.
 */
package com.huawei.carcontact.dial;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.contacts.hap.CommonUtilMethods;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.text.SpannableStringBuilderEx;
import com.huawei.carcontact.R;
import com.huawei.carcontact.common.DisplayUtils;
import com.huawei.carcontact.common.LogUtils;
import com.huawei.carcontact.dial.calllog.AutoCallLogFragment;
import com.huawei.carcontact.dial.contact.AutoContactsFragment;
import com.huawei.carcontact.dial.contact.ContactsUtils;
import com.huawei.carcontact.dial.pad.DialPadFragment;
import com.huawei.carcontact.dial.utils.CommonUtils;
import com.huawei.carcontact.dial.utils.DialerConfig;
import com.huawei.carcontact.dial.utils.HiCarThemeManager;
import com.huawei.carcontact.dial.utils.permissions.PermissionUtils;
import com.huawei.carcontact.dial.utils.phone.SimFactoryManager;
import com.huawei.carcontact.dial.widget.CallTypeResource;
import com.huawei.carcontact.dial.widget.IncomingIconsResource;
import com.huawei.carcontact.dial.widget.OnTabTitleClickListerner;
import com.huawei.carcontact.dial.widget.ViewPagerIndicator;
import com.huawei.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.SafetyIntentHelper;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.widget.HwFocusedOutlineDrawable;
import com.huawei.contacts.standardlib.widget.HwViewPager;
import com.huawei.hicar.IRemoteCardService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Car dialing activity.
 * AutoDialerActivity container
 * contains all tabs (callLog, contacts,dialPad) and fullscreen
 */
public class AutoDialerActivity extends FragmentActivity implements AutoCallLogFragment.OnCallLogItemClickListener,
        AutoContactsFragment.StateListener, HiCarThemeManager.ThemeObserver {
    /**
     * Read once when the class loads, defaulting to false. It gates both
     * registerHiCarThemeReceiver and the matching unregister in onDestroy, so registering and
     * unregistering the theme receiver stay paired.
     */
    private static final boolean IS_HICAR_ENABLE = SystemPropertiesEx.getBoolean("ro.config.hw_hicar_mode", false);
    /**
     * Every entry must be granted before showFragment runs. openDialerCheckPermission checks them
     * in this order and requests only the missing ones.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG
    };
    /**
     * Holds the permissions that were missing at the last check. onRequestPermissionsResult
     * compares grantResults.length with its size, so it must not change between a request and its
     * result.
     */
    private final List<String> mPermissionsList = new ArrayList<>(PERMISSIONS.length);
    /**
     * A single instance is kept so that onDestroy can remove the same listener that initView
     * added.
     */
    private final DialerOnPageChangeListener mDialerOnPageChangeListener = new DialerOnPageChangeListener();
    /**
     * True between onResume and onPause. onNewIntent uses it to skip moving the pager while the
     * activity is resumed.
     */
    private boolean mIsOnResume = false;
    /**
     * Set only from the remote service connection. It is read through isDark() in onCreate, and
     * that read matters only when mIsThemeModeEnableDebug is true.
     */
    private boolean mIsDark = true;
    /**
     * The car-mode context when DisplayUtils supplies one, otherwise this activity. Strings,
     * preferences, permission checks and dialing all go through it, so it must be set before
     * initView.
     */
    private Context mContext;
    private HwViewPager mPager;
    private ViewPagerIndicator mIndicator;
    private DialPadFragment mDialPadFragment;
    private AutoContactsFragment mContactsFragment;
    private AutoCallLogFragment mCallLogFragment;
    private FragmentManager mFragmentManager;
    private View mDigitsBar;
    private EditText mDigits;
    private RelativeLayout mSearchBar;
    private TextView mDoSearchContactsBtn;
    private View mSearchEtContaner;
    private ImageView mGoBackBtn;
    private EditText mContactsSearchInputEt;
    private ImageButton mContactsSearchClearBtn;
    private IRemoteCardService mRemoteCardService;
    private Toast mInCallToastForHiCar = null;
    /**
     * Shows the clear button only while the search text is non-empty. It then recomputes the
     * search button's enabled state and the focus routes, because the clear button's visibility
     * decides where focus moves right from the search field.
     */
    private TextWatcher mContactsSearchInpuTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = "";
            if (editable != null) {
                text = editable.toString();
            }
            if (TextUtils.isEmpty(text)) {
                mContactsSearchClearBtn.setVisibility(View.INVISIBLE);
            } else {
                mContactsSearchClearBtn.setVisibility(View.VISIBLE);
            }
            refreshDoSearchContactsBtnState();
            adjustFocusSequenceForSearchLayout();
        }
    };

    /**
     * Indexed by pager position, not by logical tab. In right-to-left layouts the order is
     * reversed, so position 0 holds the dial pad. TabsAdapter.getItem reads fragments from here.
     */
    private Fragment[] mTabFragments = new Fragment[3];
    /**
     * Logical tab index in 0..2, following the order of getTabDatas. It is independent of layout
     * direction and is converted in setCurrentItemOfViewPager and onPageSelected.
     */
    private int mCurrentTab = 0;
    /**
     * View id that requestDefaultFocus targets. initDefaultFoucsId recomputes it from the current
     * tab and from what is visible.
     */
    private int mDefaultFocusViewId = R.id.hicar_viewpage_tab_calllog;
    /**
     * The view that held focus when the window lost focus. onWindowFocusChanged restores it when
     * the window regains focus.
     */
    private View mLastFocusView = null;
    /**
     * Set when OK is pressed on the title of a tab other than the current one. onPageSelected
     * consumes it and hands focus into the new tab's content, because the page switch completes
     * asynchronously.
     */
    private boolean mIsDeferRequestFocusForDpadCenter = false;
    /**
     * Created lazily in showFragment, so it stays null until all permissions are granted. onCreate
     * registers it only if showFragment already ran inside initView.
     */
    private SimStateChangeReceiver mSimStateChangeReceiver = null;
    /**
     * Reads the dark-mode extra (default true) and applies it through the shared theme manager.
     * This activity is added as an observer of that manager in registerHiCarThemeReceiver.
     */
    private BroadcastReceiver mHiCarThemeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                boolean isDark = SafetyIntentHelper.getBooleanExtra(intent, "isDarkMode", true);
                LogUtils.i("AutoDialerActivity ", "hicar theme chanaged, darkmode=" + isDark);
                HiCarThemeManager.getManager().setMode(isDark);
                HiCarThemeManager.getManager().applyChange();
            }
        }
    };
    /**
     * When the service connects, the binder is wrapped, a settings bundle is fetched, and its
     * dark-mode flag (default true) is stored and applied. Any failure is only logged, which
     * leaves the theme that onCreate set.
     */
    private ServiceConnection mRemoteServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                mRemoteCardService = IRemoteCardService.Stub.asInterface(service);
                Bundle bundle = mRemoteCardService.getValue(100001);
                if (bundle != null) {
                    boolean isDark = SafetyBundleHelper.getSafeBoolean(bundle, "isDarkMode", true);
                    LogUtils.i("AutoDialerActivity ", "onServiceConnected isDark = " + isDark);
                    setIsDark(isDark);
                    HiCarThemeManager.getManager().setMode(isDark);
                    HiCarThemeManager.getManager().applyChange();
                } else {
                    LogUtils.i("AutoDialerActivity ", "onServiceConnected bundle is null");
                }
            } catch (RemoteException e) {
                LogUtils.i("AutoDialerActivity ", "onServiceConnected failed for RemoteException");
            } catch (Exception e) {
                LogUtils.i("AutoDialerActivity ", "onServiceConnected failed for Exception");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtils.i("AutoDialerActivity ", "onServiceDisconnected");
            // Drops the stale interface. mIsDark keeps its last value.
            mRemoteCardService = null;
        }
    };
    /**
     * mIsShowDigits and mInput are loaded from DialerConfig in onCreate. initView restores the
     * digits bar only when both are set and the input is non-empty.
     */
    private boolean mIsShowDigits;
    private String mInput;
    /**
     * Computed once in onCreate from the content view. It decides the tab-to-page mapping and the
     * order of mTabFragments.
     */
    private boolean mIsRtlLayout;
    /**
     * Taken from the intent. When it is false, setDefaultFocusIfNeed parks focus on the root
     * layout instead of the default view.
     */
    private boolean mIsNeedSetDefaultFocus;
    /**
     * Set to true by openDialerCheckPermission or onRequestPermissionsResult and never set back to
     * false. TabsAdapter.finishUpdate commits only while it is true.
     */
    private boolean mIsHasAllPermissions = false;
    /**
     * True while a contacts search runs. refreshDoSearchContactsBtnState keeps the search button
     * disabled during that time.
     */
    private boolean mIsDoingContactsSearch;
    /**
     * Chooses which search keyboard the focus code targets. When true it uses alpha_pad and its q
     * key; otherwise it uses alpha_pad_container and keybutton_10000.
     */
    private boolean mIsDefaultAlphabet;
    /**
     * Never changed in this class. With it false, onCreate's dark-mode value always comes out
     * true.
     */
    private boolean mIsThemeModeEnableDebug = false;
    /**
     * The clicked position is stored directly as the logical tab. setCurrentItemOfViewPager then
     * converts it for right-to-left layouts, and the dial tab's focus targets are refreshed.
     */
    private final OnTabTitleClickListerner mOnTabTitleClickListerner = new OnTabTitleClickListerner() {
        @Override
        public void onTabClick(int position) {
            LogUtils.i("AutoDialerActivity ", "onTabClick position = " + position);
            mCurrentTab = position;
            setCurrentItemOfViewPager(true);
            setNextFocusRightOfDialTab();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            LogUtils.w("AutoDialerActivity ", "onNewIntent intent is null");
            return;
        }
        LogUtils.i("AutoDialerActivity ", "onNewIntent");
        // Re-checks permissions on every new intent until all are granted, so a later launch can
        // prompt again.
        if (!mIsHasAllPermissions) {
            openDialerCheckPermission();
        }
        int oldTab = mCurrentTab;
        mCurrentTab = SafetyIntentHelper.getIntExtra(intent, "currentPageIndex", 0);
        // An out-of-range index from the intent falls back to the call-log tab.
        mCurrentTab = DialerConfig.isValidateTabIndex(mCurrentTab) ? mCurrentTab : 0;
        // Before initView has created the pager, or while resumed, only mCurrentTab is updated and
        // the pager is left where it is.
        if (mPager == null || mIsOnResume) {
            return;
        }
        if (mIndicator != null) {
            // Turns off indicator scrolling before the non-smooth jump below.
            mIndicator.setIsNeedScroll(false);
        }
        setCurrentItemOfViewPager(false);
        setNextFocusRightOfDialTab();
        if (oldTab != mCurrentTab) { // 选中tab与上次选中tab不相同时进行tab焦点恢复，以去除焦点遗留
            initDefaultFoucsId();
            setDefaultFocusIfNeed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("currentPageIndex", mCurrentTab);
        }
    }

    public boolean isDark() {
        return mIsDark;
    }

    /**
     * Only stores the flag. The service callback applies the theme separately through the theme
     * manager.
     */
    public void setIsDark(boolean mIsDark) {
        this.mIsDark = mIsDark;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binding begins before super.onCreate, so the theme can arrive early. onDestroy unbinds
        // it whatever happened in onCreate.
        connectServer();

        // Window flags are added before super.onCreate and setContentView, so the first layout is
        // already fullscreen.
        setFullScreen();
        super.onCreate(savedInstanceState);
        LogUtils.i("AutoDialerActivity ", "onCreate");
        Intent intent = getIntent();
        if (intent == null) {
            LogUtils.w("AutoDialerActivity ", "onCreate intent is null");
            HelpUtils.finishActivitySafely(this);
            return;
        }
        mCurrentTab = SafetyIntentHelper.getIntExtra(intent, "currentPageIndex", 0);
        mIsNeedSetDefaultFocus = SafetyIntentHelper.getBooleanExtra(intent, "isNeedDefaultFocus", false);
        DisplayUtils.setIsLand(SafetyIntentHelper.getBooleanExtra(intent, "isLand", false));
        // The saved-state tab wins over the intent extra. Both are then validated, with 0 as the
        // fallback.
        if (savedInstanceState != null) {
            mCurrentTab = SafetyBundleHelper.getSafeInt(savedInstanceState, "currentPageIndex", 0);
        }
        mCurrentTab = DialerConfig.isValidateTabIndex(mCurrentTab) ? mCurrentTab : 0;
        LogUtils.i("AutoDialerActivity ", "onCreate->mCurrentTab = " + mCurrentTab);
        mContext = DisplayUtils.getCarModeContext(this).orElse(this);
        mIsDefaultAlphabet = CommonUtils.isNormLocale();
        setShowWhenLocked(true);
        setContentView(R.layout.hicar_fg_dialer_layout_land);
        // The preference values must be initialised before the digits visibility and input are
        // read on the next two lines.
        DialerConfig.initDigitsSpValue(mContext);
        mIsShowDigits = DialerConfig.getIsDigitsShow(mContext);
        mInput = DialerConfig.getDigitsInput(mContext);
        mIsRtlLayout = CommonUtils.isRtlLocale(findViewById(android.R.id.content));
        // Evaluates to false only when the debug flag is set and the stored flag is dark=false.
        // With the debug flag false, as initialised, this is true.
        boolean isDark = (mIsThemeModeEnableDebug && !isDark()) ? false : true;
        LogUtils.i("AutoDialerActivity ", "receive intent dark mode=" + isDark);
        HiCarThemeManager.getManager().setMode(isDark);
        // initView must run before the focus and theme calls below, because they dereference
        // mDigitsBar, mSearchBar and the search views that it creates.
        initView();
        initDefaultFoucsId();
        setDefaultFocusIfNeed();
        updateViewsByHiCarTheme(HiCarThemeManager.getManager().isDarkMode());

        // The isRegister flag prevents a second registration, and it is cleared again in
        // onDestroy.
        if (mSimStateChangeReceiver != null && !mSimStateChangeReceiver.isRegister()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
            intentFilter.addAction("com.huawei.intent.action.ACTION_SUBSCRIPTION_SET_UICC_RESULT");
            mSimStateChangeReceiver.setRegister(true);
            registerReceiver(mSimStateChangeReceiver, intentFilter, RECEIVER_EXPORTED);
        }
        registerHiCarThemeReceiver(HiCarThemeManager.getManager());
    }

    /**
     * Starts and binds the remote card service through an explicit component, auto-creating it on
     * bind. Any failure is only logged, so the theme stays at the default set in onCreate.
     */
    private void connectServer() {
        try {
            Intent intent = new Intent("com.huawei.hicar.ACTION_CONNECT");
            intent.setClassName("com.huawei.hicar", "com.huawei.hicar.launcher.card.RemoteCardService");
            startService(intent);
            bindService(intent, mRemoteServiceConnection, BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            LogUtils.e("AutoDialerActivity ", "bind service RuntimeException");
        } catch (Exception e) {
            LogUtils.e("AutoDialerActivity ", "bind service Exception");
        }
    }

    /**
     * unbindService throws IllegalArgumentException for a connection that was never bound, for
     * example when connectServer failed. That case is logged and ignored.
     */
    private void disconnectServer() {
        try {
            if (mRemoteServiceConnection != null) {
                unbindService(mRemoteServiceConnection);
            }
        } catch (IllegalArgumentException e) {
            LogUtils.e("AutoDialerActivity ", "disconnectServer IllegalArgumentException");
        } catch (Exception e) {
            LogUtils.e("AutoDialerActivity ", "disconnectServer Exception");
        }
    }

    /**
     * Needs mDefaultFocusViewId to be current, so callers run initDefaultFoucsId first.
     */
    private void setDefaultFocusIfNeed() {
        // 入参中未进行默认焦点设定时，默认给界面设置一个焦点，防止焦点悬挂至不该出现的focus view上
        if (mIsNeedSetDefaultFocus) {
            requestDefaultFocus();
        } else {
            findViewById(R.id.layout_root).requestFocus();
        }
    }

    /**
     * 焦点处理：初始化当前选中tab应该具有默认焦点的view id
     */
    public void initDefaultFoucsId() {
        // mDigitsBar is used without a null check, so this must run after initView. Example: on
        // the contacts tab with the search bar shown and the alpha pad hidden, the default becomes
        // iv_go_back.
        switch (mCurrentTab) {
            case 0:
                mDefaultFocusViewId = R.id.hicar_viewpage_tab_calllog;
                break;
            case 1:
                if (mSearchBar != null && mSearchBar.isShown()) {
                    if (findViewById(R.id.alpha_pad).isShown()) {
                        mDefaultFocusViewId = R.id.alpha_q; // 字母键盘显示时，给q字母键焦点
                    } else {
                        mDefaultFocusViewId = R.id.iv_go_back; // 搜索栏显示但字母键盘未显示时，给返回按钮焦点
                    }
                } else {
                    mDefaultFocusViewId = R.id.hicar_viewpage_tab_contacts; // 搜索栏没显示，则给到联系人tab
                }
                break;
            case 2:
                if (mDigitsBar.isShown()) {
                    mDefaultFocusViewId = R.id.deleteButton;
                } else {
                    mDefaultFocusViewId = R.id.hicar_viewpage_tab_dialer;
                }
                break;
            default:
                mDefaultFocusViewId = R.id.hicar_viewpage_tab_calllog;
        }
    }

    /**
     * If the chosen view is not shown, the failure is logged, fixDefaultFocusViewId picks a
     * visible fallback, and focus is requested on the resulting id. An id of 0 means nothing was
     * chosen, so it is only logged.
     */
    private void requestDefaultFocus() {
        if (mDefaultFocusViewId != 0) {
            View focusView = findViewById(mDefaultFocusViewId);
            if (focusView.isShown()) {
                focusView.requestFocus();
            } else {
                debugNonVisibleDefaultFocus();
                fixDefaultFocusViewId();
            }
            findViewById(mDefaultFocusViewId).requestFocus();
        } else {
            LogUtils.e("AutoDialerActivity ", "requestDefaultFocus with empty id");
        }
    }

    /**
     * Logging only; no state changes here.
     */
    private void debugNonVisibleDefaultFocus() {
        if (mDefaultFocusViewId == R.id.hicar_viewpage_tab_calllog) {
            LogUtils.e("AutoDialerActivity ", "request default foucs on tab calllog but invisable");
        } else if (mDefaultFocusViewId == R.id.hicar_viewpage_tab_contacts) {
            LogUtils.e("AutoDialerActivity ", "request default foucs on tab contact but invisable");
        } else if (mDefaultFocusViewId == R.id.hicar_viewpage_tab_dialer) {
            LogUtils.e("AutoDialerActivity ", "request default foucs on tab dialer but invisable");
        } else if (mDefaultFocusViewId == R.id.iv_go_back) {
            LogUtils.e("AutoDialerActivity ", "request default foucs on go back btn but invisable");
        } else if (mDefaultFocusViewId == R.id.alpha_q) {
            LogUtils.e("AutoDialerActivity ", "request default foucs on q btn but invisable");
        } else if (mDefaultFocusViewId == R.id.deleteButton) {
            LogUtils.e("AutoDialerActivity ", "request default foucs on del btn but invisable");
        } else {
            LogUtils.e("AutoDialerActivity ", "request unknown defualt foucs");
        }
    }

    /**
     * Tries the call-log tab, then the go-back button, then the delete button, in that order. If
     * none of them is shown, mDefaultFocusViewId keeps its previous value.
     */
    private void fixDefaultFocusViewId() {
        View fixView = findViewById(R.id.hicar_viewpage_tab_calllog);
        if (fixView.isShown()) {
            mDefaultFocusViewId = R.id.hicar_viewpage_tab_calllog;
        } else if (findViewById(R.id.iv_go_back).isShown()) {
            mDefaultFocusViewId = R.id.iv_go_back;
        } else if (findViewById(R.id.deleteButton).isShown()) {
            mDefaultFocusViewId = R.id.deleteButton;
        }
    }

    /**
     * Points focus-down of the go-back button, search container and clear button, plus both down
     * and right of the search button, at one given id. Each view is null-checked, so a layout that
     * lacks one is skipped.
     */
    public void setFocusIdForGlobal(int elementId) {
        View view = findViewById(R.id.iv_go_back);
        if (view != null) {
            view.setNextFocusDownId(elementId);
        }

        view = findViewById(R.id.search_bar_container);
        if (view != null) {
            view.setNextFocusDownId(elementId);
        }

        view = findViewById(R.id.delete_char_btn);
        if (view != null) {
            view.setNextFocusDownId(elementId);
        }

        view = findViewById(R.id.go_search);
        if (view != null) {
            view.setNextFocusDownId(elementId);
            view.setNextFocusRightId(elementId);
        }
    }

    /**
     * Delivery is restricted to senders holding the named permission. The activity also joins the
     * manager's observers, and onDestroy undoes both under the same flag.
     */
    private void registerHiCarThemeReceiver(HiCarThemeManager manager) {
        if (IS_HICAR_ENABLE) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.hicar.THEME_DARK_MODE");
            registerReceiver(mHiCarThemeReceiver, intentFilter, "com.huawei.hicar.HICAR_PERMISSION", null,
                    RECEIVER_EXPORTED);
            manager.addThemeObserver(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("AutoDialerActivity ", "onResume");
        // The header (digits bar or indicator) and search mode are re-synced to mCurrentTab before
        // the resumed flag is set.
        updateTabStatus();
        mIsOnResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("AutoDialerActivity ", "onPause");
        mIsOnResume = false;
        // Persists the tab, digits visibility and digits text. onCreate reads them back through
        // DialerConfig on the next launch.
        DialerConfig.saveCurrentTabSpf(mContext, mCurrentTab);
        DialerConfig.setIsDigitsShow(mContext, mDialPadFragment.isDigitsShow());
        DialerConfig.setDigitsInput(mContext, mDigits.getText().toString());
    }

    @Override
    protected void onStop() {
        LogUtils.i("AutoDialerActivity ", "onStop");
        super.onStop();
        // 进入近期列表或者退出应用 时，移除搜索contact输入内容，解决屏幕亮灭时显示搜索输入内容问题
        if (mContactsSearchInputEt != null && mContactsSearchInputEt.getText() != null) {
            // Clearing the text fires the text watcher, which also hides the clear button and
            // disables the search button.
            mContactsSearchInputEt.setText("");
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.i("AutoDialerActivity ", "onDestroy");
        // Teardown mirrors onCreate. The theme receiver and observer are removed under the same
        // flag, and the SIM receiver only if it was registered.
        if (IS_HICAR_ENABLE) {
            unregisterReceiver(mHiCarThemeReceiver);
            HiCarThemeManager.getManager().removeObserver(this);
        }
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mDialerOnPageChangeListener);
        }
        // Clears the SIM receiver's listeners and nulls it, so a later showFragment would build a
        // fresh one.
        if (mSimStateChangeReceiver != null && mSimStateChangeReceiver.isRegister()) {
            mSimStateChangeReceiver.cleanListener();
            unregisterReceiver(mSimStateChangeReceiver);
            mSimStateChangeReceiver.setRegister(false);
            mSimStateChangeReceiver = null;
        }
        mContactsSearchInputEt.removeTextChangedListener(mContactsSearchInpuTextWatcher);
        DisplayUtils.resetCarDisplay();
        IncomingIconsResource.release();
        CallTypeResource.release();
        // onCreate中总会绑定服务，这里需要解绑
        disconnectServer();
        super.onDestroy();
    }

    @Override
    public void onCallLogItemClick(String number, boolean isSipCall, int subId) {
        // Dialing is refused, with a toast, when checkStartHiCallForHiCar returns false.
        // overridePendingTransition(0, 0) suppresses the window transition animation.
        if (checkStartHiCallForHiCar(mContext)) {
            ContactsUtils.dialNumber(mContext, number, isSipCall, subId);
            overridePendingTransition(0, 0);
        }
    }

    private void setFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The digits bar and indicator must exist before initFragment, because the dial pad fragment
     * receives them through setHeadView.
     */
    private void initView() {
        mDigitsBar = findViewById(R.id.digits_container);
        mDigits = mDigitsBar.findViewById(R.id.digits);

        mPager = findViewById(R.id.view_pager);
        mIndicator = findViewById(R.id.tab_bar);
        mIndicator.setTabItemDatas(getTabDatas());
        mIndicator.setVisibleTabCount(3);
        mIndicator.setOnTabTitleClickListerner(mOnTabTitleClickListerner);
        // Restores the digits bar in place of the tab bar and puts the cursor after the last
        // digit.
        if (mIsShowDigits && !TextUtils.isEmpty(mInput)) {
            mDigits.setText(mInput);
            mDigits.setSelection(mDigits.length());
            mIndicator.setVisibility(View.GONE);
            mDigitsBar.setVisibility(View.VISIBLE);
        }

        initContactsSearchBar();

        mFragmentManager = getSupportFragmentManager();
        TabsAdapter pageAdapter = new TabsAdapter(mFragmentManager);
        mPager.setAdapter(pageAdapter);
        mPager.addOnPageChangeListener(mDialerOnPageChangeListener);
        setCurrentItemOfViewPager(true);
        setNextFocusRightOfDialTab();
        mIndicator.initViewPagerPosition(mCurrentTab);
        // Fragments are looked up or created here, but they are added to the manager only in
        // showFragment.
        initFragment(mFragmentManager);

        // Left-to-right: call log, contacts, dial pad. Right-to-left reverses this, so page 0
        // shows the dial pad while logical tab 2 is still the dial pad.
        if (!mIsRtlLayout) {
            mTabFragments[0] = mCallLogFragment;
            if (mTabFragments.length > 1) {
                mTabFragments[1] = mContactsFragment;
            }
            if (mTabFragments.length > 2) {
                mTabFragments[2] = mDialPadFragment;
            }
        } else {
            mTabFragments[0] = mDialPadFragment;
            if (mTabFragments.length > 1) {
                mTabFragments[1] = mContactsFragment;
            }
            if (mTabFragments.length > 2) {
                mTabFragments[2] = mCallLogFragment;
            }
        }

        // Without all permissions, a request is sent instead. onRequestPermissionsResult calls
        // showFragment once everything is granted.
        if (openDialerCheckPermission()) {
            showFragment();
            DisplayUtils.setDialPadMarginEnd(this, findViewById(R.id.right_area));
        }
    }

    private void initContactsSearchBar() {
        mSearchBar = findViewById(R.id.search_bar);
        mSearchEtContaner = mSearchBar.findViewById(R.id.search_bar_container);
        // OK pressed on the search field moves focus to the q key only while the alpha pad is
        // shown. Other keys pass through.
        mSearchEtContaner.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (view != null && event != null && keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN
                        && findViewById(R.id.alpha_pad).isShown()) {
                    findViewById(R.id.alpha_q).requestFocus(); // 在搜索框中接收到OK事件，将焦点下移至q键
                    return true; // 消费事件
                }
                return false; // 其他事件不消费
            }
        });
        int startPadding = getResources().getDimensionPixelSize(R.dimen.hi_car_safe_distance);
        int searchBtnPadding = getResources().getDimensionPixelSize(R.dimen.hi_car_search_bar_search_btn_padding_start_end);
        // The end padding is the safe distance minus the search button's own padding. For example,
        // 24 px and 8 px give a start padding of 24 and an end padding of 16.
        mSearchBar.setPaddingRelative(startPadding, 0, startPadding - searchBtnPadding, 0);
        mGoBackBtn = mSearchBar.findViewById(R.id.iv_go_back);
        mGoBackBtn.setOnClickListener((view) -> {
            if (mContactsFragment != null) {
                mContactsFragment.exitContactsSearchMode();
            }
        });
        mContactsSearchInputEt = mSearchBar.findViewById(R.id.search_input_text);
        // Falls back to an empty hint if the context is missing.
        String searchHintStr = mContext != null ? mContext.getString(R.string.hi_car_search_by_first_letter) : "";
        mContactsSearchInputEt.setHint(getSearchViewSpannableHint(searchHintStr));
        mContactsSearchInputEt.addTextChangedListener(mContactsSearchInpuTextWatcher);
        // Clicking or focusing the field opens the search keyboard and re-routes focus, because
        // the keyboard's visibility changes the focus targets.
        mContactsSearchInputEt.setOnClickListener((view) -> {
            mContactsFragment.showSearchKeyboard();
            adjustFocusSequenceForSearchLayout();
        });

        mDoSearchContactsBtn = mSearchBar.findViewById(R.id.go_search);
        // Searches with the current text and records a usage report.
        mDoSearchContactsBtn.setOnClickListener((view) -> {
            mContactsFragment.doSearchContact(mContactsSearchInputEt.getText().toString());
            DialPadUsageReport.report(4070, mContext);
        });

        mContactsSearchInputEt.setOnFocusChangeListener((View view, boolean focus) -> {
            if (focus) { // 搜索框得到焦点时，应拉起搜索键盘
                mContactsFragment.showSearchKeyboard();
                adjustFocusSequenceForSearchLayout();
            }
        });

        // The clear button's visibility is driven by the text watcher, and its listeners are
        // attached next.
        mContactsSearchClearBtn = mSearchBar.findViewById(R.id.delete_char_btn);
        setClearBtnListener();
    }

    private void setClearBtnListener() {
        // A single click deletes one character at the cursor through onContactsKeyboardDelete.
        mContactsSearchClearBtn.setOnClickListener((view) -> onContactsKeyboardDelete());

        // A long click empties the field, reopens the keyboard and moves focus to the q key.
        mContactsSearchClearBtn.setOnLongClickListener((view) -> {
            mContactsSearchInputEt.setText("");
            mContactsFragment.showSearchKeyboard();
            findViewById(R.id.alpha_q).requestFocus(); // 在搜索框中长按删除后，默认置q键为焦点
            return true; // 已消费长按事件
        });
    }

    /**
     * After recreation, the manager may already hold fragments under these tags, so they are
     * reused rather than duplicated. The tags must match those used in showFragment. Listeners are
     * re-attached each time so they point at this activity instance.
     */
    private void initFragment(@NonNull FragmentManager fragmentManager) {
        Fragment contractsFragment = fragmentManager.findFragmentByTag("tab-pager-contract");
        if (contractsFragment instanceof AutoContactsFragment) {
            mContactsFragment = (AutoContactsFragment) contractsFragment;
        } else {
            mContactsFragment = new AutoContactsFragment();
        }
        mContactsFragment.setStateChangeListener(this);
        Fragment dialPadFragment = fragmentManager.findFragmentByTag("tab-pager-dialer");
        if (dialPadFragment instanceof DialPadFragment) {
            mDialPadFragment = (DialPadFragment) dialPadFragment;
        } else {
            mDialPadFragment = new DialPadFragment();
        }
        mDialPadFragment.setHeadView(mDigitsBar, mIndicator);
        Fragment callLogFragment = fragmentManager.findFragmentByTag("tab-pager-callog");
        if (callLogFragment instanceof AutoCallLogFragment) {
            mCallLogFragment = (AutoCallLogFragment) callLogFragment;
        } else {
            mCallLogFragment = new AutoCallLogFragment();
        }
        mCallLogFragment.setOnCallLogItemClickListener(this);
        // The call-log fragment is given the dial pad fragment to notify when the call log
        // changes.
        mCallLogFragment.setNotifyCallLogChanged(mDialPadFragment);
    }

    /**
     * Right-to-left maps a logical tab to page 2 minus the tab. For example, tab 0 goes to page 2
     * and tab 2 goes to page 0.
     */
    private void setCurrentItemOfViewPager(boolean isSmoothScroll) {
        if (mPager != null) {
            if (!mIsRtlLayout) {
                mPager.setCurrentItem(mCurrentTab, isSmoothScroll);
            } else {
                mPager.setCurrentItem(3 - mCurrentTab - 1, isSmoothScroll);
            }
        }
    }

    /**
     * 给拨号tab设置右键焦点下移时的目标焦点view id
     * <p>
     * 各个tab的有效内容都是不一致的，所以右键下移时焦点view id应根据当前选中的tab选出
     */
    private void setNextFocusRightOfDialTab() {
        // Both right and down lead to the first content item of the selected tab. The call-log
        // list id depends on the theme, so onThemeModeChanged calls this again. An unknown tab
        // returns and keeps the previous targets.
        View dialTab = findViewById(R.id.hicar_viewpage_tab_dialer);
        int resId;
        switch (mCurrentTab) {
            case 0:
                boolean isDark = HiCarThemeManager.getManager().isDarkMode();
                resId = isDark ? R.id.call_log_list_dark : R.id.call_log_list_light; // 通话记录tab选中时，右至下焦点为通话记录列表
                break;
            case 1:
                resId = R.id.search_view; // 联系人tab选中时，右至下焦点为搜索按钮
                break;
            case 2:
                resId = R.id.one; // 拨号盘tab选中时，右至下焦点为数字1按钮
                break;
            default:
                return;
        }
        dialTab.setNextFocusRightId(resId);
        dialTab.setNextFocusDownId(resId);
    }

    /**
     * Builds the SIM receiver once, with the dial pad and call log as listeners. Only fragments
     * not yet present under their tag are added. executePendingTransactions makes them exist
     * before the adapter shows or hides them.
     */
    private void showFragment() {
        LogUtils.i("AutoDialerActivity ", "showFragment");
        if (mSimStateChangeReceiver == null) {
            mSimStateChangeReceiver = new SimStateChangeReceiver();
            mSimStateChangeReceiver.addListener(mDialPadFragment);
            mSimStateChangeReceiver.addListener(mCallLogFragment);
        }
        SimFactoryManager.getInstance().init(mContext.getApplicationContext());
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (mFragmentManager.findFragmentByTag("tab-pager-callog") == null) {
            fragmentTransaction.add(R.id.view_pager, mCallLogFragment, "tab-pager-callog");
        }
        if (mFragmentManager.findFragmentByTag("tab-pager-contract") == null) {
            fragmentTransaction.add(R.id.view_pager, mContactsFragment, "tab-pager-contract");
        }
        if (mFragmentManager.findFragmentByTag("tab-pager-dialer") == null) {
            fragmentTransaction.add(R.id.view_pager, mDialPadFragment, "tab-pager-dialer");
        }
        fragmentTransaction.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    private List<ViewPagerIndicator.TabData> getTabDatas() {
        // The list order defines the logical tab indices 0, 1 and 2. Each entry carries the view
        // id that the focus code uses for that tab's title.
        List<ViewPagerIndicator.TabData> list = new ArrayList<>(3);
        list.add(new ViewPagerIndicator.TabData(mContext.getString(R.string.hi_car_label_call_logs), R.id.hicar_viewpage_tab_calllog));
        list.add(new ViewPagerIndicator.TabData(mContext.getString(R.string.hi_car_label_contact_panel), R.id.hicar_viewpage_tab_contacts));
        list.add(new ViewPagerIndicator.TabData(mContext.getString(R.string.hi_car_label_dial_panel), R.id.hicar_viewpage_tab_dialer));
        return list;
    }

    private void updateTabStatus() {
        LogUtils.i("AutoDialerActivity ", "updateTabStatus mCurrentTab = " + mCurrentTab);
        // Contacts tab: the digits bar is swapped back for the indicator.
        if (mCurrentTab == 1) {
            if (mDigitsBar.isShown()) {
                mDigitsBar.setVisibility(View.GONE);
                mIndicator.setVisibility(View.VISIBLE);
            }
        } else if (mCurrentTab == 2) {
            if (mContactsFragment != null) {
                mContactsFragment.exitContactsSearchMode();
            }
            if (mDigits.length() > 0) {
                mDigitsBar.setVisibility(View.VISIBLE);
                mIndicator.setVisibility(View.GONE);
            }
        } else {
            if (mContactsFragment != null) {
                mContactsFragment.exitContactsSearchMode();
            }
            if (mDigitsBar.isShown()) {
                mDigitsBar.setVisibility(View.GONE);
                mIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the missing list on each call. When anything is missing, it requests the
     * permissions with the code that onRequestPermissionsResult checks.
     */
    private boolean openDialerCheckPermission() {
        mPermissionsList.clear();
        for (String psm : PERMISSIONS) {
            if (!PermissionUtils.hasPermission(mContext, psm)) {
                mPermissionsList.add(psm);
            }
        }
        if (mPermissionsList.isEmpty()) {
            mIsHasAllPermissions = true;
            LogUtils.i("AutoDialerActivity ", "permission all granted");
            return true;
        } else {
            LogUtils.i("AutoDialerActivity ", "open dial btn not permission...");
            String[] permissionsArray = new String[mPermissionsList.size()];
            mPermissionsList.toArray(permissionsArray);
            PermissionUtils.grantPermission(this, permissionsArray, 104);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result counts only when its length matches the missing list. For example, with two
        // missing permissions, the results [GRANTED, DENIED] leave isGrantAll false, and the
        // fragments are not added.
        if (requestCode == 104
                && grantResults.length == mPermissionsList.size()) {
            boolean isGrantAll = true;
            LogUtils.i("AutoDialerActivity ", "onRequestPermissionsResult grantResults.length = " + grantResults.length);
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isGrantAll = false;
                }
            }
            if (isGrantAll) {
                LogUtils.i("AutoDialerActivity ", "onRequestPermissionsResult all");
                mIsHasAllPermissions = true;
                showFragment();
            }
        }
    }

    @Override
    public void exitContactsSearchMode() {
        if (mSearchBar != null) {
            mSearchBar.setVisibility(View.GONE);
            mContactsSearchInputEt.clearFocus(); // 退出搜索模式时，须将搜索输入框焦点清除，否则会导致回到contacts页面时输入框获取焦点
            mContactsSearchInputEt.setText("");
            mDoSearchContactsBtn.setEnabled(false); // 退出搜索模式时，应讲搜索按钮状态变为不可点击
            resetSearchContactBtnColor(); // 将搜索按钮颜色跟随搜索按钮状态改变
            mContactsSearchClearBtn.setVisibility(View.INVISIBLE);
            adjustFocusSequenceForSearchLayout();
        }
        // With the search bar hidden, the contacts tab's default focus goes back to its tab title.
        initDefaultFoucsId();
    }

    @Override
    public void enterContactsSearchMode() {
        if (mSearchBar != null) {
            mSearchBar.setVisibility(View.VISIBLE);
            mDoSearchContactsBtn.setEnabled(false);
            resetSearchContactBtnColor();
            mContactsSearchClearBtn.setVisibility(View.INVISIBLE);
            adjustFocusSequenceForSearchLayout();
        }
        mIsDoingContactsSearch = false;
        // 进入搜索模式时，需要默认焦点进入返回按钮
        mDefaultFocusViewId = R.id.iv_go_back;
        // Recomputes the id from the current tab. On the contacts tab with the bar shown, this
        // gives alpha_q when the alpha pad is shown and iv_go_back otherwise.
        initDefaultFoucsId();
    }

    /**
     * While the search guide overlay is shown, every route leads to its got-it button. Otherwise,
     * right from the field goes to the clear button, the q key or keybutton_10000. Down leads to
     * the visible keyboard or, when it is hidden, to the result list.
     */
    private void adjustFocusSequenceForSearchLayout() {
        View kv = findViewById(R.id.contacts_search_guide_container);
        if (kv != null && kv.isShown()) {
            // 搜索引导蒙层显示时，搜索框布局内各项焦点流转重新设置为搜索引导蒙层项
            mGoBackBtn.setNextFocusDownId(R.id.search_guide_got_it);
            mSearchEtContaner.setNextFocusRightId(R.id.search_guide_got_it);
            mSearchEtContaner.setNextFocusDownId(R.id.search_guide_got_it);
        } else {
            int convergeBtnId = R.id.keybutton_10000;
            if (mContactsSearchClearBtn.isShown()) {
                mSearchEtContaner.setNextFocusRightId(R.id.delete_char_btn);
            } else if (mIsDefaultAlphabet) {
                mSearchEtContaner.setNextFocusRightId(R.id.alpha_q);
            } else {
                mSearchEtContaner.setNextFocusRightId(convergeBtnId);
            }

            View keyBoardView;
            if (mIsDefaultAlphabet) {
                keyBoardView = findViewById(R.id.alpha_pad);
            } else {
                keyBoardView = findViewById(R.id.alpha_pad_container);
            }
            // When the keyboard view is missing, no down routes are set and the fragment is not
            // notified.
            if (keyBoardView != null) {
                if (keyBoardView.isShown()) {
                    // With the alphabet keyboard every route converges on q; otherwise on
                    // keybutton_10000.
                    convergeBtnId = mIsDefaultAlphabet ? R.id.alpha_q : convergeBtnId;
                    mDoSearchContactsBtn.setNextFocusDownId(convergeBtnId);
                    mDoSearchContactsBtn.setNextFocusRightId(convergeBtnId);
                    mGoBackBtn.setNextFocusDownId(convergeBtnId);
                    mSearchEtContaner.setNextFocusDownId(convergeBtnId);
                    mContactsSearchClearBtn.setNextFocusDownId(convergeBtnId);
                } else {
                    setFocusForSearchList();
                }
                // 通知AutoContactsFragment根据清除按钮是否显示调整键盘焦点顺序
                mContactsFragment.adjustKeyboardFocusSequence(mContactsSearchClearBtn.isShown());
            }
        }
    }

    /**
     * 当搜索键盘未显示时，焦点目标为搜索按钮右侧的搜索结果列表，
     * 根据目前亮暗模式给到外层的搜索结果列表id即可
     */
    private void setFocusForSearchList() {
        // The list id depends on the theme, so this must run again after a theme change.
        int searchListId;
        if (HiCarThemeManager.getManager().isDarkMode()) {
            searchListId = R.id.contact_search_result_list_dark; // 暗黑界面时，设置ListView布局id
        } else {
            searchListId = R.id.contact_search_result_list_light;
        }
        mDoSearchContactsBtn.setNextFocusDownId(searchListId);
        mDoSearchContactsBtn.setNextFocusRightId(searchListId);
        mGoBackBtn.setNextFocusDownId(searchListId);
        mSearchEtContaner.setNextFocusDownId(searchListId);
        mContactsSearchClearBtn.setNextFocusDownId(searchListId);
    }

    /**
     * Inserts the keyboard text at the cursor. Example: with "abc" and the cursor at 1, typing "d"
     * gives "adbc" with the cursor at 2. A selection start of -1, meaning there is no cursor, is
     * treated as the head.
     */
    @Override
    public void onContactsKeyboardInput(@NonNull String input) {
        Editable etable = mContactsSearchInputEt.getText();
        String oldInput = etable == null ? "" : etable.toString();
        if (oldInput == null) {
            oldInput = ""; // 拿到的editable可能有空指针，需要保护起来
        }
        String newInput;
        int cursorPosition = mContactsSearchInputEt.getSelectionStart();
        int newPosition; // 表示拼接输入内容后，光标应该在的位置
        // 从头部插入
        if (cursorPosition <= 0) {
            // 光标在头部，这样输入后要把新输入内容放在原字符前边
            newInput = input + oldInput;
            // 新插入的字符放在原来字符前时，新输入之后的光标保持在新输入字符后
            newPosition = input.length();
        } else if (cursorPosition >= oldInput.length()) {
            // 光标在尾部，新输入内容放在原字符后边
            newInput = oldInput + input;
            // 新插入的字符放在原来字符后时，新输入之后的光标移动到所有字符后
            newPosition = newInput.length();
        } else { // 光标在中间位置
            // 光标不在头尾时，新输入内容应放在原字符指定位置
            newInput = oldInput.substring(0, cursorPosition) + input + oldInput.substring(cursorPosition);
            // 新插入的字符放在指定位置时，新输入之后的光标应该在新插入字符后
            newPosition = cursorPosition + input.length();
        }

        // A result of 256 characters or more is dropped whole, not truncated. setText also fires
        // the text watcher.
        if (newInput.length() < 256) { // 设置上限为256字符
            mContactsSearchInputEt.setText(newInput);
            // setText之后总是会丢失光标，需要在这里重新设置
            mContactsSearchInputEt.setSelection(newPosition);
        }
    }

    /**
     * A synthetic Delete key press edits the field as a hardware key would. Once the field is
     * empty, the search keyboard is shown again.
     */
    public void onContactsKeyboardDelete() {
        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        mContactsSearchInputEt.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
        if (isSearchInputEmpty() && mContactsFragment != null) {
            mContactsFragment.showSearchKeyboard();
        }
    }

    @Override
    public void onContactsSearchStart() {
        // The button stays disabled until onContactsSearchFinish clears this flag.
        mIsDoingContactsSearch = true;
        refreshDoSearchContactsBtnState(); // 标记需要区分正在搜索与搜索完成状态，有其他键改动时会再次刷新状态
    }

    @Override
    public void onContactsSearchFinish() {
        // Re-enables the button when text remains, re-routes focus for the new result list, and
        // then moves focus onto the button.
        mIsDoingContactsSearch = false;
        refreshDoSearchContactsBtnState();
        adjustFocusSequenceForSearchLayout();
        mDoSearchContactsBtn.requestFocus(); // 通讯录搜索结束时，焦点应自动落到开始搜索按钮
    }

    @Override
    public void onContactsSearchGuideFinish() {
        // 通讯录搜索引导蒙层退出时，需要重新调整焦点顺序
        adjustFocusSequenceForSearchLayout();
    }

    /**
     * Enabled only when the text is non-empty and no search is running. Its text colour is then
     * updated to match the enabled state.
     */
    private void refreshDoSearchContactsBtnState() {
        Editable etable = mContactsSearchInputEt.getText();
        String curInputText = etable == null ? "" : etable.toString();
        if (!TextUtils.isEmpty(curInputText) && !mIsDoingContactsSearch) {
            mDoSearchContactsBtn.setEnabled(true);
        } else {
            mDoSearchContactsBtn.setEnabled(false);
        }
        resetSearchContactBtnColor();
    }

    @Override
    public void onThemeModeChanged(boolean isDarkMode) {
        // Views are restyled first, and the focus routes are then refreshed, since some targets
        // have theme-specific ids.
        updateViewsByHiCarTheme(isDarkMode);
        adjustFocusSequenceForSearchLayout(); // 亮暗模式切换时，通讯录搜索焦点流转方向受影响，做一次焦点顺序调整
        setNextFocusRightOfDialTab(); // 亮暗模式切换时，拨号主tab页中向列表获取焦点时受影响，做一次焦点顺序调整
    }

    private boolean isSearchInputEmpty() {
        Editable input = mContactsSearchInputEt.getText();
        String curInput = input == null ? "" : input.toString();
        return TextUtils.isEmpty(curInput);
    }

    /**
     * Chooses one light or dark resource set and applies it to the window, root layout, search bar
     * and indicator. A new focus outline is built for the go-back button on each call.
     */
    private void updateViewsByHiCarTheme(boolean isDarkMode) {
        int rootBgResId;
        Drawable putGoBackBtnIcon;
        int inputViewColor, hintViewColor;
        Drawable searchIcon;
        int searchViewBgResId;
        int foreGroundOutlineColor;
        if (isDarkMode) {
            rootBgResId = R.drawable.hicar_root_bg_dark;
            putGoBackBtnIcon = getDrawable(R.drawable.hicar_ic_go_back_dark);
            inputViewColor = getColor(R.color.hi_car_go_back_text_color_dark);
            hintViewColor = getColor(R.color.hi_car_contact_search_hint_text_color_dark);
            searchIcon = getDrawable(R.drawable.hicar_searchbar_search_icon_dark);
            mDoSearchContactsBtn.setBackgroundResource(R.drawable.hicar_contacts_search_btn_bg_dark);
            searchViewBgResId = R.drawable.hicar_searchbar_bg_dark;
            mContactsSearchClearBtn.setBackgroundResource(R.drawable.hicar_contacts_search_delete_btn_bg_dark);
            foreGroundOutlineColor = getColor(R.color.hicar_emui_color_accent_dark);
        } else {
            rootBgResId = R.drawable.hicar_root_bg_light;
            putGoBackBtnIcon = getDrawable(R.drawable.hicar_ic_go_back_light);
            inputViewColor = getColor(R.color.hi_car_go_back_text_color_light);
            hintViewColor = getColor(R.color.hi_car_contact_search_hint_text_color_light);
            searchIcon = getDrawable(R.drawable.hicar_searchbar_search_icon_light);
            mDoSearchContactsBtn.setBackgroundResource(R.drawable.hicar_contacts_search_btn_bg_light);
            searchViewBgResId = R.drawable.hicar_searchbar_bg_light;
            mContactsSearchClearBtn.setBackgroundResource(R.drawable.hicar_contacts_search_delete_btn_bg_light);
            foreGroundOutlineColor = getColor(R.color.hicar_emui_color_accent_light);
        }
        setSearchClearBtnBackground(isDarkMode);
        setBackgroundColor(rootBgResId);
        findViewById(R.id.layout_root).setBackgroundResource(rootBgResId);
        mGoBackBtn.setImageDrawable(putGoBackBtnIcon);
        HwFocusedOutlineDrawable forgroundDrawable = new HwFocusedOutlineDrawable(mContext, null, mGoBackBtn, mGoBackBtn, true);
        // Half the button size makes the outline a circle. For example, a 48 px button gives a
        // radius of 24.
        forgroundDrawable.setOutlineRadius(getResources().getDimensionPixelSize(R.dimen.hi_car_iv_go_back_size) / 2);
        forgroundDrawable.setOutlineColor(foreGroundOutlineColor);
        mGoBackBtn.setForeground(forgroundDrawable);
        mSearchBar.findViewById(R.id.search_icon).setBackground(searchIcon);
        mSearchEtContaner.setBackgroundResource(searchViewBgResId);
        mContactsSearchInputEt.setTextColor(inputViewColor);
        mContactsSearchInputEt.setHintTextColor(hintViewColor);
        resetSearchContactBtnColorByMode(isDarkMode);
        mIndicator.changeHiCarTheme(isDarkMode);
    }

    /**
     * 设置activity背景色
     * 修改Window背景
     *
     * @param colorRes int
     */
    private void setBackgroundColor(int colorRes) {
        // The argument is a drawable resource id, not a colour. A value of 0 is skipped and only
        // logged.
        Window window = getWindow();
        if (window != null && colorRes != 0) {
            window.setBackgroundDrawableResource(colorRes);
        } else {
            LogUtils.i("AutoDialerActivity ", "setBackgroundColor window is null or res not found.");
        }
    }

    private void setSearchClearBtnBackground(boolean isDarkMode) {
        if (isDarkMode) {
            mContactsSearchClearBtn.setImageDrawable(getDrawable(R.drawable.hicar_ic_delete_dark));
        } else {
            mContactsSearchClearBtn.setImageDrawable(getDrawable(R.drawable.hicar_ic_delete_light));
        }
    }

    private void resetSearchContactBtnColor() {
        // Uses the theme manager's current mode, for callers that have no mode at hand.
        boolean isDarkMode = HiCarThemeManager.getManager().isDarkMode();
        resetSearchContactBtnColorByMode(isDarkMode);
    }

    private void resetSearchContactBtnColorByMode(boolean isDarkMode) {
        // Every branch overwrites this initial value. The colour depends on both the enabled state
        // and the mode.
        int colorResId = R.color.hi_car_contact_search_btn_text_color_normal_light;
        if (mDoSearchContactsBtn.isEnabled()) {
            if (isDarkMode) {
                colorResId = R.color.hi_car_contact_search_btn_text_color_normal_dark;
            } else {
                colorResId = R.color.hi_car_contact_search_btn_text_color_normal_light;
            }
        } else {
            if (isDarkMode) {
                colorResId = R.color.hi_car_contact_search_btn_text_color_disable_dark;
            } else {
                colorResId = R.color.hi_car_contact_search_btn_text_color_disable_light;
            }
        }
        mDoSearchContactsBtn.setTextColor(getColor(colorResId));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean hasFocus = hasWindowFocus();
        LogUtils.i("AutoDialerActivity ", "onKeyUp keyCode=" + keyCode + ", hasFocus=" + hasFocus);
        // D-pad or rocker direction keys restore the default focus when nothing, or only the root
        // layout, has focus. In that case the event is consumed. Otherwise the key goes to super.
        if (hasFocus) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case 741: // 车机摇杆上下左右键
                case 742:
                case 743:
                case 744:
                    View foucusView = getCurrentFocus();
                    // 当前无焦点或焦点在根布局上时，恢复默认焦点
                    if (foucusView == null || foucusView.getId() == R.id.layout_root) {
                        requestDefaultFocus();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean hasFocus = hasWindowFocus();
        LogUtils.i("AutoDialerActivity ", "onKeyDown=" + keyCode + ", hasFocus=" + hasFocus);
        boolean isHandledEvent = false;
        if (hasFocus) {
            // Rocker keys go to the handlers below. An unhandled key, or one arriving without
            // window focus, goes to super.
            switch (keyCode) {
                case 741: // 车机摇杆上键
                    isHandledEvent = processCarRockerUpnEvent();
                    break;
                case 742: // 车机摇杆下键
                    isHandledEvent = processCarRockerDownEvent();
                    break;
                case 743: // 车机摇杆左键
                    isHandledEvent = processCarRockerLeftEvent();
                    break;
                case 744: // 车机摇杆右键
                    isHandledEvent = processCarRockerRightEvent();
                    break;
                default:
                    break;
            }
        }
        return isHandledEvent ? true : super.onKeyDown(keyCode, event);
    }

    private boolean processCarRockerLeftEvent() {
        boolean isHandledEvent = true;
        // Moves one logical tab left, and does nothing at tab 0. onPageSelected later re-derives
        // mCurrentTab from the page it lands on.
        if (mCurrentTab > 0) {
            --mCurrentTab;
            setCurrentItemOfViewPager(true);
        } else {
            isHandledEvent = false;
        }
        return isHandledEvent;
    }

    private boolean processCarRockerRightEvent() {
        boolean isHandledEvent = true;
        // Moves one logical tab right, and does nothing at tab 2.
        if (mCurrentTab < 2) {
            ++mCurrentTab;
            setCurrentItemOfViewPager(true);
        } else {
            isHandledEvent = false;
        }
        return isHandledEvent;
    }

    private boolean processCarRockerDownEvent() {
        boolean isHandledEvent = false;
        View nextFocusView = null;
        // From the tab bar, the dial-pad tab goes straight to the 1 key; other tabs search
        // downward. From the digits bar, focus goes to the 1 key.
        if (mIndicator.hasFocus()) {
            if (mCurrentTab == 2) {
                nextFocusView = findViewById(R.id.one);
            } else {
                nextFocusView = mIndicator.focusSearch(View.FOCUS_DOWN);
            }
        } else if (mDigitsBar.hasFocus()) {
            nextFocusView = findViewById(R.id.one);
        } else if (mSearchBar.hasFocus()) { // 搜索框焦点范围很广，所以主要向引导按钮和下级键盘移动
            if (findViewById(R.id.contacts_search_guide_container).isShown()) {
                // 优先处理搜索引导蒙层的got it按钮
                nextFocusView = findViewById(R.id.search_guide_got_it);
            } else if (findViewById(R.id.alpha_pad).isShown()) {
                // 搜索键盘显示时，搜索框焦点下移应转至q键盘
                nextFocusView = findViewById(R.id.alpha_q);
            } else {
                // 搜索键盘不显示时，搜索框焦点下移应默认向tab栏下方寻找焦点
                nextFocusView = mIndicator.focusSearch(View.FOCUS_DOWN);
            }
        }

        if (nextFocusView != null) {
            isHandledEvent = true;
            nextFocusView.requestFocus();
        }
        return isHandledEvent;
    }

    private boolean processCarRockerUpnEvent() {
        boolean isHandledEvent = false;
        // Acts only when focus is inside the pager. The search bar's go-back button comes first,
        // then the current tab's title, then the digits bar's delete button.
        if (mPager.hasFocus()) {
            View nextFocusView = null;
            if (mSearchBar != null && mSearchBar.isShown()) {
                nextFocusView = findViewById(R.id.iv_go_back);
            } else if (mIndicator.isShown()) {
                switch (mCurrentTab) {
                    case 0:
                        nextFocusView = findViewById(R.id.hicar_viewpage_tab_calllog);
                        break;
                    case 1:
                        nextFocusView = findViewById(R.id.hicar_viewpage_tab_contacts);
                        break;
                    case 2:
                        nextFocusView = findViewById(R.id.hicar_viewpage_tab_dialer);
                        break;
                    default:
                        break;
                }
            } else if (mDigitsBar.isShown()) {
                nextFocusView = findViewById(R.id.deleteButton);
            }

            if (nextFocusView != null) {
                isHandledEvent = true;
                nextFocusView.requestFocus();
            }
        }
        return isHandledEvent;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.i("AutoDialerActivity ", "onWindowFocusChanged hasFocus=" + hasFocus);
        // The current focus is saved and parked on the root layout while the window is unfocused,
        // so the original view loses its focused state.
        if (!hasFocus) {
            // 窗口失去焦点时，暂时将焦点给layout_root，让原焦点view失焦，先记录当前焦点view，当窗口重新获得焦点时再复原原来的焦点视图
            mLastFocusView = getCurrentFocus();
            if (mLastFocusView != null) {
                findViewById(R.id.layout_root).requestFocus();
            }
        } else if ((mLastFocusView != null && mLastFocusView.getId() != R.id.layout_root) && mLastFocusView.isShown()) {
            mLastFocusView.requestFocus();
        } else {
            requestDefaultFocus();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves contacts search mode, and closes the activity only when the search bar
        // is hidden.
        if (mSearchBar != null && mSearchBar.isShown()) {
            mContactsFragment.exitContactsSearchMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isHandledEvent = false;
        // OK key-down is examined before the views get it. It is consumed only when focus is on a
        // tab title.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                isHandledEvent = processDpadCenterEvent(currentFocus);
            }
        }
        return isHandledEvent ? true : super.dispatchKeyEvent(event);
    }

    /**
     * Same tab: focus moves into its content now. Different tab: the flag is set and the pager is
     * moved, so that onPageSelected finishes the focus move.
     */
    private boolean processDpadCenterEvent(@NonNull View currentFocus) {
        boolean isHandledEvent = true;
        int id = currentFocus.getId();
        int targetTab = 0;
        if (id == R.id.hicar_viewpage_tab_calllog) {
            targetTab = 0;
        } else if (id == R.id.hicar_viewpage_tab_contacts) {
            targetTab = 1;
        } else if (id == R.id.hicar_viewpage_tab_dialer) {
            targetTab = 2;
        } else {
            return false; // ok键焦点不在tab按钮上，什么都不做
        }

        if (mCurrentTab == targetTab) { // 目标tab与当前选中tab相同时，发起焦点请求给当前tab内容
            requestFocusForTabSelectedByDpadCenter();
        } else {
            mIsDeferRequestFocusForDpadCenter = true; // tab切换动作是异步的，焦点请求需要在onPageSelected中触发
            mCurrentTab = targetTab;
            setCurrentItemOfViewPager(true);
        }
        return isHandledEvent;
    }

    /**
     * 当在TAB按钮上按下DPAD_CENTER键时，若当前选中的TAB为按钮对应的TAB，则需要将DPAD_CENTER事件转化为一个手动焦点请求事件给tab内容部分，
     * 这里做的处理是给各个tab发送focus请求事件获取带有默认焦点view的tab内容部分的焦点
     */
    private void requestFocusForTabSelectedByDpadCenter() {
        mIsDeferRequestFocusForDpadCenter = false; // 代码走到这里说明已经切换到正确的tab上了，故将延时请求焦点的标志置false
        // Each fragment picks its own target view.
        switch (mCurrentTab) {
            case 0:
                mCallLogFragment.requestFocusForFragmentSelected();
                break;
            case 1:
                mContactsFragment.requestFocusForFragmentSelected();
                break;
            case 2:
                mDialPadFragment.requestFocusForFragmentSelected();
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the hint in a builder with a left or right span over the whole text. The direction
     * comes from CommonUtilMethods.isLayoutRTL, not from mIsRtlLayout.
     */
    private SpannableStringBuilder getSearchViewSpannableHint(String hintText) {
        boolean isMirror = CommonUtilMethods.isLayoutRTL();
        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        ssb.append(hintText);
        if (isMirror) {
            SpannableStringBuilderEx.setSpanRight(ssb, 0, ssb.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            SpannableStringBuilderEx.setSpanLeft(ssb, 0, ssb.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * A null context, or HiCarUtils.isInHiCarScreen and isInHiCall both returning true, blocks the
     * dial. The previous toast is handed over as an Optional, and the one returned is kept for the
     * next call.
     */
    private boolean checkStartHiCallForHiCar(Context context) {
        if (context == null) {
            return false;
        } else if (HiCarUtils.isInHiCarScreen(context) && HiCarUtils.isInHiCall(context)) {
            mInCallToastForHiCar = DialpadUtils.showUnableCallToast(context, Optional.ofNullable(mInCallToastForHiCar),
                    Toast.LENGTH_LONG).orElse(null);
            return false;
        }
        return true;
    }

    /**
     * Shows and hides fragments rather than adding or removing them; showFragment adds them. While
     * permissions are missing, finishUpdate does not commit, so show and hide calls keep
     * accumulating in the open transaction.
     */
    private class TabsAdapter extends FragmentPagerAdapter {
        final FragmentManager mFragmentManager;
        FragmentTransaction mCurTransaction;

        TabsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            mFragmentManager = fragmentManager;
            mCurTransaction = fragmentManager.beginTransaction();
        }

        @Override
        public Fragment getItem(int position) {
            LogUtils.d("AutoDialerActivity ", "getItem.....position = " + position);
            // getCount is 3, so the fallback to the first entry for positions of 3 or more is not
            // reached through the pager.
            return position >= 3 ? mTabFragments[0] : mTabFragments[position];
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LogUtils.d("AutoDialerActivity ", "instantiateItem..... position = " + position);
            // A new transaction is opened once finishUpdate has committed and cleared the previous
            // one.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            Fragment fragment = getItem(position);
            // Uses show, not add, so the fragment must already have been added by showFragment.
            mCurTransaction.show(fragment);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            LogUtils.d("AutoDialerActivity ", "destroyItem.....position = " + position);
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            if (object instanceof Fragment) {
                // Hiding keeps the fragment and its state attached.
                mCurTransaction.hide((Fragment) object);
            }
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            // Commits at the end of each pager update, then runs the transaction immediately.
            if (mCurTransaction != null && mIsHasAllPermissions) {
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }
    }

    private class DialerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Right-to-left converts the pager's scroll into logical terms. For example, position
            // 1 with offset 0.3 gives index (int)(2 - 1.3) = 0 and offset 0.7. At offset 0,
            // position 1 stays index 1.
            int trueIndex = position;
            float trueOffset = positionOffset;
            if (mIsRtlLayout) {
                trueIndex = (int) (2 - position - positionOffset);
                if (positionOffset != 0) {
                    trueOffset = 1 - positionOffset;
                }
            }
            mIndicator.onPageScrolled(trueIndex, trueOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            LogUtils.i("AutoDialerActivity ", "onPageSelected");
            if (!mIsRtlLayout) {
                mCurrentTab = position;
            } else {
                mCurrentTab = 3 - position - 1;
            }
            mIndicator.onPageSelected(mCurrentTab);
            DialerConfig.saveCurrentTabSpf(mContext, mCurrentTab);
            updateTabStatus();
            setNextFocusRightOfDialTab();
            initDefaultFoucsId(); // tab切换时重设默认焦点id
            if (mIsDeferRequestFocusForDpadCenter) {
                // 如果切换tab是由于dpad_center触发的，那需要将dpad_center处理的逻辑在tab切换成功后执行，此时触发焦点请求
                requestFocusForTabSelectedByDpadCenter();
            } else {
                requestDefaultFocus(); // tab切换时重新获取焦点，以确定焦点在正常位置，不会出现焦点掉失问题
            }
        }
    }
}
