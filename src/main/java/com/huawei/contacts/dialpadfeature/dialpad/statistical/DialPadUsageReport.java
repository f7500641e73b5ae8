/*
 * Sends dialpad usage events to one of two reporting backends, chosen by a static flag that init
 * sets from the context. Most methods read the event id and key from resources and drop the event
 * when the id is -1. On the user-event path the value is formatted into a "{key:value}" message
 * and passed to UserEventReport. Some reports hand that message to sendReports, which queues it on
 * ContactsThreadPool. On the HiAnalytics path reportNewContact and reportMeetimeEmergency send
 * only the id. reportDialPortal and sendReport pass the key and value as separate arguments.
 */
package com.huawei.contacts.dialpadfeature.dialpad.statistical;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.statistical.UserEventReport;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import java.util.Locale;

/**
 * This class provides application-specific methods for upload icon usage info.
 */
public class DialPadUsageReport {
    /**
     * Shared by every report method to pick the backend. It starts true, so any report made before
     * init, or after init got a null context, goes through UserEventReport.
     */
    private static boolean isCurrentAppContacts = true;
    /**
     * Created eagerly. init must be called on this instance to set the shared flag, and
     * sendReports reaches getReport through it.
     */
    private static DialPadUsageReport instance = new DialPadUsageReport();

    private DialPadUsageReport() {
    }

    public static DialPadUsageReport getInstance() {
        return instance;
    }

    /**
     * Init Statistic info. When the current application is contacts, report by user event;
     * otherwise report by HiAnalytics.
     *
     * @param context context
     */
    public void init(Context context) {
        // A null context leaves the flag at its previous value, default true.
        if (context == null) {
            HwLog.w("DialPadUsageReport", "init context is null.");
            return;
        }
        // Every later report in the process uses this value until init runs again.
        isCurrentAppContacts = FeatureHubServiceKt.isCurrentAppContacts(context);
        HwLog.i("DialPadUsageReport", false, "dialpad statistic init, isCurrentAppContacts="
                + isCurrentAppContacts);
    }

    /**
     * Report event id.
     *
     * @param eventId The event id.
     * @param context context
     */
    public static void report(int eventId, Context context) {
        // -1 is treated as an invalid id, so neither backend is called.
        if (eventId == -1) {
            HwLog.d("DialPadUsageReport", false, "report, invalid event id, "
                    + "isCurrentAppContacts:" + isCurrentAppContacts);
            return;
        }
        // The context is used only on this path; HiAnalyticsHelper.report receives just the id.
        if (isCurrentAppContacts) {
            UserEventReport.report(context, eventId);
        } else {
            HiAnalyticsHelper.report(eventId);
        }
        HwLog.d("DialPadUsageReport", false, "report, eventId:" + eventId);
    }

    /**
     * Report the dial portal type.
     *
     * @param context Context
     * @param source dial portal type
     */
    public static void reportDialPortal(Context context, int source) {
        if (context == null) {
            return;
        }
        // Because the id comes from a resource, a resource value of -1 disables this event.
        int eventId = context.getResources().getInteger(R.integer.ID_DIAL_TYPE);
        String eventKey = context.getResources().getString(R.string.KEY_DIAL_TYPE);
        if (eventId != -1) {
            if (isCurrentAppContacts) {
                // The key is placed inside the format pattern, so a key K with source 3 gives the
                // message {K:3}.
                String eventMsg = String.format(Locale.ROOT, "{" + eventKey + ":%d}", source);
                UserEventReport.report(context, eventId, eventMsg);
            } else {
                // HiAnalytics takes the key and source as separate arguments instead of the
                // formatted string.
                HiAnalyticsHelper.sendReport(eventId, eventKey, source);
            }
        } else {
            HwLog.d("DialPadUsageReport", false, "reportDialPortal, invalid event id,"
                    + " isCurrentAppContacts:" + isCurrentAppContacts);
        }
    }

    /**
     * Send user event report by contacts.
     *
     * @param eventId  EventID.
     * @param eventMsg EventMessage.
     * @param context  context.
     */
    private static void sendReports(int eventId, String eventMsg, Context context) {
        // getReport returns null for a null context, so the null check below is what keeps a
        // report with no context from being queued.
        UserEventReport.EventMessageReport eventMessageReport = getInstance().getReport(eventId,
                eventMsg, context);
        if (eventMessageReport == null) {
            HwLog.e("Reporter", "StatisticalHelper.Report is null");
            return;
        }
        // The report runs on ContactsThreadPool rather than on the calling thread, unlike the
        // direct UserEventReport.report calls in the other methods.
        ContactsThreadPool.getInstance().execute(eventMessageReport);
    }

    /**
     * Report to userEvent.
     *
     * @param eventId  EventId.
     * @param eventMsg EventMessage.
     * @param context  context.
     * @return Report.
     */
    protected UserEventReport.EventMessageReport getReport(int eventId, String eventMsg,
            Context context) {
        // A null result tells sendReports to log and skip the event.
        return context == null ? null : new UserEventReport.EventMessageReport(context, eventId,
                eventMsg);
    }

    /**
     * Report new contact button clicked in dialpad.
     *
     * @param context Context
     */
    public static void reportNewContact(Context context) {
        if (context == null) {
            HwLog.w("DialPadUsageReport", "reportNewContact, context in null!");
            return;
        }
        int eventId = context.getResources().getInteger(R.integer.ID_DIALPAD_NEW_CONTACT);
        String eventKey = context.getResources().getString(R.string.KEY_DIALPAD_NEW_CONTACT);
        String eventValue = context.getResources().getString(R.string.VALUE_DIALPAD_NEW_CONTACT);
        // The id check comes after all three resources are read, so the resources are read even
        // for a disabled event.
        if (eventId == -1) {
            HwLog.i("DialPadUsageReport", false, "reportNewContact, "
                    + "invalid event id, isCurrentAppContacts:" + isCurrentAppContacts);
            return;
        }
        // An empty value resource stops the report on both paths, even though the HiAnalytics
        // branch never uses the value.
        if (TextUtils.isEmpty(eventValue)) {
            HwLog.i("DialPadUsageReport", false, "reportNewContact, invalid value.");
            return;
        }
        if (isCurrentAppContacts) {
            // With key K and value V the message is {K:V}, and it is queued through sendReports.
            String eventMsg = String.format(Locale.ROOT, "{" + eventKey + ":%s}", eventValue);
            sendReports(eventId, eventMsg, context);
        } else {
            HiAnalyticsHelper.report(eventId);
        }
    }

    /**
     * Send report by contacts.
     *
     * @param eventID    eventId.
     * @param eventKey   eventKey.
     * @param eventValue eventValue
     * @param context    context.
     */
    public static void sendReport(int eventID, String eventKey, int eventValue, Context context) {
        // There is no null check on the context here. It is only passed to UserEventReport on the
        // user-event path.
        if (eventID == -1) {
            HwLog.i("DialPadUsageReport", false, "sendReport, invalid event id, "
                    + "isCurrentAppContacts:" + isCurrentAppContacts);
            return;
        }
        if (isCurrentAppContacts) {
            // For example, key K with value 2 gives {K:2}.
            String eventMsg = String.format(Locale.ROOT, "{" + eventKey + ":%d}", eventValue);
            UserEventReport.report(context, eventID, eventMsg);
        } else {
            HiAnalyticsHelper.sendReport(eventID, eventKey, eventValue);
        }
    }

    /**
     * Report the Emergency by Meetime.
     *
     * @param context Context
     * @param type value reported with the event
     */
    public static void reportMeetimeEmergency(Context context, String type) {
        if (context == null) {
            HwLog.w("DialPadUsageReport", "reportMeetimeEmergencyVideoCall, context in null!");
            return;
        }
        int eventId = context.getResources()
                .getInteger(R.integer.ID_DIAL_EMERGENCY_MEETIME_BY_DIALPAD);
        String eventKey = context.getResources().getString(R.string.KEY_GEOCODE_TYPE);
        // A null type is reported as an empty value, giving {K:}.
        String eventType = (type == null) ? "" : type;
        if (eventId == -1) {
            HwLog.i("DialPadUsageReport", false, "reportMeetimeEmergencyVideoCall, invalid "
                    + "event id, isCurrentAppContacts:" + isCurrentAppContacts);
            return;
        }
        // The message is queued through sendReports. The HiAnalytics branch again reports only the
        // id and drops the type.
        if (isCurrentAppContacts) {
            String eventMsg = String.format(Locale.ROOT, "{" + eventKey + ":%s}", eventType);
            sendReports(eventId, eventMsg, context);
        } else {
            HiAnalyticsHelper.report(eventId);
        }
    }
}
