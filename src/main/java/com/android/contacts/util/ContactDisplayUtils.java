/*
 * Static helpers that turn contact data and feature flags into what a screen shows. Numeric phone
 * types become call or SMS label resource ids through two private lookup enums. Several set...Tips
 * methods fill the content, hint, cancel and allow views of a prompt with strings chosen by
 * feature checks. The rest trim highlighted text with ellipses, split text into word and email
 * tokens, map a flag to a truncation mode and set an account icon's content description. The only
 * shared state is the static name display order and the ellipsis string, and no method has to be
 * called before another.
 */
package com.android.contacts.util;

import android.content.Context;
import android.content.res.Resources;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.contacts.hap.ContactsDeletedTips;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.google.common.collect.Lists;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactDisplayUtils {
    private static final String TAG = ContactDisplayUtils.class.getSimpleName();
    /**
     * Process-wide value returned as-is by getNameDisplayOrder; it starts at 1 and then holds
     * whatever the last setNameDisplayOrder call stored, with no range check.
     */
    private static int sNameDisplayOrder = 1;
    /**
     * Single-character ellipsis that setSpannable puts before and/or after a trimmed excerpt.
     */
    private static String sEllipsis = "…";
    /**
     * Each match is either an email-shaped token (local part, @, one or more dot-terminated domain
     * labels, then a 2 to 4 letter suffix) or, failing that, a run of word characters. The email
     * branch is tried first, so an address is kept whole instead of being split at @ and the dots.
     */
    private static final Pattern SPLIT_PATTERN = Pattern.compile(
            "([\\w-\\.]+)@((?:[\\w]+\\.)+)([a-zA-Z]{2,4})|[\\w]+");

    /**
     * Maps each numeric phone type, matching ContactsContract Phone.TYPE_HOME = 1 through
     * Phone.TYPE_MMS = 20, to its call-action label; getPhoneLabelResourceId scans these constants
     * in declaration order.
     */
    private enum PhoneLabel {
        /** Call home **/
        CALL_HOME(1, R.string.call_home),

        /** Call mobile **/
        CALL_MOBILE(2, R.string.call_mobile),

        /** Call work **/
        CALL_WORK(3, R.string.call_work),

        /** Call fax work **/
        CALL_FAX_WORK(4, R.string.call_fax_work),

        /** Call fax home **/
        CALL_FAX_HOME(5, R.string.call_fax_home),

        /** Call pager **/
        CALL_PAGER(6, R.string.call_pager),

        /** Call other **/
        CALL_OTHER(7, R.string.call_other),

        /** Call callback **/
        CALL_CALLBACK(8, R.string.call_callback),

        /** Call car **/
        CALL_CAR(9, R.string.call_car),

        /** Call company main **/
        CALL_COMPANY_MAIN(10, R.string.call_company_main),

        /** Call isdn **/
        CALL_ISDN(11, R.string.call_isdn),

        /** Call main **/
        CALL_MAIN(12, R.string.call_main),

        /** Call other fax **/
        CALL_OTHER_FAX(13, R.string.call_other_fax),

        /** Call radio **/
        CALL_RADIO(14, R.string.call_radio),

        /** Call telex **/
        CALL_TELEX(15, R.string.call_telex),

        /** Call tty tdd **/
        CALL_TTY_TDD(16, R.string.call_tty_tdd),

        /** Call work mobile **/
        CALL_WORK_MOBILE(17, R.string.call_work_mobile),

        /** Call work pager **/
        CALL_WORK_PAGER(18, R.string.call_work_pager),

        /**Call assistant **/
        CALL_ASSISTANT(19, R.string.call_assistant),

        /** Call mms **/
        CALL_MMS(20, R.string.call_mms);

        private final int mType;
        private final int mResId;

        PhoneLabel(int type, int resId) {
            mType = type;
            mResId = resId;
        }

        public int getType() {
            return mType;
        }

        public int getResId() {
            return mResId;
        }
    }

    /**
     * Same type codes as PhoneLabel, mapped to SMS-action labels for getSmsLabelResourceId.
     */
    private enum SmsLabel {
        /** Sms home **/
        SMS_HOME(1, R.string.sms_home),

        /** Sms mobile **/
        SMS_MOBILE(2, R.string.sms_mobile),

        /** Sms work **/
        SMS_WORK(3, R.string.sms_work),

        /** Sms fax work **/
        SMS_FAX_WORK(4, R.string.sms_fax_work),

        /** Sms fax home **/
        SNS_FAX_HOME(5, R.string.sms_fax_home),

        /** Sms pager **/
        SMS_PAGER(6, R.string.sms_pager),

        /** Sms other **/
        SMS_OTHER(7, R.string.sms_other),

        /** Sms callback **/
        SMS_CALLBACK(8, R.string.sms_callback),

        /** Sms car **/
        SMS_CAR(9, R.string.sms_car),

        /** Sms company main **/
        SMS_COMPANY_MAIN(10, R.string.sms_company_main),

        /** Sms isdn **/
        SMS_ISDN(11, R.string.sms_isdn),

        /** Sms main **/
        SMS_MAIN(12, R.string.sms_main),

        /** Sms other fax **/
        SMS_OTHER_FAX(13, R.string.sms_other_fax),

        /** Sms radio **/
        SMS_RADIO(14, R.string.sms_radio),

        /** Sms telex **/
        SMS_TELEX(15, R.string.sms_telex),

        /** Sms tty tdd **/
        SMS_TTY_TDD(16, R.string.sms_tty_tdd),

        /** Sms work mobile **/
        SMS_WORK_MOBILE(17, R.string.sms_work_mobile),

        /** Sms work pager **/
        SMS_WORK_PAGER(18, R.string.sms_work_pager),

        /**Sms assistant **/
        SMS_ASSISTANT(19, R.string.sms_assistant),

        /** Sms mms **/
        SMS_MMS(20, R.string.sms_mms);

        private final int mType;
        private final int mResId;

        SmsLabel(int type, int resId) {
            mType = type;
            mResId = resId;
        }

        public int getType() {
            return mType;
        }

        public int getResId() {
            return mResId;
        }
    }

    public static boolean isSimpleDisplayMode() {
       return EmuiFeatureManager.isSimpleDisplayMode();
    }

    /**
     * True for Phone.TYPE_CUSTOM (0) and Phone.TYPE_ASSISTANT (19); type must not be null, because
     * both comparisons unbox it.
     */
    public static boolean isCustomPhoneType(final Integer type) {
        return (type == Phone.TYPE_CUSTOM || type == Phone.TYPE_ASSISTANT);
    }

    public static int getNameDisplayOrder() {
        return sNameDisplayOrder;
    }

    public static void setNameDisplayOrder(final int nameDisplayOrder) {
        sNameDisplayOrder = nameDisplayOrder;
    }

    /**
     * Null maps to the call-other label, a type found in PhoneLabel maps to its own label, and any
     * other value maps to call-custom. For example, 2 gives R.string.call_mobile, while 0
     * (Phone.TYPE_CUSTOM) or 21 fall through the loop and give R.string.call_custom.
     */
    public static int getPhoneLabelResourceId(final Integer type) {
        if (type != null) {
            for (final PhoneLabel label : PhoneLabel.values()) {
                if (type == label.getType()) {
                    return label.getResId();
                }
            }
        } else {
            return R.string.call_other;
        }
        return R.string.call_custom;
    }

    /**
     * Same lookup as getPhoneLabelResourceId, but over SmsLabel: null gives sms_other, 1 to 20
     * give their SMS label, and anything else gives sms_custom.
     */
    public static int getSmsLabelResourceId(final Integer type) {
        if (type != null) {
            for (final SmsLabel label : SmsLabel.values()) {
                if (type == label.getType()) {
                    return label.getResId();
                }
            }
        } else {
            return R.string.sms_other;
        }
        return R.string.sms_custom;
    }

    /**
     * Like the other set...Tips methods, this only sets text on the views passed in, so every view
     * must be non-null.
     */
    public static void setCalendarTips(TextView content, TextView cancel, TextView allow) {
        content.setText(R.string.contact_pass_birthday_to_calendar_new);
        cancel.setText(R.string.cancel_pass_birthday_to_calendar);
        allow.setText(R.string.allow_pass_birthday_to_calendar);
    }

    /**
     * Shows the hint row. It picks the merged-settings wording when the feature manager reports
     * the auto-update settings merge for this context, and otherwise the plain WLAN auto-update
     * wording; the cancel and allow labels are the same in both cases.
     */
    public static void setAutoUpdateTips(Context context, TextView content, TextView hint,
                                       TextView cancel, TextView allow) {
        hint.setVisibility(View.VISIBLE);
        if (EmuiFeatureManager.isSupportAutoUpdateSettingsMerge(context)){
            hint.setText(R.string.contacts_auto_update_wlan_hint);
            content.setText(R.string.contacts_auto_update_wlan_content);
        } else {
            hint.setText(R.string.auto_update_wlan_hint);
            content.setText(R.string.auto_update_wlan_content);
        }
        cancel.setText(R.string.cancel_pass_birthday_to_calendar);
        allow.setText(R.string.open);
    }

    public static void setSyncContactEnable(TextView content, TextView cancel, TextView allow) {
        content.setText(R.string.tip_sync_contact);
        cancel.setText(R.string.cancel_pass_birthday_to_calendar);
        allow.setText(R.string.open);
    }

    public static void setSyncContactCloudSpaceFullTips(TextView content, TextView cancel,
                                                      TextView allow) {
        content.setText(R.string.tip_sync_contact_cloud_full);
        cancel.setText(R.string.cancel_pass_birthday_to_calendar);
        cancel.setText(R.string.tip_sync_contact_no_more_reminders);
        allow.setText(R.string.tip_sync_contact_upgrade_cloud);
    }

    /**
     * Builds the message by substituting the settings, organize-contacts and recycle strings, in
     * that order, into the three placeholders of the template. Locale.ROOT keeps the formatting
     * independent of the device locale. The cancel label is blanked, so only the allow action
     * shows text.
     */
    public static void setDeleteHiDiskTips(Context context, TextView content, TextView cancel,
                                        TextView allow) {
        final String deleteByHiDiskHint = String.format(Locale.ROOT,
                context.getString(R.string.contact_data_delete_by_hidisk_hint_with_param),
                context.getString(R.string.contact_menu_settings),
                context.getString(R.string.contacts_organize_contacts),
                context.getString(R.string.contacts_recycle));
        content.setText(deleteByHiDiskHint);
        cancel.setText("");
        allow.setText(R.string.cancel_contact_data_delete_hint);
    }

    public static void setDeleteThreePartyTips(final Context context, TextView content,
                                               TextView cancel, TextView allow) {
        // Stays empty when no third-party app name is found, so the template then receives an
        // empty string for its placeholder.
        final StringBuilder threePartyAppBuilder = new StringBuilder();
        final String appName = ContactsDeletedTips.getThreePartyAppName(context);
        if (appName != null) {
            // Wrap the app name in left-to-right embedding / pop directional formatting marks
            threePartyAppBuilder.append('\u202a');
            threePartyAppBuilder.append(appName);
            threePartyAppBuilder.append('\u202c');
        }

        content.setText(String.format(Locale.ROOT,
                context.getString(R.string.contact_data_delete_by_threeparty_hint),
                threePartyAppBuilder.toString()));
        cancel.setText("");
        allow.setText(R.string.cancel_contact_data_delete_hint);
    }

    /**
     * Unlike the other prompts, this one also forces the cancel view visible, alongside the hint.
     */
    public static void setImportSimContactsTips(TextView content, TextView hint, TextView cancel,
                                             TextView allow) {
        content.setText(R.string.import_sim_contacts);
        hint.setText(R.string.sim_contacts_available_after_import);
        hint.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.VISIBLE);
        cancel.setText(R.string.cancel_pass_birthday_to_calendar);
        allow.setText(R.string.title_prefs_cat_import);
    }

    /**
     * The allow label comes from HiCallUtils, which picks the guidance button resource for this
     * context.
     */
    public static void setEnableHiCallTips(Context context, TextView content, TextView hint,
                                       TextView cancel, TextView allow) {
        content.setText(R.string.hicall_enable_prompt_tips_title);
        hint.setVisibility(View.VISIBLE);
        hint.setText(R.string.hicall_enable_prompt_tips_content);
        cancel.setText(R.string.cancel_pass_birthday_to_calendar);
        allow.setText(HiCallUtils.Companion.getGuidanceButtonResId(context));
    }

    /**
     * Same view layout as setEnableHiCallTips, but with upgrade wording and a no-thanks cancel
     * label.
     */
    public static void setEnableMeeTimeHiCallTips(Context context, TextView content,
                                          TextView hint, TextView cancel, TextView allow) {

        content.setText(R.string.hicall_upgrade_prompt_tips_title2
                );
        hint.setVisibility(View.VISIBLE);
        hint.setText(R.string.hicall_upgrade_prompt_tips_content2);
        cancel.setText(R.string.hicall_no_thanks);
        allow.setText(HiCallUtils.Companion.getGuidanceButtonResId(context));
    }

    public static void setExperienceHiCallTips(TextView content, TextView hint,
                                       TextView cancel, TextView allow) {
        content.setText(R.string.hicall_upgrade_prompt_tips_title2);
        hint.setVisibility(View.VISIBLE);
        hint.setText(R.string.hicall_upgrade_prompt_tips_content3);
        cancel.setText(R.string.hicall_no_thanks);
        allow.setText(R.string.hicall_user_profile_guidence_experience_now);
    }

    /**
     * The hint wording depends on whether MeetimeFeatureManager reports message support for the
     * application context; the two cases use different dialog content strings.
     */
    public static void setUpgradeHiCallTips(Context context, TextView content, TextView hint,
                                            TextView cancel, TextView allow) {
        content.setText(R.string.hicall_upgrade_prompt_tips_title2);
        hint.setVisibility(View.VISIBLE);
        if (MeetimeFeatureManager.isSupportMessageFeature(context.getApplicationContext())) {
            hint.setText(R.string.hicall_upgrade_dialog_content3);
        } else {
            hint.setText(R.string.hicall_upgrade_dialog_content_abroad);
        }
        cancel.setText(R.string.hicall_known);
        allow.setText(R.string.hicall_user_profile_guidence_experience_now);
    }

    /**
     * Always shows the image and the hint. The default branch keeps whatever image the ImageView
     * already has; only when isHonorThemeSupport is true is the image replaced, together with both
     * text strings.
     */
    public static void setHiVoiceTips(TextView contentTextView, TextView hint,
                                      TextView cancel, TextView allow, ImageView hiVoice) {
        hiVoice.setVisibility(View.VISIBLE);
        hint.setVisibility(View.VISIBLE);
        if (!EmuiFeatureManager.isHonorThemeSupport()) {
            contentTextView.setText(R.string.hivoice_call_with_celia_title);
            hint.setText(R.string.hivoice_call_with_celia_hint);
        } else {
            contentTextView.setText(R.string.hivoice_call_with_yoyo_title);
            hint.setText(R.string.hivoice_call_with_yoyo_hint);
            hiVoice.setImageResource(R.drawable.honor_img_contact_person_speech);
        }

        cancel.setText(R.string.hicall_no_thanks);
        allow.setText(R.string.hivoice_try);
    }

    /**
     * Shows fullText[start, end) with an ellipsis prefix when the excerpt does not start at 0, and
     * an ellipsis suffix when end differs from bodyLength. For example, with bodyLength 50, start
     * 10 and end 30, the view shows "…" plus characters 10 to 29 plus "…"; with start 0 and end 50
     * it shows the whole text. start and end must be valid for subSequence, and a null view or
     * null text makes the call a no-op.
     */
    public static void setSpannable(
            final TextView textView, final SpannedString fullText,
            final int start, final int end, final int bodyLength) {

        if ((textView == null) || (fullText == null)) {
            return ;
        }

        final SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(start == 0 ? "" : sEllipsis);
        spannable.append(fullText.subSequence(start, end));
        spannable.append(end == bodyLength ? "" : sEllipsis);

        textView.setText(spannable);
    }

    /**
     * True only when the view's current text is non-empty and is a SpannedString instance; a null
     * view, empty text, a plain String or another Spanned type all give false.
     */
    public static boolean isHasHighlightedText(final TextView textView) {

        if (textView != null) {
            final CharSequence text = textView.getText();

            if (!TextUtils.isEmpty(text)) {
                return (text instanceof SpannedString);
            }
        }

        return false;
    }

    public static List<String> getSplit(final String content) {
        final Matcher matcher = SPLIT_PATTERN.matcher(content);
        final ArrayList<String> tokens = Lists.newArrayList();

        while (matcher.find()) {
            tokens.add(matcher.group());
        }

        return tokens;
    }

    /**
     * Flag 1 gives START; 0 and any other value give END.
     */
    public static TruncateAt getTextEllipsis(final int textEllipsisFlag) {
        TruncateAt textEllipsisResult;
        switch (textEllipsisFlag) {
            case 0:
                textEllipsisResult = TruncateAt.END;
                break;
            case 1:
                textEllipsisResult = TruncateAt.START;
                break;
            default:
                textEllipsisResult = TruncateAt.END;
                break;
        }
        return textEllipsisResult;
    }

    /**
     * Returns early when context or icon is null, but accountName is dereferenced and must not be
     * null. The contacts-title string becomes its own description. Any other name is looked up in
     * the package white list, and the account-name entry at the same index becomes the
     * description, so both arrays must be index-aligned and the second must be at least as long as
     * the first. A name that matches no entry leaves the description unchanged.
     */
    public static void setAccountNameContentDescription(final Context context, final ImageView accountIcon,
                                                        final String accountName) {
        if (context == null || accountIcon == null) {
            return;
        }
        final Resources res = context.getResources();
        if (!accountName.equals(res.getString(R.string.contacts_title_menu))) {
            final String[] whiteListPackageName = res.getStringArray(R.array.account_type_white_list);
            final String[] whiteListAccountName = res.getStringArray(R.array.account_name_type_white_list);
            for (int accountIdIndex = 0; accountIdIndex < whiteListPackageName.length; accountIdIndex++) {
                if (accountName.equals(whiteListPackageName[accountIdIndex])) {
                    accountIcon.setContentDescription(whiteListAccountName[accountIdIndex]);
                    return;
                }
            }
        } else {
            accountIcon.setContentDescription(res.getString(R.string.contacts_title_menu));
        }
    }
}
