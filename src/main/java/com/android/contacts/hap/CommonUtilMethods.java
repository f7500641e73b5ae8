package com.android.contacts.hap;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.os.UserManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.telephony.CarrierConfigManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.ContactsApplication;
import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.utils.VtLteUtils;
import com.android.contacts.hwsdk.HwCfgFilePolicyF;
import com.android.contacts.model.AccountTypeManager;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.StandardAbilityManager;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.huawei.contacts.standardlib.util.FormatExtendCnNumber;
import com.huawei.simstate.SimCardName;
import com.huawei.simstate.SimStateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Product, device and feature questions the whole app asks, answered from system properties,
 * settings, the configuration and the context.
 */
public class CommonUtilMethods {
    private static final String TAG = "CommonUtilMethods";

    /** A tablet that has no telephony: calls and messages are not offered. */
    public static final boolean IS_WIFIONLY_TABLET = Constants.IS_TABLET
            && SystemPropertiesF.getBoolean("ro.radio.noril", false);

    private static final boolean IS_LITE_FEATURE_PRODUCTS =
            SystemPropertiesF.getBoolean("ro.build.hw_emui_lite.enable", false)
                    || SystemPropertiesF.getBoolean("ro.config.hw_nova_performance", false);

    private static final boolean IS_DESKTOP_MODE_ENABLED =
            SystemPropertiesF.getBoolean("ro.config.hw_emui_desktop_mode", false);

    private static final boolean IS_PAD_PC_MODE_ENABLED =
            SystemPropertiesF.getBoolean("ro.config.hw_emui_pad_pc_mode", false);

    /** Unfolded: height/width strictly between these, rounded to two decimals. */
    private static final double UNFOLDED_MIN_RATIO = 0.75;

    private static final double UNFOLDED_MAX_RATIO = 1.33;

    /** Sim accounts of the app's own SIM contacts. */
    private static final String SIM_ACCOUNT_TYPE = "com.android.huawei.sim";

    private static final String SECOND_SIM_ACCOUNT_TYPE = "com.android.huawei.secondsim";

    /** Call types the framework adds to CallLog.Calls: answered on another device. */
    private static final int ANSWERED_EXTERNALLY_TYPE = CallLog.Calls.ANSWERED_EXTERNALLY_TYPE;

    /** Carrier configuration per subscription, read once until it changes. */
    private static final Map<Integer, PersistableBundle> CARRIER_CONFIGS = new ConcurrentHashMap<>();

    /** The cust configuration file of the carrier's predefined contacts. */
    private static final String PREDEFINED_CONTACTS_CFG = "xml/predefined_contacts.xml";

    /** The source id of the raw contacts written from it. */
    private static final String PREDEFINED_SOURCE_ID = "predefined";

    protected CommonUtilMethods() {
    }

    /**
     * Whether the device is big enough to show lists and details side by side.
     */
    public static boolean calcIfNeedSplitScreen() {
        return StandardAbilityManager.Companion.isNeedSplitScreen(ContactsApplication.getContext());
    }

    /**
     * Whether the default locale writes right to left.
     */
    public static boolean isLayoutRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Lite products skip the costly parts of the screens (curved side, pinyin engines).
     */
    public static boolean getIsLiteFeatureProducts() {
        return IS_LITE_FEATURE_PRODUCTS;
    }

    /**
     * Ultra-lite products are the low-RAM devices.
     */
    public static boolean isUltraLiteProduct() {
        return ActivityManager.isLowRamDeviceStatic();
    }

    /**
     * Whether the device has a foldable display.
     */
    public static boolean isFoldableProduct() {
        return !TextUtils.isEmpty(SystemPropertiesF.get("ro.config.hw_fold_disp", ""));
    }

    /**
     * Whether the device has a foldable display; false without a context.
     */
    public static boolean isFoldScreen(Context context) {
        return context != null && isFoldableProduct();
    }

    /**
     * Whether a foldable device is open: its screen is then close to square.
     */
    public static boolean isUnfoldedState() {
        Context context = ContactsApplication.getContext();
        if (!isFoldScreen(context)) {
            return false;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        float ratio = Math.round(((float) metrics.heightPixels / metrics.widthPixels) * 100) / 100.0f;
        return ratio > UNFOLDED_MIN_RATIO && ratio < UNFOLDED_MAX_RATIO;
    }

    /**
     * Same as {@link #isUnfoldedState()}; the display is the device's whichever context asks.
     */
    public static boolean isUnfoldedState(Context context) {
        return isUnfoldedState();
    }

    /**
     * Whether the app runs on the external screen of a pad in PC mode.
     */
    public static boolean isInPadPcMode() {
        return isInPadPcMode(ContactsApplication.getContext());
    }

    /**
     * Whether {@code context} shows on the external screen of a pad in PC mode.
     */
    public static boolean isInPadPcMode(Context context) {
        if (context == null || !IS_DESKTOP_MODE_ENABLED || !IS_PAD_PC_MODE_ENABLED) {
            return false;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        return windowManager != null && windowManager.getDefaultDisplay().getDisplayId() != Display.DEFAULT_DISPLAY;
    }

    /**
     * Shows {@code dialog} unless the fragment manager has already saved its state.
     */
    public static void showFragment(FragmentManager fragmentManager, DialogFragment dialog, String tag) {
        if (fragmentManager == null || dialog == null || fragmentManager.isStateSaved()) {
            HwLog.w(TAG, "showFragment skipped: " + tag);
            return;
        }
        dialog.show(fragmentManager, tag);
    }

    /**
     * Registers {@code observer}; a provider that is missing or refuses is only logged.
     */
    public static void registerContentObserver(Context context, Uri uri, boolean notifyForDescendants,
            ContentObserver observer) {
        if (context == null || uri == null || observer == null) {
            return;
        }
        try {
            context.getContentResolver().registerContentObserver(uri, notifyForDescendants, observer);
        } catch (SecurityException | IllegalArgumentException e) {
            HwLog.e(TAG, "registerContentObserver failed for " + uri.getAuthority());
        }
    }

    /**
     * Whether a screen reader with explore-by-touch is on.
     */
    public static boolean isTalkBackEnabled(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager manager = context.getSystemService(AccessibilityManager.class);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /**
     * Whether there is a connected network.
     */
    public static boolean checkConnectivityStatus(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        if (manager == null || manager.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Whether the connected network is a Wi-Fi one.
     */
    public static boolean isNetworkWifi(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = manager == null ? null
                : manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * Whether the device has no telephony at all.
     */
    public static boolean isWifiOnly(Context context) {
        return context != null && !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Whether airplane mode is on.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return context != null
                && Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Date and time of a call or event, as the detail screens show it.
     */
    public static String convertTimeToBeDetailer(Context context, long date) {
        return DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * Whether the default locale is of China.
     */
    public static boolean isChineseLanguage() {
        return "CN".equals(Locale.getDefault().getCountry());
    }

    /**
     * Whether the default locale is of Taiwan.
     */
    public static boolean isTwRegion() {
        return "TW".equals(Locale.getDefault().getCountry());
    }

    /**
     * Whether {@code accountType} is one of the SIM cards' accounts.
     */
    public static boolean isSimAccount(String accountType) {
        return SIM_ACCOUNT_TYPE.equals(accountType) || SECOND_SIM_ACCOUNT_TYPE.equals(accountType);
    }

    /**
     * The contact id in a contact or lookup uri ("…/contacts/lookup/KEY/ID" or "…/contacts/ID"),
     * or -1.
     */
    public static long getContactIdFromUri(Uri uri) {
        if (uri == null) {
            return -1L;
        }
        String last = uri.getLastPathSegment();
        if (last == null || !TextUtils.isDigitsOnly(last)) {
            return -1L;
        }
        try {
            return Long.parseLong(last);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return context.getSystemService(TelephonyManager.class);
    }

    /**
     * Whether {@code packageName} is installed and enabled.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        return StandardAbilityManager.Companion.checkApkExist(context, packageName);
    }

    public static boolean isMissedType(int callType) {
        return callType == CallLog.Calls.MISSED_TYPE || callType == CallLog.Calls.REJECTED_TYPE
                || callType == REFUSED_ON_OTHER_DEVICE_TYPE || isAnsweredExternallyType(callType);
    }

    public static boolean isAnsweredExternallyType(int callType) {
        return callType == ANSWERED_EXTERNALLY_TYPE;
    }

    /**
     * Whether {@code number} is an emergency number (on any card of a multi-SIM phone).
     */
    public static boolean isEmergencyNumber(String number, boolean isMultiSim) {
        return SimStateUtils.isEmergencyNumber(ContactsApplication.getContext(), number, isMultiSim);
    }

    /**
     * Whether the app runs in a work profile (Android for Work).
     */
    public static boolean isAFWUser(Context context) {
        UserManager userManager = context == null ? null : context.getSystemService(UserManager.class);
        return userManager != null && userManager.isManagedProfile();
    }

    /**
     * SHA-256 of the text as lowercase hex, or "" for null.
     */
    public static String getSHA256Digest(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            HwLog.e(TAG, "getSHA256Digest: no SHA-256");
            return "";
        }
    }

    /**
     * The real height of the activity's display in pixels.
     */
    public static int getScreenHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Whether the activity's window has a display cutout.
     */
    public static boolean isDisplayCutout(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout != null;
    }

    public static String upPercase(String text) {
        return text == null ? null : text.toUpperCase(Locale.getDefault());
    }

    /**
     * The carrier configuration of subscription {@code subId}, or null.
     */
    public static PersistableBundle getCarrierConfig(Context context, int subId) {
        PersistableBundle config = CARRIER_CONFIGS.get(subId);
        if (config == null) {
            CarrierConfigManager manager = context == null ? null : context.getSystemService(CarrierConfigManager.class);
            config = manager == null ? null : manager.getConfigForSubId(subId);
            if (config != null) {
                CARRIER_CONFIGS.put(subId, config);
            }
        }
        return config;
    }

    /**
     * Forgets the carrier configurations read before (the carrier configuration changed).
     */
    public static void clearCarrierConfigCache() {
        CARRIER_CONFIGS.clear();
    }

    /**
     * Forgets the configuration read before from the carrier's defaults: the carrier configurations.
     */
    public static void clearHwDefaultsCfgCache() {
        clearCarrierConfigCache();
    }

    /**
     * Reloads the carrier's predefined contacts from the cust configuration, on a worker thread: the
     * contacts written from it before are deleted and each {@code <contact name="…" number="…"/>} of
     * its file is written as a phone contact. Without the file nothing changes.
     */
    public static void loadPredifeContactsFromCustOtaUpdate(Context context) {
        ContentResolver resolver = context.getContentResolver();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            File file;
            try {
                file = HwCfgFilePolicyF.getCfgFile(PREDEFINED_CONTACTS_CFG, 0);
            } catch (NoClassDefFoundError e) {
                file = null;
            }
            if (file == null) {
                HwLog.w(TAG, "no predefined contacts in the cust configuration");
                return;
            }
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            operations.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
                    .withSelection(RawContacts.SOURCE_ID + " = ?", new String[] {PREDEFINED_SOURCE_ID}).build());
            try (InputStream in = new FileInputStream(file)) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "contact".equals(parser.getName())) {
                        addPredefinedContact(operations, parser.getAttributeValue(null, "name"),
                                parser.getAttributeValue(null, "number"));
                    }
                }
                resolver.applyBatch(ContactsContract.AUTHORITY, operations);
            } catch (IOException | XmlPullParserException | RemoteException | OperationApplicationException e) {
                HwLog.e(TAG, "predefined contacts not loaded", e);
            }
        });
    }

    private static void addPredefinedContact(ArrayList<ContentProviderOperation> operations, String name, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        int rawContact = operations.size();
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_NAME, AccountTypeManager.PHONE_ACCOUNT_NAME)
                .withValue(RawContacts.ACCOUNT_TYPE, AccountTypeManager.PHONE_ACCOUNT_TYPE)
                .withValue(RawContacts.SOURCE_ID, PREDEFINED_SOURCE_ID).build());
        operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, rawContact)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, rawContact)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, number).build());
    }

    /**
     * Whether the ringtone uri points into shared (external) media storage.
     */
    public static boolean isUriOfExternalSource(Uri uri) {
        return uri != null && uri.toString().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString());
    }

    /**
     * The file path behind a media uri, or null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            HwLog.e(TAG, "getPathFromUri failed");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Whether two numbers, each with its country, are the same phone number.
     */
    public static boolean compareNumsHw(String number1, String countryIso1, String number2, String countryIso2) {
        if (TextUtils.isEmpty(number1) || TextUtils.isEmpty(number2)) {
            return false;
        }
        String iso = TextUtils.isEmpty(countryIso1) ? countryIso2 : countryIso1;
        return PhoneNumberUtils.areSamePhoneNumber(number1, number2,
                iso == null ? "" : iso.toLowerCase(Locale.ROOT));
    }

    /**
     * Whether two calls are to the same party: the same non-empty name, or the same number.
     */
    public static boolean equalByNameOrNumber(String name1, String number1, String name2, String number2) {
        if (!TextUtils.isEmpty(name1) || !TextUtils.isEmpty(name2)) {
            return TextUtils.equals(name1, name2);
        }
        return TextUtils.equals(number1, number2);
    }

    /**
     * Whether the display is zoomed to at least {@code ratio} of its stable density.
     */
    private static boolean isDisplayZoomedAtLeast(float ratio) {
        Context context = ContactsApplication.getContext();
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.densityDpi >= DisplayMetrics.DENSITY_DEVICE_STABLE * ratio;
    }

    public static boolean isLargeOrMoreDisplay() {
        return isDisplayZoomedAtLeast(1.1f);
    }

    public static boolean isHugeOrMoreDisplay() {
        return isDisplayZoomedAtLeast(1.2f);
    }

    public static boolean isExtraHugeDisplay() {
        return isDisplayZoomedAtLeast(1.3f);
    }

    /**
     * Landscape on a phone that is not unfolded hides the status bar; any other state shows it.
     */
    public static void setActivityFullScreenIfNeeded(Activity activity, boolean isUnfoldState) {
        if (activity == null) {
            return;
        }
        boolean isLand = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        if (isLand && !Constants.IS_TABLET && !isUnfoldState) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Whether list rows leave with the delete animation of the UI kit's list (on EMUI Q and later).
     */
    public static boolean isSupportDeleteWithAnimator() {
        return StandardAbilityManager.Companion.isEmuiVersionEqualOrGreaterThanQ();
    }

    /**
     * In split screen the status bar shows the window behind it.
     */
    public static void setStatusBarForSplit(Activity activity) {
        if (activity != null && calcIfNeedSplitScreen()) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * In portrait, an empty footer keeps the last row clear of the navigation bar.
     *
     * @return the footer, or null in landscape
     */
    public static View addFootEmptyViewPortrait(ListView listView, Context context) {
        if (listView == null || context == null
                || context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return null;
        }
        View footer = new View(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.list_foot_empty_view_height)));
        listView.addFooterView(footer, null, false);
        return footer;
    }

    /**
     * A text that may hold a phone number is read out digit by digit.
     */
    public static void setPhoneNumberDescription(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                CharSequence text = ((TextView) host).getText();
                if (!TextUtils.isEmpty(text)) {
                    info.setText(PhoneNumberUtils.createTtsSpannable(text));
                }
            }
        });
    }

    /**
     * Whether the display uses the large-font theme (the huge font sizes).
     */
    public static boolean isLargeThemeApplied(Resources res) {
        return res != null && res.getConfiguration().fontScale >= Constants.FONT_SCALE_HUGE;
    }

    /**
     * Whether a downloaded theme styles the app: then its own colours stay. The theme engine names
     * the applied theme in a system property.
     */
    public static boolean isOnlineTheme(Resources res) {
        return res != null && !TextUtils.isEmpty(SystemPropertiesF.get("persist.sys.hw_theme_package", ""));
    }

    /**
     * The title bar takes the window's background colour.
     */
    public static void setToolbarColor(Activity activity, Toolbar toolbar) {
        if (activity != null && toolbar != null) {
            toolbar.setBackgroundColor(activity.getResources().getColor(R.color.contacts_windows_background,
                    activity.getTheme()));
        }
    }

    /**
     * With the huge font sizes the title keeps to one line and fades out at its end.
     */
    public static void configToolbarForLargeFont(Activity activity, Toolbar toolbar) {
        if (activity == null || toolbar == null || !isLargeThemeApplied(activity.getResources())) {
            return;
        }
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                TextView title = (TextView) toolbar.getChildAt(i);
                title.setSingleLine(true);
                title.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    /**
     * A footer as {@link #addFootEmptyViewPortrait(ListView, Context)} adds, which is a list item
     * that can be tapped when {@code isSelectable}.
     */
    public static View addFootEmptyViewPortrait(ListView listView, Context context, boolean isSelectable) {
        View footer = addFootEmptyViewPortrait(listView, context);
        if (footer != null && isSelectable) {
            listView.removeFooterView(footer);
            listView.addFooterView(footer, null, true);
        }
        return footer;
    }

    /**
     * The country a stored number belongs to, from its prefix.
     */
    public static String getCountryIsoFromDbNumberHw(String number) {
        return FormatExtendCnNumber.getCountryIsoFromDbNumberHw(number);
    }

    /**
     * Picks a ringtone, with {@code existingUri} chosen at first.
     */
    public static Intent getRingtoneIntent(Context context, Uri existingUri) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);
        return intent;
    }

    /**
     * The media uri of the ringtone file at {@code path}, if the media store has it.
     */
    public static Optional<Uri> getRingtoneUriFromPath(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return Optional.empty();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?",
                    new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return Optional.of(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        cursor.getLong(0)));
            }
        } catch (SecurityException | IllegalArgumentException e) {
            HwLog.e(TAG, "getRingtoneUriFromPath failed");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return Optional.empty();
    }

    /**
     * {@code text} kept left to right (a number, an account) inside a right-to-left layout.
     */
    public static String getFormatStringForMirror(String text) {
        if (text == null || !isLayoutRTL()) {
            return text;
        }
        return BidiFormatter.getInstance().unicodeWrap(text, TextDirectionHeuristics.LTR);
    }

    /**
     * The account type of the first raw contact of contact {@code contactId}, or null.
     */
    public static String getAccountTypeFromUri(Context context, long contactId) {
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(RawContacts.CONTENT_URI,
                    new String[]{RawContacts.ACCOUNT_TYPE}, RawContacts.CONTACT_ID + "=?",
                    new String[]{String.valueOf(contactId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            HwLog.e(TAG, "getAccountTypeFromUri failed");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return null;
    }

    public static boolean getFirstSimEnabled() {
        return SimFactoryManager.isSimEnabled(0);
    }

    public static boolean getSecondSimEnabled() {
        return SimFactoryManager.isSimEnabled(1);
    }

    public static SimCardName getFirstSimCardName() {
        return SimStateUtils.getFirstSimCardName();
    }

    public static SimCardName getSecondSimCardName() {
        return SimStateUtils.getSecondSimCardName();
    }

    /**
     * Reads the names the user gave the SIM cards.
     */
    public static void setSimcardName(Context context) {
        SimStateUtils.setSimcardName(context);
    }

    /**
     * Forgets the name of the card in {@code slotId} (the card changed).
     */
    public static void purgeSimCardName(int slotId) {
        SimStateUtils.purgeSimCardName(slotId);
    }

    /**
     * The slot of the card the last call with {@code number} went through, or -1.
     */
    public static int queryCallNumberLastSlot(String number, Context context) {
        if (context == null || TextUtils.isEmpty(number)) {
            return -1;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(QueryUtil.getCallsContentUri(),
                    new String[]{CallLog.Calls.PHONE_ACCOUNT_ID}, CallLog.Calls.NUMBER + "=?",
                    new String[]{number}, CallLog.Calls.DATE + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                String subId = cursor.getString(0);
                return TextUtils.isDigitsOnly(subId == null ? "" : subId) && !TextUtils.isEmpty(subId)
                        ? SimFactoryManager.getSlotidBasedOnSubscription(Integer.parseInt(subId)) : -1;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            HwLog.e(TAG, "queryCallNumberLastSlot failed");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return -1;
    }

    /**
     * Whether the card in {@code slotId} (-1: the default card) has a voicemail number.
     */
    public static boolean isVoicemailAvailable(int slotId) {
        int slot = slotId < 0 ? SimFactoryManager.getSlotidBasedOnSubscription(SimFactoryManager.getDefaultSubscription())
                : slotId;
        return !TextUtils.isEmpty(SimFactoryManager.getVoiceMailNumber(Math.max(slot, 0)));
    }

    /** A call refused on another device of the account. */
    private static final int REFUSED_ON_OTHER_DEVICE_TYPE = 304;
    /** The carriers' IP-call prefixes dialled before a number. */
    private static final String[] IP_CALL_PREFIXES = {"17951", "12593", "17911", "10193", "17909", "11808"};

    /**
     * The number without the IP-call prefix dialled before it.
     */
    public static String deleteIpHead(String number) {
        if (number == null) {
            return null;
        }
        for (String prefix : IP_CALL_PREFIXES) {
            if (number.startsWith(prefix) && number.length() > prefix.length() + 5) {
                return number.substring(prefix.length());
            }
        }
        return number;
    }

    /**
     * Whether the call log shows one row for all the calls of a number (the user's setting).
     */
    public static boolean getShowCallLogMergeStatus(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "hw_calllog_merge_display", 0) == 1;
    }

    /**
     * The ids of all the calls of the numbers that the calls callIds (comma-separated) have: what
     * the merged rows of those calls stand for.
     */
    public static Optional<StringBuilder> getDeleteCallLogIds(Context context, StringBuilder callIds) {
        if (callIds == null || callIds.length() == 0) {
            return Optional.ofNullable(callIds);
        }
        String[] ids = callIds.toString().split(",");
        String placeholders = TextUtils.join(",", Collections.nCopies(ids.length, "?"));
        Set<String> numbers = new HashSet<>();
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[] {CallLog.Calls.NUMBER},
                CallLog.Calls._ID + " IN (" + placeholders + ")", ids, null)) {
            while (cursor != null && cursor.moveToNext()) {
                numbers.add(cursor.getString(0));
            }
        }
        Set<String> allIds = new LinkedHashSet<>(Arrays.asList(ids));
        for (String number : numbers) {
            try (Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[] {CallLog.Calls._ID},
                    CallLog.Calls.NUMBER + " = ?", new String[] {number}, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    allIds.add(cursor.getString(0));
                }
            }
        }
        return Optional.of(new StringBuilder(TextUtils.join(",", allIds)));
    }

    /**
     * Calls the number (or, with isCall false, opens the dialer on it) through the card in the slot,
     * as a video call when asked.
     */
    public static void dialNumber(Activity activity, Uri uri, int slotId, boolean isCall, boolean isVideoCall) {
        if (activity == null || uri == null) {
            return;
        }
        Intent intent = new Intent(isCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, uri);
        PhoneAccountHandle account = VtLteUtils.getAccountForSlot(activity, slotId);
        if (account != null) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, account);
        }
        if (isVideoCall) {
            intent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, VideoProfile.STATE_BIDIRECTIONAL);
        }
        ActivityStartHelper.startActivityWithToast(activity, intent);
    }

    /**
     * A contact's only number (or e-mail) is its default; of several marked default, the first
     * keeps the mark.
     */
    public static void checkPrimary(java.util.ArrayList<com.android.contacts.detail.ContactDetailEntry.DetailViewEntry> entries) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        if (entries.size() == 1) {
            entries.get(0).isPrimary = true;
            return;
        }
        boolean isPrimaryFound = false;
        for (com.android.contacts.detail.ContactDetailEntry.DetailViewEntry entry : entries) {
            if (entry.isPrimary && isPrimaryFound) {
                entry.isPrimary = false;
            }
            isPrimaryFound = isPrimaryFound || entry.isPrimary;
        }
    }

    /**
     * The name the phone's own account is shown under (where new contacts are saved).
     */
    public static String getDefaultAccountDisplayString(Context context, boolean isEnabled) {
        return context.getString(com.huawei.contacts.R.string.phoneLabelsGroup_default);
    }

    /**
     * The ringtone a contact without its own rings with: the phone's default ringtone.
     */
    public static Uri initializeDefaultRingtone(Context context, String accountType) {
        return android.media.RingtoneManager.getActualDefaultRingtoneUri(context,
                android.media.RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * Whether numbers are dialled with an IP call prefix (a product feature).
     */
    public static boolean isIpCallEnabled() {
        return com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF.getBoolean("ro.config.hw_ip_call", false);
    }

    /**
     * Whether equal websites, nicknames, notes and SIP addresses of joined raw contacts show once:
     * all products but the lite ones.
     */
    public static boolean isMergeFeatureEnabled() {
        return !getIsLiteFeatureProducts();
    }

    /**
     * Whether the phone runs the simple home screen (large icons, fewer functions).
     */
    public static boolean isSimpleModeOn() {
        Context context = com.android.contacts.ContactsApplication.getContext();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        android.content.pm.ResolveInfo info = context == null ? null
                : context.getPackageManager().resolveActivity(home, 0);
        return info != null && info.activityInfo != null
                && "com.huawei.android.simplelauncher".equals(info.activityInfo.packageName);
    }

    /**
     * Whether the screens show their simplified form, which follows the simple home screen.
     */
    public static boolean isSimplifiedModeEnabled() {
        return isSimpleModeOn();
    }

    /**
     * The title a group is shown under: the title resource of the app that made the group where
     * it has one, else the saved title.
     */
    public static String parseGroupDisplayName(String accountType, String title, Context context, String sync4,
            int titleRes, String resPackage) {
        if (titleRes != 0 && !android.text.TextUtils.isEmpty(resPackage) && context != null) {
            CharSequence text = context.getPackageManager().getText(resPackage, titleRes, null);
            if (text != null) {
                return text.toString();
            }
        }
        return title;
    }

    /**
     * Whether the app runs in a magic window (two pages side by side on a large screen), which the
     * window's configuration names.
     */
    public static boolean isInMagicWindow(Context context) {
        return context != null && context.getResources().getConfiguration().toString().contains("hw-magic-windows");
    }

    /**
     * The background colour of the theme in use, which pages under an online theme are painted
     * with.
     */
    public static int getDefaultOnlineThemeColor(Context context) {
        android.util.TypedValue value = new android.util.TypedValue();
        return context != null && context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true)
                ? value.data : android.graphics.Color.WHITE;
    }

    /**
     * The colour resource the product gives app bars, or 0 to keep the theme's own.
     */
    public static int getEmuiAppbarBgId(Context context) {
        return 0;
    }
}
