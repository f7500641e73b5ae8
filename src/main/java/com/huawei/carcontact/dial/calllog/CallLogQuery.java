/*
 * Builds the column lists used to query the call log, choosing them once in a static initializer
 * from the SDK level and the dual SIM support reported by QueryUtil. The base list has 17 columns
 * whose positions are fixed by the index comments. The dual SIM list appends a subscription column
 * and, on KitKat and above, a presentation column, while the single SIM list appends only
 * presentation on KitKat and above. getProjection hands out a copy of the list that matches the
 * device, and EXTENDED_PROJECTIONS adds a trailing SECTION column for cursors that carry list
 * sections.
 */
package com.huawei.carcontact.dial.calllog;

import android.os.Build;

import com.huawei.carcontact.dial.utils.QueryUtil;

/**
 * Queries to the call log.
 */
public final class CallLogQuery {
    /**
     * The subscription column is named subscription_id from Lollipop on and subscription before
     * it.
     */
    public static final String SUBSCRIPTION_NAME = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        ? "subscription_id"
        : "subscription";
    /**
     * Cursors are read by position, so reordering or inserting entries shifts every later index,
     * such as number at 1 and type at 4, which the grouping code reads.
     */
    private static final String[] PROJECTIONS = {
        "_id",                 // 0
        "number",              // 1
        "date",                // 2
        "duration",            // 3
        "type",                // 4
        "countryiso",          // 5
        "voicemail_uri",       // 6
        "geocoded_location",   // 7
        "name",                // 8
        "numbertype",          // 9
        "numberlabel",         // 10
        "lookup_uri",          // 11
        "matched_number",      // 12
        "normalized_number",   // 13
        "photo_id",            // 14
        "formatted_number",    // 15
        "is_read",             // 16
    };

    private static final String[] DUALSIM_PROJECTIONS;

    private static String[] HAP_OR_BASE_PROJECTIONS;

    /** The indexes of presentation */
    static int NUMBER_PRESENTATION;

    /** The dual SIM projection with an extra section column appended. */
    static final String[] EXTENDED_PROJECTIONS;

    static {
        boolean isSupportDualSim = isCompatibleWithKitKat();
        // On KitKat and above the dual SIM list has 19 entries: the 17 base columns, subscription
        // at 17 and presentation at 18; below KitKat it has 18.
        DUALSIM_PROJECTIONS = new String[PROJECTIONS.length + 1 + (isSupportDualSim ? 1 : 0)];
        System.arraycopy(PROJECTIONS, 0, DUALSIM_PROJECTIONS, 0, PROJECTIONS.length);
        DUALSIM_PROJECTIONS[PROJECTIONS.length] = SUBSCRIPTION_NAME;
        // Include presentation on all KitKat+ devices.
        if (isSupportDualSim) {
            DUALSIM_PROJECTIONS[PROJECTIONS.length + 1] = "presentation";
            HAP_OR_BASE_PROJECTIONS = new String[PROJECTIONS.length + 1];
            System.arraycopy(PROJECTIONS, 0, HAP_OR_BASE_PROJECTIONS, 0, PROJECTIONS.length);
            HAP_OR_BASE_PROJECTIONS[PROJECTIONS.length] = "presentation";
        }
        else {
            HAP_OR_BASE_PROJECTIONS = PROJECTIONS;
        }

        // On KitKat and above this resolves to the presentation column, index 18 in the dual SIM
        // list or 17 in the single SIM list.
        if (QueryUtil.isSupportDualSim()) {
            NUMBER_PRESENTATION = DUALSIM_PROJECTIONS.length - 1;
        } else {
            NUMBER_PRESENTATION = HAP_OR_BASE_PROJECTIONS.length - 1;
        }

        // SECTION always comes last, after every dual SIM column, whichever SIM configuration the
        // device reports.
        EXTENDED_PROJECTIONS = new String[DUALSIM_PROJECTIONS.length + 1];
        System.arraycopy(DUALSIM_PROJECTIONS, 0, EXTENDED_PROJECTIONS, 0,
                DUALSIM_PROJECTIONS.length);
        EXTENDED_PROJECTIONS[DUALSIM_PROJECTIONS.length] = "SECTION";
    }

    /**
     * Returns a copy of the projection for the dual SIM or the single SIM configuration.
     */
    static String[] getProjection() {
        // A fresh copy is returned so a caller that modifies the array cannot alter the static
        // lists shared by later queries.
        String[] projection;
        if (QueryUtil.isSupportDualSim()) {
            projection = new String[DUALSIM_PROJECTIONS.length];
            System.arraycopy(DUALSIM_PROJECTIONS, 0, projection, 0, DUALSIM_PROJECTIONS.length);
        } else {
            projection = new String[HAP_OR_BASE_PROJECTIONS.length];
            System.arraycopy(HAP_OR_BASE_PROJECTIONS, 0, projection, 0,
                HAP_OR_BASE_PROJECTIONS.length);
        }
        return projection;
    }

    /**
     * Whether system version is KitKat and above.
     */
    public static boolean isCompatibleWithKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
