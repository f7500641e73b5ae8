/*
 * Implements the contacts app's LinkedIn feature: it builds intents for account association, sync
 * settings and an in-app web view of a member's profile, and hands token, tip, naming and
 * job-scheduling work to SocialUtils and AccountDataUpdater. The constructor stores the host
 * context here and also in a static field of SocialUtils, so that helper's static methods can use
 * it. A profile URL comes either from a contact's entity rows, read synchronously, or from an
 * asynchronous API query by email whose listener opens the page. Each viewSocialProfile path, once
 * it has an outcome, reports it to a non-null callback as shown or not shown.
 */
package com.huawei.contacts.appfeature.linkedin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.huawei.android.content.IntentExEx;
import com.huawei.contacts.appfeature.linkedin.social.AccountDataUpdater;
import com.huawei.contacts.appfeature.linkedin.social.AccountSyncPreferenceActivity;
import com.huawei.contacts.appfeature.linkedin.social.AccountSyncService;
import com.huawei.contacts.appfeature.linkedin.social.AssociateLinkedInAccountActivity;
import com.huawei.contacts.appfeature.linkedin.social.LIApiCallHelper;
import com.huawei.contacts.appfeature.linkedin.social.LIResponseParser;
import com.huawei.contacts.appfeature.linkedin.social.PerformanceMonitor;
import com.huawei.contacts.appfeature.linkedin.social.SimpleWebViewActivity;
import com.huawei.contacts.appfeature.linkedin.social.SocialUtils;
import com.huawei.contacts.appfeature.linkedin.social.authorization.LISession;
import com.huawei.contacts.appfeature.linkedin.social.authorization.LinkedInSessionManager;
import com.huawei.contacts.appfeature.linkedin.utils.HwLog;
import com.huawei.contacts.appfeature.linkedin.utils.NetWorkUtil;
import com.huawei.contacts.appfeature.linkedin.utils.ParseException;
import com.huawei.contacts.appfeature.linkedin.utils.WebAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class LinkedInFeatureImpl implements ILinkedInFeature {
    /**
     * Intent extra key under which filterOutLinkedInAccount stores the list of account types to
     * leave out.
     */
    private static final String EXTRA_FILTER_OUT_ACCOUNTS =
            "huawei.android.settings.extra.FILTER_OUT_ACCOUNTS";
    /**
     * Capacity of that list, which only ever holds the single LinkedIn account type.
     */
    private static final int FILTER_OUT_ACCOUNT_SIZE = 1;

    private static final String TAG = "LinkedInFeatureImpl";
    private static final String URL_FETCH_PROFILE_VIA_EMAIL
            = "v2/clientAwareMemberHandles?q=handleString&handleString=%s";

    /**
     * Capacity for the three fixed headers added in queryLinkedInProfileUrlByEmail.
     */
    private static final int REQUEST_HEADER_MAP_SIZE = 3;

    /**
     * Host context; getLinkedInAccountName, the update job calls and getFeatureScaledBitmap use it
     * instead of any context passed in.
     */
    private Context mHostContext = null;

    public LinkedInFeatureImpl(Context context) {
        mHostContext = context;
        // The field is static, so a later instance replaces the context for every SocialUtils
        // caller.
        SocialUtils.mHostContext = mHostContext;
    }

    @Override
    public void startLinkInAccountActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            // A valid token leads to the sync preferences screen; otherwise the association screen
            // opens as a new task, tagged with "settings" as its origin.
            if (isLinkedInAccessTokenValid(context)) {
                intent.setClass(context, AccountSyncPreferenceActivity.class);
            } else {
                intent.setClass(context, AssociateLinkedInAccountActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("associate_from", "settings");
            }
            // A null context starts nothing.
            context.startActivity(intent);
        }
    }

    @Override
    public Intent getBindLinkedInActivityIntent(Context context, String fromPage) {
        Intent intent;
        // A null context yields a null intent; unlike startLinkInAccountActivity, the origin comes
        // from fromPage and no task flag is set.
        if (context == null) {
            intent = null;
        } else {
            intent = new Intent();
            intent.setClass(context, AssociateLinkedInAccountActivity.class);
            intent.putExtra("associate_from", fromPage);
        }
        return intent;
    }

    @Override
    public Intent getLinkedInDetailViewEntryIntent(Context context, String website) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // If parsing fails the intent is still returned with its target class set but no data and
        // no extra flag.
        try {
            WebAddress uri = new WebAddress(website);
            intent.setData(Uri.parse(uri.toString()));
            IntentExEx.addHwFlags(intent, 16);
        } catch (ParseException ex) {
            HwLog.e(TAG, "getLinkedInDetailViewEntryIntent Couldn't parse website");
        }
        intent.setClass(context, SimpleWebViewActivity.class);
        return intent;
    }

    @Override
    public boolean isLinkedInAccessTokenValid(Context context) {
        return SocialUtils.isLinkedInAccessTokenValid(context);
    }

    @Override
    public boolean isLinkedinAssociatingExpired(Context context) {
        return SocialUtils.isLinkedinAssociatingExpired(context);
    }

    @Override
    public String getLinkedInAccountName(Context context) {
        // The context argument is not read; the name is looked up through the host context.
        return SocialUtils.getLinkedInAccountName(mHostContext);
    }

    @Override
    public void associateLinkedInContacts(Context context) {
        SocialUtils.associateLinkedInContacts(context);
    }

    @Override
    public void filterOutLinkedInAccount(Intent intent) {
        // A null intent is left untouched.
        if (intent == null) {
            return;
        }
        ArrayList<String> filterOutAccount = new ArrayList<String>(FILTER_OUT_ACCOUNT_SIZE);
        filterOutAccount.add("com.linkedin.android");
        intent.putStringArrayListExtra(EXTRA_FILTER_OUT_ACCOUNTS, filterOutAccount);
    }

    @Override
    public boolean hasBind2LinkedInAccount(Context context) {
        if (context == null) {
            return false;
        }
        // Bound means a session exists and its access token is non-null; only non-null is checked
        // here, not validity.
        LISession session =
                LinkedInSessionManager.getInstance(context.getApplicationContext()).getSession();
        return (session != null) && (session.getAccessToken() != null);
    }

    @Override
    public void startSyncService2UpdateIndicatedContact(Context context,
                                                        String indicatedContact,
                                                        boolean isProfile,
                                                        boolean isContactJoined) {
        // The sync service receives the contact's social id and both flags under these keys with
        // this action.
        Intent intent = new Intent(context, AccountSyncService.class);
        intent.setAction("com.android.contacts.huawei.intent.UPDATE_INDICATED_CONTACT");
        intent.putExtra("social_id", indicatedContact);
        intent.putExtra("is_profile", isProfile);
        intent.putExtra("is_ContactJoined", isContactJoined);
        context.startService(intent);
    }

    @Override
    public void updateAccountDataForAuto(Context context) {
        HwLog.i(TAG, "updateAccountDataForAuto");
        // Runs the timed update job through the shared updater built on the host context.
        AccountDataUpdater.getInstance(mHostContext).handleTimedUpdateJob();
    }

    @Override
    public void checkJobScheduled() {
        HwLog.i(TAG, "checkJobScheduled");
        // Asks the same updater to schedule the automatic update job.
        AccountDataUpdater.getInstance(mHostContext).scheduleAutoUpdateJob();
    }

    /*
     * Binds to and starts the sync service to import the user's profile.
     * @param conn ServiceConnection, which will connect to the sync service.
     */
    @Override
    public void bindSyncService2ImportUserProfile(Context context, ServiceConnection conn) {
        Intent intent = new Intent(context, AccountSyncService.class);
        intent.setAction("com.android.contacts.huawei.intent.IMPROT_USER_PROFILE");
        // BIND_AUTO_CREATE creates the service and hands it to conn; also starting it keeps it
        // running after conn unbinds, since a started service lives until it is stopped.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        context.startService(intent);
    }

    @Override
    public Intent getViewLinkedInDetailIntent(Context context, Uri contactUri) {
        // The entities path of a contact URI yields one row per data item joined with its raw
        // contact, so the selection can filter by account_type and mimetype together.
        Uri rawContactUri = Uri.withAppendedPath(contactUri, "entities");
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("account_type")
                    .append("=?")
                    .append(" AND ")
                    .append("mimetype")
                    .append("=?");
            String[] args = {"com.android.huawei.social.linkedin",
                    "vnd.hwcontacts.cursor.item/profile_url"};
            // Only data1 is read, from the first matching row; any later rows are ignored.
            String[] projection = new String[]{"data1"};
            cursor = context.getContentResolver().query(rawContactUri, projection,
                    builder.toString(), args, null);
            if (cursor != null && cursor.moveToFirst()) {
                String website = cursor.getString(0);
                // An empty URL gives null; otherwise the String overload parses it and builds the
                // intent.
                return TextUtils.isEmpty(website) ? null
                        : getViewLinkedInDetailIntent(context, website);
            }
        } catch (SQLException e) {
            // A failed query returns null; the finally block still closes the cursor.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the cursor is null or has no matching row.
        return null;
    }

    @Override
    public Intent getViewLinkedInDetailIntent(Context context, String profileUrl) {
        if (context == null) {
            return null;
        }
        if (HwLog.HWDBG) {
            HwLog.d(TAG, "getViewLinkedInDetailIntent");
        }
        Intent intent = null;
        // An unparsable URL leaves the intent null, which callers treat as not shown.
        try {
            WebAddress uri = new WebAddress(profileUrl);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
            intent.setClass(context, SimpleWebViewActivity.class);
        } catch (ParseException ex) {
            HwLog.e(TAG, "getViewLinkedInDetailIntent Couldn't parse website");
        }
        return intent;
    }

    @Override
    public boolean shouldShowTips(Context context, SharedPreferences sp) {
        // Once an account is bound, tips are never shown.
        return hasBind2LinkedInAccount(context) ? false
                : SocialUtils.shouldShowTips(context, sp);
    }

    @Override
    public boolean isViewSocialProfile(Bundle bundle) {
        // The bundle must be non-null; a missing key gives null and therefore false.
        String socialPart = bundle.getString("extra_detail_social");
        HwLog.i(TAG, "checkViewingExternalDetail, socialPart=" + socialPart);
        return "linkedin".equals(socialPart);
    }

    @Override
    public void viewSocialProfile(Context context, long id, String lookupKey,
                                  IViewSocialProfileCallback viewCallback) {
        boolean hasShowed = false;
        Uri contactUri = ContactsContract.Contacts.getLookupUri(id, lookupKey);
        // Both the context and the lookup URI are checked, so a missing URI is reported as not
        // shown.
        if (context != null && contactUri != null) {
            Intent intent = getViewLinkedInDetailIntent(context, contactUri);
            if (intent != null) {
                try {
                    context.startActivity(intent);
                    // Set only after startActivity returns without ActivityNotFoundException.
                    hasShowed = true;
                } catch (ActivityNotFoundException e) {
                    HwLog.e(TAG, "viewSocialProfile,ActivityNotFoundException");
                }
            }
        }
        // Reports the outcome once, and only when a callback was given.
        if (viewCallback != null) {
            if (hasShowed) {
                viewCallback.onSocialProfileShowed();
            } else {
                viewCallback.onSocialProfileNotShow();
            }
        }
    }

    @Override
    public void viewSocialProfile(Context context, String email,
                                  IViewSocialProfileCallback viewCallback) {
        // Missing input is reported immediately as not shown, and no request is sent.
        if (context == null || email == null) {
            if (viewCallback != null) {
                viewCallback.onSocialProfileNotShow();
            }
            return;
        }
        // The result arrives later through MyLIApiListener, not before this returns.
        queryLinkedInProfileUrlByEmail(context, email, viewCallback);
    }

    /**
     * Returns true only when an intent was built and its activity started without
     * ActivityNotFoundException.
     */
    private boolean showInExternal(Context context, String profileUrl) {
        boolean hasShowed = false;
        Intent viewIntent = getViewLinkedInDetailIntent(context, profileUrl);
        if (viewIntent != null) {
            try {
                context.startActivity(viewIntent);
                hasShowed = true;
            } catch (ActivityNotFoundException e) {
                HwLog.e(TAG, "showInExternal,ActivityNotFoundException");
            }
        }
        return hasShowed;
    }

    private void queryLinkedInProfileUrlByEmail(final Context context,
            String email, IViewSocialProfileCallback viewCallback) {
        HwLog.i(TAG, "queryLinkedInProfileUrlByEmail");
        // Three fixed headers, each sent with the literal value None.
        Map<String, String> requestHeaders = new HashMap<String, String>(REQUEST_HEADER_MAP_SIZE);
        requestHeaders.put("X-Forwarded-For", "None");
        requestHeaders.put("Caller-Account-Age", "None");
        requestHeaders.put("Caller-Device-UUID", "None");

        // The configured base URL and the relative path are joined first, then String.format fills
        // the %s with the encoded email.
        String url = NetWorkUtil.getUrl(context, R.string.url_linkedin_api)
                + URL_FETCH_PROFILE_VIA_EMAIL;
        String getRequestUrl = String.format(url, Uri.encode(email));
        // Records the start keyed by the request URL; the listener records the end on either
        // success or error.
        PerformanceMonitor.getInstance().setQueryEmailStart(getRequestUrl);
        LIApiCallHelper apiCallHelper = LIApiCallHelper.getInstance(context);
        // The request runs asynchronously; the listener keeps the context and callback until the
        // response arrives.
        apiCallHelper.getRequest(getRequestUrl, requestHeaders,
                new MyLIApiListener(context, viewCallback));
    }

    @Override
    public Bitmap getFeatureScaledBitmap(int width, int height) {
        // Drawn from the host context's resources, not from a caller's context.
        Drawable drawable = mHostContext.getDrawable(R.drawable.ic_linkedin);
        Bitmap bitmap = null;
        if (drawable != null) {
            // Bitmap.createBitmap throws IllegalArgumentException when width or height is zero or
            // less; a missing drawable returns null instead.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds match the canvas, so the icon is stretched to fill it, e.g. 0..48 on both
            // axes for a 48x48 request.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    @Override
    public void setContactCommonUtil(IContactCommonUtil contactCommonUtil) {
        // Stored in a static SocialUtils field, so it is shared by every instance.
        SocialUtils.mContactUtil = contactCommonUtil;
    }

    @Override
    public void setJobSchedulerCallback(
            IScheduleUpdateJobCallback schedulerCallback) {
        SocialUtils.setSchedulerCallback(schedulerCallback);
    }

    /**
     * Inner class, so it can call the enclosing instance's showInExternal when an email query
     * succeeds.
     */
    private class MyLIApiListener implements LIApiCallHelper.LIApiListener {
        private Context mContext = null;
        private IViewSocialProfileCallback mViewCallback = null;

        MyLIApiListener(Context context, IViewSocialProfileCallback viewCallback) {
            mContext = context;
            mViewCallback = viewCallback;
        }

        @Override
        public void onApiSuccess(JSONObject result) {
            LIApiCallHelper apiCallHelper = LIApiCallHelper.getInstance(mContext);
            // The code and uuid are recorded for performance even when no callback was given.
            int resultCode = apiCallHelper.getResponseCodeForSuccessful(result);
            String uuid = apiCallHelper.getUuidForSuccessful(result);
            String profileUrl =
                    LIResponseParser.getProfileUrlFromEmailQuery(result, mContext);
            PerformanceMonitor.getInstance().setQueryEmailEnd(resultCode, uuid);
            if (mViewCallback != null) {
                boolean hasShowed = false;
                // An empty or missing profile URL is reported as not shown without trying to open
                // anything.
                if (!TextUtils.isEmpty(profileUrl)) {
                    hasShowed = showInExternal(mContext, profileUrl);
                }
                if (hasShowed) {
                    mViewCallback.onSocialProfileShowed();
                } else {
                    mViewCallback.onSocialProfileNotShow();
                }
            }
        }

        @Override
        public void onApiError(VolleyError error) {
            HwLog.e(TAG, "queryLinkedInProfileUrlByEmail.onApiError, error");
            LIApiCallHelper apiCallHelper = LIApiCallHelper.getInstance(mContext);
            // Wraps the VolleyError because the helper's error extractors take an
            // ExecutionException.
            ExecutionException e = new ExecutionException(error);
            int resultCode = apiCallHelper.getResponseCodeForError(e);
            String uuid = apiCallHelper.getUuidForError(e);
            PerformanceMonitor.getInstance().setQueryEmailEnd(resultCode, uuid);
            if (mViewCallback != null) {
                // Every error is reported as not shown.
                mViewCallback.onSocialProfileNotShow();
            }
        }
    }
}
