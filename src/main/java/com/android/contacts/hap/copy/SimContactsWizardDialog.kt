/*
 * Shows one of two SIM-contact wizard dialogs. The companion's show functions store a string in
 * the fragment arguments and pass the fragment to CommonUtilMethods.showFragment; onCreateDialog
 * reads that string to choose the dialog. The import prompt's positive button starts
 * ImportSimContactsAsyncTask. Its negative button records the loaded cards' ICCIDs in
 * device-protected preferences and sets a tip flag. The notice dialog shows a message with a
 * clickable path span and is kept in mNoticeWizardDialog, so onClickSpan can close it before
 * opening ManageContactsActivity.
 */
package com.android.contacts.hap.copy

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.android.contacts.activities.contains
import com.android.contacts.format.ClickLinkMovementMethod
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.hap.sim.SimFactoryManager
import com.android.contacts.hap.utils.ImmersionUtils
import com.android.contacts.interactions.ManageContactsActivity
import com.android.contacts.statistical.MainUsageReport
import com.android.contacts.util.ActivityStartHelper
import com.android.contacts.util.AsyncTaskExecutors
import com.android.contacts.util.HwLog
import com.android.contacts.util.SharePreferenceUtil
import com.huawei.contacts.R
import org.jetbrains.anko.dimen
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class SimContactsWizardDialog : DialogFragment() {
    /**
     * Set only when the notice variant is built; it stays null for the import variant, so the
     * dismiss in onClickSpan does nothing there.
     */
    private var mNoticeWizardDialog: Dialog? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Null when no arguments were set, which leads to the else branch below.
        val tag: String? = arguments?.getString(TAG_WIZARD_DIALOG)
        val dialog: Dialog =
                when (tag) {
                    IMPORT_WIZARD_DIALOG -> {
                        createImportWizardDialog()
                    }
                    NOTICE_WIZARD_DIALOG -> {
                        mNoticeWizardDialog = createNoticeWizardDialog()
                        mNoticeWizardDialog!!
                    }
                    else -> {
                        // Fallback for a missing or unrecognised tag: DialogFragment's default
                        // dialog, which still gets the key listener below.
                        super.onCreateDialog(savedInstanceState)
                    }
                }
        // The listener returns false for every key other than BACK, so those keys keep their
        // default handling; BACK is consumed in whichever variant was built.
        dialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK // Consume BACK so it does not dismiss the dialog.
        }
        return dialog
    }

    override fun onDestroy() {
        // The state-loss-tolerant dismiss does not throw if the fragment's state has already been
        // saved when it is destroyed.
        dismissAllowingStateLoss()
        super.onDestroy()
    }

    private fun createImportWizardDialog(): Dialog {
        return AlertDialog.Builder(context, 33948078)
            .setTitle(R.string.import_sim_contacts)
            .setMessage(R.string.import_sim_contacts_wizard_content)
            .setPositiveButton(R.string.title_prefs_cat_import) { _, _ ->
                MainUsageReport.report(1012)
                // context!! throws if the fragment is no longer attached when the button fires;
                // Int.MAX_VALUE is the task's single execute argument.
                ImportSimContactsAsyncTask(context!!).executeOnExecutor(
                        AsyncTaskExecutors.THREAD_POOL_EXECUTOR, Int.MAX_VALUE)
            }
            .setNegativeButton(R.string.remind_me_later) { _, _ ->
                markIgnoreContactsIccid(context!!)
                // Written after the ICCIDs are marked; if the preferences are null, the safe-call
                // chain writes nothing.
                SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
                    ?.edit()?.putBoolean("key_should_show_import_tip", true)?.apply()
            }
            .create()
    }

    private fun createNoticeWizardDialog(): Dialog {
        // The notice view is built eagerly here, so context must be non-null when the dialog is
        // created.
        return AlertDialog.Builder(context)
            .setTitle(R.string.import_notice_wizard_title)
            .setView(createImportNoticeView(context!!))
            .setPositiveButton(R.string.contact_known_button_text, null).create()
    }

    private fun createImportNoticeView(context: Context): LinearLayout {
        return context.verticalLayout {
            setPaddingRelative(dimen(34472217), paddingTop,
                    dimen(34472217), paddingBottom)

            // step tip description
            textView {
                // This string is inserted into the message, then located again so that only its
                // characters become clickable.
                val spanStr = context.getString(R.string.import_sim_card_guide_toast_path)
                val importNoticeStr = String.format(
                        context.getString(R.string.import_sim_card_guide_msg),
                        spanStr)

                // Uses the last occurrence, so earlier text that happens to match is not linked.
                // Example: a message "Go to %s now" with spanStr "Settings" becomes "Go to
                // Settings now", giving start=6 and end=14.
                val start = importNoticeStr.lastIndexOf(spanStr)
                val end = start + spanStr.length
                textColor = context.getColor(33882487)
                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(34472234))
                // start is -1 when the path is not found, and start equals end when spanStr is
                // empty; either case shows plain unlinked text.
                if (start < 0 || start >= end || end > importNoticeStr.length) {
                    text = importNoticeStr
                } else {
                    val spannableString = SpannableString(importNoticeStr)
                    spannableString.setSpan(PathClickableSpan(context), start, end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    text = spannableString
                    isClickable = true
                    isFocusable = false
                    isLongClickable = false
                    ClickLinkMovementMethod.INSTANCE.updateUpDownColor(context)
                    movementMethod = ClickLinkMovementMethod.INSTANCE
                    // With TalkBack on, a tap anywhere on the text opens the path target, not only
                    // a tap on the span. Otherwise only span taps act, through the movement
                    // method.
                    setOnClickListener {
                        if (CommonUtilMethods.isTalkBackEnabled(context)) {
                            onClickSpan(context)
                        }
                    }
                }
            }
        }
    }

    private fun markIgnoreContactsIccid(context: Context) {
        val sp = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
        if (sp != null) {
            // Only slots whose SIM loading has finished are marked; the rest are skipped without
            // logging.
            for (slotId in getLoadedSimCardList()) {
                if (SimFactoryManager.isSimLoadingFinished(slotId)) {
                    val iccid = SimFactoryManager.getCardIccid(context, slotId)
                    if (iccid != null) {
                        addIccidToIgnoreSimContacts(sp, iccid)
                    } else {
                        HwLog.w("ImportSimContactsHelper", "Failed to mark ignored card: $slotId "
                                + "due to iccid is NULL")
                    }
                }
            }
        } else {
            HwLog.w("ImportSimContactsHelper",
                    "Failed to markIgnoreContactsIccid due to SharePreferences is NULL")
        }
    }

    private fun addIccidToIgnoreSimContacts(sharedPreferences: SharedPreferences, iccid: String) {
        val iccidIgnoreSimContactsArray =
            createIccidJsonArray(sharedPreferences, "iccid_ignore_contacts")
        // An ICCID already in the array is neither added again nor rewritten. Otherwise
        // removeExceedIccids runs before the new entry is appended, and the whole array is saved
        // back as its JSON string.
        if (!iccidIgnoreSimContactsArray.contains(iccid)) {
            removeExceedIccids(iccidIgnoreSimContactsArray)
            iccidIgnoreSimContactsArray.put(iccid)
            sharedPreferences.edit()
                .putString("iccid_ignore_contacts", iccidIgnoreSimContactsArray.toString())
                ?.apply()
        }
    }

    internal fun onClickSpan(context: Context) {
        // Closes the notice before the activity starts; MainUsageReport is called only after the
        // start request.
        mNoticeWizardDialog?.dismiss()
        val intent = Intent(context, ManageContactsActivity::class.java)
        ActivityStartHelper.startActivity(context, intent)
        MainUsageReport.report(1015)
    }

    private
    /**
     * Declared inner so onClick can reach the enclosing fragment's onClickSpan and its stored
     * dialog.
     */
    inner class PathClickableSpan(private val mContext: Context) : ClickableSpan() {
        override fun onClick(widget: View) {
            onClickSpan(mContext)
        }

        override fun updateDrawState(textPaint: TextPaint) {
            super.updateDrawState(textPaint)
            textPaint?.run {
                /* to change the font color */
                var color = ImmersionUtils.getControlColor(mContext.resources)
                // A control colour of 0 is treated as unset and replaced by the theme's highlight
                // colour.
                if (color == 0) {
                    color = mContext.resources
                            .getColor(R.color.attr_color_control_highlight, mContext.theme)
                }
                this.setColor(color)
                /* this code block will delete the font underline */
                this.isUnderlineText = false
                // Together with the disabled underline, this gives the link its look: the control
                // colour and a medium-weight sans-serif face.
                this.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            }
        }
    }

    companion object {

        private const val TAG_WIZARD_DIALOG = "tag_wizard_dialog"

        private const val IMPORT_WIZARD_DIALOG = "SimContactsWizardDialog"

        private const val NOTICE_WIZARD_DIALOG = "NoticeWizardDialog"

        /**
         * The fragment tag passed to showFragment is the same string as the argument value that
         * selects the variant.
         */
        fun showImportWizard(fragmentManager: FragmentManager) {
            val importWizardDialog = SimContactsWizardDialog()
            val bundle = Bundle()
            bundle.putString(TAG_WIZARD_DIALOG, IMPORT_WIZARD_DIALOG)
            importWizardDialog.arguments = bundle
            CommonUtilMethods.showFragment(fragmentManager, importWizardDialog,
                    IMPORT_WIZARD_DIALOG)
        }

        fun showNoticeWizard(fragmentManager: FragmentManager?) {
            // With no manager, only a warning is logged and no fragment is created.
            if (fragmentManager == null) {
                HwLog.w(NOTICE_WIZARD_DIALOG,
                        "Failed to showNoticeWizard due to fragmentManager is NULL.")
                return
            }
            val noticeWizard = SimContactsWizardDialog()
            val bundle = Bundle()
            bundle.putString(TAG_WIZARD_DIALOG, NOTICE_WIZARD_DIALOG)
            noticeWizard.arguments = bundle
            CommonUtilMethods.showFragment(fragmentManager, noticeWizard, NOTICE_WIZARD_DIALOG)
        }
    }
}
