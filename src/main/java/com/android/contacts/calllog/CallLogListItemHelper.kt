/*
 * Fills one call log row's views from a PhoneCallDetails: the encrypt icon, HD, VoLTE or VoWiFi
 * icon, SIM card badge, duration, date and the secondary call-back action. setPhoneCallDetails is
 * the entry point; it hands the main text to PhoneCallDetailsHelper and calls the private helpers
 * for each icon. Badge images and enabled flags sit in fields that only updateSimStates fills, so
 * it needs to run before rows are bound, or the badge stays hidden because mBothSimEnabled starts
 * false. setFlingMode controls whether the secondary action's content description is rebuilt
 * during binding.
 */
package com.android.contacts.calllog

import android.content.Context
import android.graphics.drawable.Drawable
import android.provider.CallLog.Calls
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import com.android.contacts.PhoneCallDetails
import com.android.contacts.PhoneCallDetailsHelper
import com.android.contacts.hap.CommonConstants
import com.android.contacts.hap.EmuiFeatureManager
import com.android.contacts.hap.sim.SimFactoryManager
import com.android.contacts.ims.ContactImsConfig
import com.android.contacts.util.HwLog
import com.android.contacts.util.ThemeUtils
import com.huawei.contacts.R

/**
 * State in the fields is shared by every row this instance binds, until the next updateSimStates
 * call changes it.
 */
class CallLogListItemHelper(
    private val mPhoneCallDetailsHelper: PhoneCallDetailsHelper,
    private val mPhoneNumberHelper: PhoneNumberHelper,
    private val mContext: Context
) {
    /**
     * Duration text size in pixels, read once in init and applied on each bind with
     * COMPLEX_UNIT_PX so it is not rescaled.
     */
    private val mCallLogDurationTextSize: Float
    /**
     * Badge drawable ids by subscription id: mSub1ImageRes for 0 or unknown, mSub2ImageRes for 1,
     * mSub3ImageRes for 2; each stays 0 until updateSimStates assigns it.
     */
    private var mSub1ImageRes: Int = 0
    private var mSub2ImageRes: Int = 0
    private var mSub3ImageRes: Int = 0
    /**
     * Whether the badge for that subscription is drawn enabled; reset to false and recomputed on
     * each updateSimStates.
     */
    private var mIsSub1Enabled: Boolean = false
    private var mIsSub2Enabled: Boolean = false
    private var mIsSub3Enabled: Boolean = false
    /**
     * When true, configureCallSecondaryAction skips building the content description.
     */
    private var mIsFling: Boolean = false
    /**
     * True only when both SIM cards are present and enabled; gates whether any card badge is
     * shown.
     */
    private var mBothSimEnabled: Boolean = false
    /**
     * Read once at construction, so a later change in dual-SIM mode is not seen by this instance.
     */
    private var isDualSimEnabled: Boolean = SimFactoryManager.isDualSim()
    /**
     * Selects which branch of updateSimStates assigns the images and flags; also read only once.
     */
    private val mSIMcombination: Int = SimFactoryManager.getSimCombination()

    init {
        val res = mContext.resources
        // Read through ThemeUtils with the current theme; the value is used as pixels.
        mCallLogDurationTextSize =
                ThemeUtils.getDimension(res, mContext.theme, 33620201)
    }

    /**
     * Affects only later binds; rows already bound keep their description.
     */
    fun setFlingMode(aIsFling: Boolean) {
        mIsFling = aIsFling
    }

    /**
     * Sets the call time and number type information for the specified call log item.
     * @param views the views to populate
     * @param details the details of a phone call needed to fill in the data
     */
    fun setPhoneCallDetails(views: CallLogListItemViews, details: PhoneCallDetails) {
        // Display encrypt icon if it's an encrypt call
        val encryptCallIcon = views.phoneCallDetailsViews.mEncryptCallView
        encryptCallIcon.visibility =
            if (details.isEncryptCall)
            {
                View.VISIBLE
            } else
            {
                View.GONE
            }
        // The low four bits of mHdType pick the icon; the subscription id is passed as the slot
        // for the IMS icon config.
        setHdIcon(views.phoneCallDetailsViews.mHdcallIcon, details.mHdType, details.subscriptionID)
        // The card badge is considered only on dual-SIM devices; otherwise this method leaves that
        // view untouched.
        if (isDualSimEnabled)
        {
               setDualSimCallImages(details.subscriptionID, views.phoneCallDetailsViews.mCardTypeImageView)
        }
        // Name, number and type text come from PhoneCallDetailsHelper; isNew, callId and the false
        // flag are passed straight through.
        mPhoneCallDetailsHelper.setPhoneCallDetails(views.phoneCallDetailsViews, details, details.isNew, details.callId, false)
        // update duration view data
        val durationTextView = views.durationTextView
        // The duration view is optional in the layout; when it is absent the duration is skipped.
        if (durationTextView != null) {
            durationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCallLogDurationTextSize)
            durationTextView.setText(details.callDuraion)
        }
        views.dateTextView.text = details.callDate

        // Only the first entry of callTypes decides whether a voicemail row counts as actionable.
        var canPlay = false
        if (details.callTypes[0] == Calls.VOICEMAIL_TYPE) {
            canPlay = true
        }
        // The action shows for any row with a number, for payphone, unknown or restricted
        // presentation, or for voicemail; an empty number with allowed presentation and a
        // non-voicemail type hides it.
        if (!TextUtils.isEmpty(details.number)
                || details.presentation == Calls.PRESENTATION_PAYPHONE
                || details.presentation == Calls.PRESENTATION_UNKNOWN
                || details.presentation == Calls.PRESENTATION_RESTRICTED
                || canPlay) {
            configureCallSecondaryAction(views, details)
        } else {
            // Do not show the secondary action button.
            views.secondaryActionView.visibility = View.GONE
        }
    }

    /**
     * Configure tag icon.
     * @param hdcallIcon the hdcall icon
     * @param hdType the hdtype
     * @param slotId the slotId
     */
    private fun setHdIcon(hdcallIcon: ImageView?, hdType: Int, slotId: Int) {
        // Nothing changes when the feature is off or the view is null, so the icon keeps whatever
        // state the layout or an earlier bind left.
        if (EmuiFeatureManager.isContactDialpadHdIconOn(mContext) && hdcallIcon != null) {
            // Only the low nibble counts: hdType 0x12 masks to 2 and takes the VoLTE branch; 0 and
            // values 6 to 15 hide the icon.
            when (hdType and 0xf) {
                0 -> hdcallIcon.visibility = View.GONE
                1 -> {
                    hdcallIcon.setImageResource(R.drawable.ic_contacts_calllog_hd)
                    hdcallIcon.contentDescription = mContext.getString(
                            R.string.content_description_hd_call)
                    val hdLp = hdcallIcon.layoutParams
                    hdLp.width = mContext.resources.getDimensionPixelSize(
                            R.dimen.call_log_hd_icon_width)
                    hdLp.height = mContext.resources.getDimensionPixelSize(
                            R.dimen.call_log_hd_icon_height)
                    hdcallIcon.layoutParams = hdLp
                    hdcallIcon.visibility = View.VISIBLE
                }
                2 -> {
                    // A non-null config string names a custom icon, and getVolteVowifiResDimens
                    // may then switch to the shared custom size.
                    val custVolteResStr = ContactImsConfig.getCalllogVolteConfig(slotId)
                    val volteCalllogResId = ContactImsConfig.getCalllogCustomVolteVowifiIconRes(
                                mContext, R.drawable.ic_contacts_calllog_volte, custVolteResStr)
                    hdcallIcon.setImageResource(volteCalllogResId)
                    hdcallIcon.contentDescription = mContext.getString(
                            R.string.content_description_volte_call)
                    // The default VoLTE size is set first and replaced only when a custom config's
                    // drawable is square.
                    val volteLp = hdcallIcon.layoutParams
                    // the width of volte need to adjust according to config value which bigger than
                    // this
                    volteLp.width = mContext.resources.getDimensionPixelSize(
                            R.dimen.call_log_volte_icon_width)
                    volteLp.height = mContext.resources.getDimensionPixelSize(
                            R.dimen.call_log_volte_icon_height)
                    val widthHeight = getVolteVowifiResDimens(volteLp.width, volteLp.height,
                            hdcallIcon, custVolteResStr)
                    volteLp.width = widthHeight[0]
                    volteLp.height = widthHeight[1]
                    hdcallIcon.layoutParams = volteLp
                    hdcallIcon.visibility = View.VISIBLE
                }
                3 -> {
                    val custVowifiResStr = ContactImsConfig.getCalllogVowifiConfig(slotId)
                    val vowifiCalllogResId = ContactImsConfig.getCalllogCustomVolteVowifiIconRes(
                                mContext, R.drawable.ic_contacts_calllog_vowifi, custVowifiResStr)
                    hdcallIcon.setImageResource(vowifiCalllogResId)
                    // The VoWiFi icon gets no spoken description, unlike the other branches.
                    hdcallIcon.contentDescription = null
                    val vowifiLp = hdcallIcon.layoutParams
                    vowifiLp.width = mContext.resources.getDimensionPixelSize(
                            R.dimen.call_log_vowifi_icon_width)
                    vowifiLp.height = mContext.resources.getDimensionPixelSize(
                            R.dimen.call_log_vowifi_icon_height)
                    val widthHeight = getVolteVowifiResDimens(vowifiLp.width, vowifiLp.height,
                            hdcallIcon, custVowifiResStr)
                    vowifiLp.width = widthHeight[0]
                    vowifiLp.height = widthHeight[1]
                    hdcallIcon.layoutParams = vowifiLp
                    hdcallIcon.visibility = View.VISIBLE
                }
                4 -> {
                    // Same size as the HD icon with a different drawable; case 5 repeats this with
                    // yet another drawable.
                    hdcallIcon.setImageResource(R.drawable.ic_contacts_calllog_wbhd)
                    hdcallIcon.contentDescription = mContext.getString(
                            R.string.content_description_hd_call)
                    val wbhdLp = hdcallIcon.layoutParams
                    wbhdLp.width = mContext.resources.getDimensionPixelSize(
                            R.dimen.call_log_hd_icon_width)
                    wbhdLp.height = mContext.resources.getDimensionPixelSize(
                            R.dimen.call_log_hd_icon_height)
                    hdcallIcon.layoutParams = wbhdLp
                    hdcallIcon.visibility = View.VISIBLE
                }

                5 -> {
                    hdcallIcon.setImageResource(R.drawable.ic_contacts_calllog_hdplus)
                    hdcallIcon.contentDescription = mContext.getString(
                        R.string.content_description_hd_call)
                    val wbhdLp = hdcallIcon.layoutParams
                    wbhdLp.width = mContext.resources.getDimensionPixelSize(
                        R.dimen.call_log_hd_icon_width)
                    wbhdLp.height = mContext.resources.getDimensionPixelSize(
                        R.dimen.call_log_hd_icon_height)
                    hdcallIcon.layoutParams = wbhdLp
                    hdcallIcon.visibility = View.VISIBLE
                }

                else -> hdcallIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Gets volte/vowifi resource's dimensions.
     * @param width the default width
     * @param height the default height
     * @param volteVowifiIconView the icon view holding the resource
     * @param volteVowifiConfigStr the custom icon config, or null if none
     * @return the width and height to use
     */
    private fun getVolteVowifiResDimens(
        width: Int,
        height: Int,
        volteVowifiIconView: ImageView,
        volteVowifiConfigStr: String?
    ): IntArray {
        // Starts from the defaults passed in and returns them unchanged when there is no custom
        // config.
        val widthHeight = intArrayOf(width, height)
        if (volteVowifiConfigStr != null)
        {
            // Reads the drawable just set by setImageResource, so callers must set the image
            // before calling this.
            val volteVowifiLp: Drawable = volteVowifiIconView.drawable
            // A square drawable, e.g. 48 by 48 minimum size, gets the shared custom dimens; a
            // non-square one keeps the caller's defaults.
            if (volteVowifiLp.minimumWidth == volteVowifiLp.minimumHeight)
            {
                widthHeight[0] = mContext.resources.getDimensionPixelSize(
                        R.dimen.call_log_volte_wowifi_icon_width)
                widthHeight[1] = mContext.resources.getDimensionPixelSize(
                        R.dimen.call_log_volte_wowifi_icon_height)
            }
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i("CallLogListItemHelper", ("Get ims resources dimens for widthHeight: "
                        + widthHeight[0] + " and " + widthHeight[1]))
            }
        }
        return widthHeight
    }

    /**
     * Hides the badge unless both cards are enabled, so a phone with one usable card shows no
     * badge.
     */
    private fun setDualSimCallImages(subscriptionID: Int, cardTypeImageView: ImageView?) {
        if (cardTypeImageView != null) {
            if (mBothSimEnabled) {
                setCallImages(subscriptionID, cardTypeImageView)
            } else {
                cardTypeImageView.visibility = View.GONE
            }
        }
    }

    private fun setCallImages(subscriptionID: Int, cardTypeImageView: ImageView) {
        var resId = 0
        var isSubEnabled: Boolean = false
        // Subscription 1 maps to the second badge and 2 to the third; any other id, including 0
        // and negatives, falls to the first.
        if (subscriptionID == 1) {
            resId = mSub2ImageRes
            isSubEnabled = mIsSub2Enabled
        } else if (subscriptionID == 2) {
            resId = mSub3ImageRes
            isSubEnabled = mIsSub3Enabled
        } else {
            // first or unknown subscription
            resId = mSub1ImageRes
            isSubEnabled = mIsSub1Enabled
            HwLog.w("CallLogListItemHelper", "Unknown or sub1 subscription id: $subscriptionID")
        }
        cardTypeImageView.setImageResource(resId)
        cardTypeImageView.visibility = View.VISIBLE
        cardTypeImageView.contentDescription = getCardTypeContentDescription(resId)
        // A disabled badge marks a card that updateSimStates found unusable for calling back right
        // now.
        cardTypeImageView.isEnabled = isSubEnabled
    }
    /**
     * Only the two SIM drawables have descriptions; any other id, including 0 before
     * updateSimStates, yields an empty string.
     */
    private fun getCardTypeContentDescription(resId: Int): String {
        return when (resId) {
            R.drawable.stat_sys_sim1 -> mContext.getString(R.string.str_filter_sim1)
            R.drawable.stat_sys_sim2 -> mContext.getString(R.string.str_filter_sim2)
            else -> ""
        }
    }

    /*
     * Shows the secondary action view and, unless the list is flinging, sets its
     * content description.
     */
    private fun configureCallSecondaryAction(views: CallLogListItemViews, details: PhoneCallDetails?) {
        // Visibility is set explicitly in both branches of setPhoneCallDetails, so a view hidden
        // by an earlier bind becomes visible again.
        views.secondaryActionView.visibility = View.VISIBLE
        // While flinging, the description is left as it was and the string formatting is skipped.
        if (!mIsFling && details != null) {
            views.secondaryActionView.contentDescription = getCallActionDescription(details)
        }
    }

    /**
     * Returns the call back action description.
     */
    private fun getCallActionDescription(details: PhoneCallDetails?): CharSequence {
        if (details == null) {
            return ""
        }
        // Prefers the contact name; otherwise PhoneNumberHelper builds a display form from
        // presentation, post-dial digits and voicemail status.
        val nameOrNumber = if (!TextUtils.isEmpty(details.name)) {
            details.name
        } else {
            mPhoneNumberHelper.getDisplayNumber(details.number,
                    details.presentation, details.formattedNumber,
                    details.postDialDigits, details.isVoicemailNumber)
        }
        // Formats the chosen name or number into the viewContactTitle string.
        return mContext.resources.getString(R.string.viewContactTitle, nameOrNumber)
    }

    fun updateSimStates() {
        // A card counts as usable only if present and enabled; slot 0 is checked for SIM1 and slot
        // 1 for SIM2.
        var sim1Enabled = (SimFactoryManager.isSIM1CardPresent()
                 && SimFactoryManager.isSimEnabled(0))
        var sim2Enabled = (SimFactoryManager.isSIM2CardPresent()
                 && SimFactoryManager.isSimEnabled(1))
        mBothSimEnabled = sim1Enabled && sim2Enabled
        var sim1CallStateIdle = true
        var sim2CallStateIdle = true

        // With the DSDA config both idle flags stay true, so a call on one card does not disable
        // the other.
        if (!CommonConstants.IS_RO_CONFIG_HW_DSDA) {
            sim1CallStateIdle = !SimFactoryManager.phoneIsOffhook(0)
            sim2CallStateIdle = !SimFactoryManager.phoneIsOffhook(1)
        }

        // one card can't be used for call back while the other card is in a call
        sim1Enabled = sim1Enabled && sim2CallStateIdle
        sim2Enabled = sim2Enabled && sim1CallStateIdle
        // Flags are cleared first, so a combination matching no branch leaves every badge
        // disabled.
        mIsSub1Enabled = false
        mIsSub2Enabled = false
        mIsSub3Enabled = false // three cards

        // judge sim1 sim2 image according to the sim cards combination
        if (mSIMcombination == 4 || mSIMcombination == 1 || mSIMcombination == 3) {
            mSub1ImageRes = R.drawable.stat_sys_sim1
            mSub2ImageRes = R.drawable.stat_sys_sim2
            if (sim1Enabled) {
                mIsSub1Enabled = true
            }
            if (sim2Enabled) {
                mIsSub2Enabled = true
            }
        } else if (mSIMcombination == 2) {
            // For combination 2 the image and flag setup depends on the subscription id slot 0
            // reports.
            val slot0SubscriptionId = SimFactoryManager.getSubscriptionIdBasedOnSlot(0)
            // Slot 0 reporting 1: sim1Enabled sets the subscription 2 flag, whose badge shows the
            // SIM2 drawable.
            if (slot0SubscriptionId == 1) {
                mSub1ImageRes = R.drawable.stat_sys_sim1
                mSub2ImageRes = R.drawable.stat_sys_sim2
                mSub3ImageRes = R.drawable.stat_sys_sim2
                if (sim1Enabled) {
                    mIsSub3Enabled = true
                }
            } else if (SimFactoryManager.getSubscriptionIdBasedOnSlot(0) == 0) {
                mSub1ImageRes = R.drawable.stat_sys_sim1
                mSub2ImageRes = R.drawable.stat_sys_sim2
                mSub3ImageRes = R.drawable.stat_sys_sim2
                if (sim1Enabled) {
                    mIsSub1Enabled = true
                }
                if (sim2Enabled) {
                    mIsSub2Enabled = true
                }
            } else if (SimFactoryManager.getSubscriptionIdBasedOnSlot(0) == -1) {
                mSub1ImageRes = R.drawable.stat_sys_sim1
                mSub2ImageRes = R.drawable.stat_sys_sim2
                mSub3ImageRes = R.drawable.stat_sys_sim2
                if (sim2Enabled) {
                    mIsSub2Enabled = true
                }
            } else if (mBothSimEnabled) {
                mSub1ImageRes = R.drawable.stat_sys_sim1
                mSub2ImageRes = R.drawable.stat_sys_sim2
            }
        }
    }

    companion object
}
