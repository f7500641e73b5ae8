package com.android.contacts.statistical;

import com.huawei.contacts.standardlib.statistical.UserEventReport;

/**
 * The message template of each usage event: one value under the key "type", e.g. "{type:2}".
 */
public final class MapHelper {
    private static final String VALUE_TEMPLATE = "{type:%s}";

    private MapHelper() {
    }

    /**
     * The template of {@code eventId}, or null for an id outside the reported range.
     */
    public static String getValue(int eventId) {
        return UserEventReport.isValidEventId(eventId) ? VALUE_TEMPLATE : null;
    }
}
