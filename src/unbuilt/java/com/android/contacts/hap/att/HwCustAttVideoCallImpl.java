/*
 * Shows a one-time notice about video calling, with a description page and a service-details page
 * held in a ViewSwitcher, and records in system settings that the user has seen it.
 * checkAndShowAttVideoCallDialog gates on the contact-detail key, while
 * checkAndShowAttVideoCallDialogOnTabChange gates on the dialer key and the current tab. The
 * dialog is built once and cached, and later calls resync its checkbox and page from
 * mDoNotShowAgain and mCurrentDisplayedChild. Those two fields survive rotation through a Bundle,
 * so restoring must happen before the dialog is shown for the saved state to take effect.
 */
package com.android.contacts.hap.att;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.contacts.activities.ActionBarAdapter;
import com.android.contacts.activities.ContactDetailActivity;
import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.util.HwCustContactFeatureUtils;
import com.huawei.contact.util.SettingsWrapper;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.SafetyBundleHelper;

public class HwCustAttVideoCallImpl extends HwCustAttVideoCall {

	/**
	 * Stays null until the first build, then keeps pointing at the same dialog even after
	 * dismissal so that it can be shown again with its views intact.
	 */
	private AlertDialog mVideoCallInitialDialog = null;
	/**
	 * Child indices of the ViewSwitcher, also stored in mCurrentDisplayedChild and in the saved
	 * Bundle.
	 */
	private static final int VIDEO_CALL_DESC = 0;
	private static final int SERVICE_DETAIL_DESC = 1;
	/**
	 * Fraction of the screen height used for body text of medium length in portrait.
	 */
	private static final double SCREEN_HEIGHT = 0.8;
	/**
	 * Body text length limits, counted in characters, that getDialogHeight uses to choose between
	 * full height, wrap content and the 0.8 fraction.
	 */
	private static final int LONG_TEXT = 700;
	private static final int SHORT_TEXT = 400;
	/**
	 * Mirrors the checkbox and starts true, and it is saved and restored across rotation.
	 */
	private boolean mDoNotShowAgain = true;
	/**
	 * Remembered so that a reshown or recreated dialog resumes on the page the user left.
	 */
	private int mCurrentDisplayedChild = VIDEO_CALL_DESC;


	@Override
	public void checkAndShowAttVideoCallDialog(Activity aActivityContext) {
		if (aActivityContext != null) {
			// The notice is skipped once the contact-detail key reads "true".
			if (HwCustContactFeatureUtils.isAttVideoCallEnabled()
					&& !isVideoCallInContactDetailDisplayed(aActivityContext)) {
				// Reuse path: the cached dialog's views are pushed back to the field values, which
				// may have been restored after a rotation.
				if (mVideoCallInitialDialog != null &&
                        mVideoCallInitialDialog.findViewById(R.id.cb_donot_show_again) != null) {
                    ((CheckBox) mVideoCallInitialDialog.
                            findViewById(R.id.cb_donot_show_again)).setChecked(mDoNotShowAgain);
                    ViewSwitcher lViewSwitcher =
                            (ViewSwitcher) mVideoCallInitialDialog.findViewById(R.id.vs_video_call_initial_dialog);
                    if (lViewSwitcher != null) {
                        lViewSwitcher.setDisplayedChild(mCurrentDisplayedChild);
                        Button lButtonServiceDetail = mVideoCallInitialDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                        // The service-details button is shown only on the description page,
                        // because on the details page OK acts as the way back.
                        lButtonServiceDetail
                                .setVisibility(mCurrentDisplayedChild == VIDEO_CALL_DESC ? View.VISIBLE : View.GONE);
                    }
					// Prevents a second show() on a dialog that is already visible.
					if (!mVideoCallInitialDialog.isShowing()) {
						mVideoCallInitialDialog.show();
					}
				} else {
					showAttVideoCallInitialDialog(aActivityContext);
				}
			}
		}
	}

	@Override
	public void checkAndShowAttVideoCallDialogOnTabChange(Activity aActivityContext, int currentTab) {
		// isFinishing keeps the dialog off an activity that is closing, and the dialer key decides
		// whether the notice was already acknowledged.
		if ((aActivityContext != null) && (!aActivityContext.isFinishing()) && HwCustContactFeatureUtils
				.isAttVideoCallEnabled() && !isVideoCallInDialerDisplayed(aActivityContext)) {
			if (mVideoCallInitialDialog != null) {
				// Leaving the dialer tab only hides the dialog, so returning to that tab shows the
				// same instance in the same state.
				if (ActionBarAdapter.TabState.getDialerTabIndex() != currentTab) {
					if(mVideoCallInitialDialog.isShowing()) {
						mVideoCallInitialDialog.dismiss();
					}
				} else {
                    if (mVideoCallInitialDialog.findViewById(R.id.cb_donot_show_again) != null) {
                        ((CheckBox) mVideoCallInitialDialog.
                                findViewById(R.id.cb_donot_show_again)).setChecked(mDoNotShowAgain);
                    }
                    ViewSwitcher lViewSwitcher =
                            (ViewSwitcher) mVideoCallInitialDialog.findViewById(R.id.vs_video_call_initial_dialog);
                    if (lViewSwitcher != null) {
                        lViewSwitcher.setDisplayedChild(mCurrentDisplayedChild);
                        Button lButtonServiceDetail = mVideoCallInitialDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                        lButtonServiceDetail
                                .setVisibility(mCurrentDisplayedChild == VIDEO_CALL_DESC ? View.VISIBLE : View.GONE);
                    }
                    if (!mVideoCallInitialDialog.isShowing()) {
                        mVideoCallInitialDialog.show();
                    }
				}
			} else {
				// With no dialog built yet, one is created only when the dialer tab is current.
				if (ActionBarAdapter.TabState.getDialerTabIndex() == currentTab) {
					showAttVideoCallInitialDialog(aActivityContext);
				}
			}
		}
	}

	/**
	 * Builds, caches and shows the dialog. Button listeners are passed as null to the builder and
	 * attached to the Button views after show(), because AlertDialog creates its buttons only when
	 * shown and its default handling closes the dialog on every click. Attaching them this way
	 * lets OK switch pages instead of closing.
	 */
	private void showAttVideoCallInitialDialog(final Context aContext) {
		if (aContext != null) {
			AlertDialog.Builder lBuilder = new AlertDialog.Builder(aContext);
			View dialogView = LayoutInflater.from(aContext).inflate(R.layout.att_video_call_initial_msg_dialog, null);
			lBuilder.setView(dialogView);
			// Not cancelable, so back or outside touches cannot close it and the preference is
			// written only through OK.
			lBuilder.setCancelable(false);
			lBuilder.setTitle(aContext.getResources()
					.getString(R.string.att_video_call_initial_msg_dialog_title));
			final ViewSwitcher lViewSwitcher = (ViewSwitcher) dialogView
					.findViewById(R.id.vs_video_call_initial_dialog);
			lViewSwitcher.setDisplayedChild(mCurrentDisplayedChild);
			TextView lDialogMessageBody = (TextView) dialogView.findViewById(R.id.tv_dialog_body);
			TextView lServiceDeatilsDesc = (TextView) dialogView.findViewById(R.id.tv_service_details_description);
			final CheckBox lCheckBoxDonotShowAgain = ((CheckBox) dialogView.findViewById(R.id.cb_donot_show_again));

			lDialogMessageBody
					.setText(aContext.getResources().getString(R.string.att_video_call_initial_msg_dialog_body_text));
			lServiceDeatilsDesc
					.setText(aContext.getResources().getString(R.string.att_service_details_description_text));

			lBuilder.setPositiveButton(android.R.string.ok, null);
			lBuilder.setNeutralButton(R.string.att_btn_dlg_service_details, null);
			mVideoCallInitialDialog = lBuilder.create();
			mVideoCallInitialDialog.show();
			// Height is adjusted only in portrait, and landscape keeps the default layout.
			if (Configuration.ORIENTATION_PORTRAIT == aContext.getResources().getConfiguration().orientation) {
                int calculatedHeight = getDialogHeight(aContext, lDialogMessageBody.getText().length());
				mVideoCallInitialDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, calculatedHeight);
			}
			// Looks up the framework's dialog title view by name, and a result of 0 means no such
			// id, so the resize is skipped.
			int alertTitle = aContext.getResources().getIdentifier("alertTitle", "id", "android");
			if (alertTitle > 0) {
				TextView lAlertTitle = (TextView) mVideoCallInitialDialog.findViewById(alertTitle);
				if (lAlertTitle != null) {
					lAlertTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							aContext.getResources().getDimension(R.dimen.video_call_initial_dialog_title_text_size));
				}
			}

			final Button lButtonOk = mVideoCallInitialDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			final Button lButtonServiceDetail = mVideoCallInitialDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
			lButtonServiceDetail.setVisibility(mCurrentDisplayedChild == VIDEO_CALL_DESC ? View.VISIBLE : View.GONE);
			lCheckBoxDonotShowAgain.setChecked(mDoNotShowAgain); // Checked by
																	// default
			lButtonServiceDetail.setAllCaps(false);

			lButtonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On the description page OK saves the checkbox choice and closes. On the
					// details page it returns to the description and brings back the details
					// button instead of closing.
					if (lViewSwitcher.getDisplayedChild() == VIDEO_CALL_DESC) {
						boolean isChecked = lCheckBoxDonotShowAgain.isChecked();
						updatePreferenceForDialog(aContext, isChecked);
						mVideoCallInitialDialog.dismiss();
					} else {
						lViewSwitcher.setDisplayedChild(VIDEO_CALL_DESC);
						lButtonServiceDetail.setVisibility(View.VISIBLE);
						mCurrentDisplayedChild = VIDEO_CALL_DESC;
					}
				}
			});

			lButtonServiceDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SERVICE_DETAIL_DESC == lViewSwitcher.getDisplayedChild()) {
						mVideoCallInitialDialog.dismiss();
					}
					// Switches to the details page and hides this button, and the field records
					// the page for later reshows.
					lViewSwitcher.setDisplayedChild(SERVICE_DETAIL_DESC);
					lButtonServiceDetail.setVisibility(View.GONE);
					mCurrentDisplayedChild = SERVICE_DETAIL_DESC;
				}
			});

			lCheckBoxDonotShowAgain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Keeps the field in step with each tap so that reshows and rotation saves use
					// the latest state.
					mDoNotShowAgain = lCheckBoxDonotShowAgain.isChecked();
				}
			});
		}
	}

    /**
     * Example on a 2000px-tall screen: 800 characters gives MATCH_PARENT, 300 gives WRAP_CONTENT,
     * and 500 gives (int)(2000 * 0.8) = 1600 pixels.
     */
    private int getDialogHeight(Context aContext, int aStringLength) {
        int dialogHeight =
                (int) (aContext.getResources().getDisplayMetrics().heightPixels * SCREEN_HEIGHT);
        if (aStringLength >= LONG_TEXT) {
            dialogHeight = LayoutParams.MATCH_PARENT;
        } else if (aStringLength <= SHORT_TEXT) {
            dialogHeight = LayoutParams.WRAP_CONTENT;
        }
        return dialogHeight;
    }

    /**
     * Only "true" is ever written. A ticked box marks both the dialer and the contact-detail
     * notices as seen, while an unticked box marks only the one for the host activity. Any other
     * activity writes nothing.
     */
    private void updatePreferenceForDialog(Context aContext, boolean aValue) {
		if (aContext instanceof PeopleActivity) {
			if (aValue) {
				SettingsWrapper.putString(aContext.getContentResolver(), "att_dialer_video_call_key", "true");
				SettingsWrapper.putString(aContext.getContentResolver(),
						"att_contact_detail_video_call_key", "true");
			} else {
				SettingsWrapper.putString(aContext.getContentResolver(), "att_dialer_video_call_key", "true");
			}
		} else if (aContext instanceof ContactDetailActivity) {
			if (aValue) {
				SettingsWrapper.putString(aContext.getContentResolver(), "att_dialer_video_call_key", "true");
				SettingsWrapper.putString(aContext.getContentResolver(),
						"att_contact_detail_video_call_key", "true");
			} else {
				SettingsWrapper.putString(aContext.getContentResolver(),
						"att_contact_detail_video_call_key", "true");
			}
		}
	}

	/**
	 * A missing key or any value other than "true" counts as not yet seen.
	 */
	private boolean isVideoCallInDialerDisplayed(Context aContext) {
		String lStrVideoCallDialerPreference = SettingsWrapper.getString(aContext.getContentResolver(),
				"att_dialer_video_call_key");
		if ("true".equals(lStrVideoCallDialerPreference)) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isVideoCallInContactDetailDisplayed(Context aContext) {
		String lStrVideoCallContactDetailPreference = SettingsWrapper.getString(
				aContext.getContentResolver(), "att_contact_detail_video_call_key");
		if ("true".equals(lStrVideoCallContactDetailPreference)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void updateCheckboxStateForScreenRotation(Bundle aBundle) {
		if ((aBundle != null) && (HwCustContactFeatureUtils.isAttVideoCallEnabled())) {
			aBundle.putBoolean("att_video_call_dialog_cb_state_key", mDoNotShowAgain);
			aBundle.putInt("att_video_call_dialog_child_state_key", mCurrentDisplayedChild);
		}
	}

	@Override
	public void setCheckboxStateAfterScreenRotation(Bundle aBundle) {
		if ((aBundle != null) && (HwCustContactFeatureUtils.isAttVideoCallEnabled())) {
			mDoNotShowAgain = SafetyBundleHelper.getSafeBoolean(aBundle, "att_video_call_dialog_cb_state_key");
			// A missing page key falls back to the description page.
			mCurrentDisplayedChild = SafetyBundleHelper.getSafeInt(aBundle, "att_video_call_dialog_child_state_key", VIDEO_CALL_DESC);
		}
	}

	@Override
	public void checkAndDismissAttVideoCallDialog() {
		// Dismisses without clearing the reference, so a later check can show the same instance
		// again.
		if ((mVideoCallInitialDialog != null) && (mVideoCallInitialDialog.isShowing())) {
			mVideoCallInitialDialog.dismiss();
		}
	}
}
