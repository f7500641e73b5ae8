package com.android.contacts.util;

import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;

/**
 * Carrier customisations of the contacts screens, each switched on by the product configuration
 * (a system property "ro.config.hw_&lt;feature&gt;"); all are off on a product without them.
 */
public final class HwCustContactFeatureUtils {
    private static final boolean IS_ATT_VIDEO_CALL = SystemPropertiesF.getBoolean("ro.config.att_video_call", false);

    private HwCustContactFeatureUtils() {
    }

    private static boolean isEnabled(String feature) {
        return SystemPropertiesF.getBoolean("ro.config.hw_" + feature, false);
    }

    /** "In case of emergency" contacts form a group of their own. */
    public static boolean isSupportIceEmergencyContacts() {
        return isEnabled("ice_emergency_contacts");
    }

    /** AT&amp;T call protection: its blocked-number contacts stay out of the lists. */
    public static boolean isATTCallProtectionSupport() {
        return isEnabled("att_call_protection");
    }

    /**
     * Whether an e-mail app may hand a list of addresses to the group picker, which adds their
     * contacts to the chosen group.
     */
    public static boolean isEmailAddGroupSupport() {
        return isEnabled("email_add_group");
    }

    public static boolean isAttVideoCallEnabled() {
        return IS_ATT_VIDEO_CALL;
    }

    /** A contact can have a notification pattern (tone) of its own. */
    public static boolean isNotificationPatternRequired() {
        return isEnabled("contact_notification_pattern");
    }

    /** Caller names from the carrier's name-identification service. */
    public static boolean isSupportNameId() {
        return isEnabled("name_id");
    }

    /** The call history shows how long each call lasted. */
    public static boolean isIncludeCallDurationDisplay() {
        return isEnabled("call_duration_display");
    }

    /** Predefined (carrier) contacts cannot be edited. */
    public static boolean isSupportPredefinedReadOnlyFeature() {
        return isEnabled("predefined_read_only");
    }

    /** The carrier's ADC node of contacts. */
    public static boolean isSupportADCnodeFeature() {
        return isEnabled("adc_node");
    }
}
