package com.android.contacts;

/**
 * The app's name for {@link com.huawei.contacts.standardlib.GeoUtil}: the country the phone is in.
 */
public final class GeoUtil extends com.huawei.contacts.standardlib.GeoUtil {
    private GeoUtil() {
    }
}
