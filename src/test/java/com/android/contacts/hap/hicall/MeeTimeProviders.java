package com.android.contacts.hap.hicall;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import com.huawei.contacts.standardlib.hicall.model.LoginStatus;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the providers of MeeTime / HwVoipService (another app) in tests that need MeeTime present:
 * the HiCall status, privacy and feature rows (com.huawei.hwvoipservice.hicall) and the
 * child-account status (CaasHiCallStatusProvider). Each path answers one row, with the columns
 * asked for, from the values a test puts.
 */
public class MeeTimeProviders extends ContentProvider {
    private static final Map<String, Map<String, Object>> ROWS = new HashMap<>();

    /**
     * MeeTime and HwVoipService installed, with empty rows; {@link #reset()} undoes it.
     */
    public static void install() {
        ROWS.clear();
        Robolectric.setupContentProvider(MeeTimeProviders.class, "com.huawei.hwvoipservice.hicall");
        Robolectric.setupContentProvider(MeeTimeProviders.class, "com.huawei.message.provider.CaasHiCallStatusProvider");
        HiCallUtils.Companion.setHiCallAppInstalled(true);
        HiCallUtils.Companion.setMeeTimeAppInstalled(true);
    }

    /**
     * The installed flags and the shared HiCall state back to "MeeTime absent", for later tests.
     */
    public static void reset() {
        ROWS.clear();
        HiCallUtils.Companion.setHiCallAppInstalled(false);
        HiCallUtils.Companion.setMeeTimeAppInstalled(false);
        HiCallUtils.Companion.cleanHiCallStatus(LoginStatus.Companion.getInstance());
        LoginStatus.Companion.getInstance().setHwAccountLogin(false);
    }

    /** The HiCall account MeeTime reports: enabled, registered with a number. */
    public static void registered() {
        put("caas_hicall_status", "hiCall_enable", 1);
        put("caas_hicall_status", "hiCall_registered", 1);
        put("caas_hicall_status", "hiCall_registed_phonenum", "+8613800000000");
        put("caas_hicall_status", "hicall_registering_background", 0);
    }

    /** A connected network with internet, which the status check asks for. */
    public static void online(Context context) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    public static void put(String path, String column, Object value) {
        ROWS.computeIfAbsent(path, key -> new HashMap<>()).put(column, value);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Map<String, Object> row = ROWS.get(uri.getLastPathSegment());
        if (row == null) {
            return null;
        }
        String[] columns = projection != null ? projection : row.keySet().toArray(new String[0]);
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            values[i] = row.get(columns[i]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
