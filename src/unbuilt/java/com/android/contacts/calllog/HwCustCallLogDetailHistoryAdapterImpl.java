/*
 * Implements feature-gated call log detail hooks: hiding call type and duration text, flagging
 * call-protected numbers with an icon, and showing a VoWifi icon on a second call log row.
 * setIsATTCallProtectCallLog must run before setAttCallProtectionCallNumber, because it copies the
 * parent ContactInfoFragment's protection state into a field that the second method reads. The
 * VoWifi icon is sized from dimension resources, which getVolteVoWifiResDimens may replace.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.activities.ContactInfoFragment;
import com.android.contacts.ims.ContactImsConfig;
import com.android.contacts.util.HwCustContactFeatureUtils;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

/**
 * for call log of detail page customization
 */
public class HwCustCallLogDetailHistoryAdapterImpl extends HwCustCallLogDetailHistoryAdapter {
    private static final String TAG = "HwCustCallLogDetailHistoryAdapterImpl";
    /**
     * Stays false until setIsATTCallProtectCallLog finds the feature supported and a
     * ContactInfoFragment parent, and failed later checks do not reset it.
     */
    private boolean isAttCallProtect;

    @Override
    public void hideCallTypeAndDurationView(TextView aCallType, TextView aDuration) {
        // Blanking the text as well as hiding the views keeps their layout space without leaving a
        // stale type or duration on screen.
        if (!HwCustContactFeatureUtils.isIncludeCallDurationDisplay()) {
            if (aCallType != null) {
                aCallType.setVisibility(View.INVISIBLE);
                aCallType.setText("");
            }
            if (aDuration != null) {
                aDuration.setVisibility(View.INVISIBLE);
                aDuration.setText("");
            }
        }
    }

    @Override
    public void setIsATTCallProtectCallLog(CallLogDetailFragment mFragment) {
        // The instanceof test also rejects a null parent, so the cast below cannot fail.
        if (HwCustContactFeatureUtils.isATTCallProtectionSupport() && mFragment != null
                && mFragment.getParentFragment() instanceof ContactInfoFragment) {
            ContactInfoFragment infoFragment = (ContactInfoFragment) (mFragment.getParentFragment());
            if (infoFragment != null && infoFragment.getHwCust() != null) {
                    isAttCallProtect = infoFragment.getHwCust().getIsATTCallProtect();
            }
        }
    }

    @Override
    public void setAttCallProtectionCallNumber(TextView mCallNumberName, CharSequence name) {
        if (HwCustContactFeatureUtils.isATTCallProtectionSupport() && mCallNumberName != null) {
            if (isAttCallProtect) {
                Context context = mCallNumberName.getContext();
                if (context != null) {
                    // An empty name keeps the view's current text, but the flag icon is still
                    // added.
                    if (!TextUtils.isEmpty(name)) {
                        mCallNumberName.setText(name);
                    }
                    // The name is narrowed by the flag's intrinsic width, so name and icon share
                    // one first-line width: a 300 px line with a 40 px flag leaves 260 px for the
                    // name.
                    int itemMaxWidth = context.getResources()
                            .getDimensionPixelSize(R.dimen.call_log_first_line_name_view_width);
                    Drawable img =
                            context.getResources().getDrawable(R.drawable.ic_att_call_protection_flag_indicator);
                    int flagIconwidth = img.getIntrinsicWidth();
                    mCallNumberName.setWidth(itemMaxWidth - flagIconwidth);

                    mCallNumberName
                            .setCompoundDrawablePadding(context.getResources()
                                    .getDimensionPixelSize(R.dimen.att_call_protect_flag_margin));
                    mCallNumberName.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                }
            } else {
                // Removes a flag left on this view by an earlier protected entry.
                mCallNumberName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }


    @Override
    public void setVowifiIconForSecondCallLog(Context context, ImageView aHdImage, PhoneCallDetails aDetails) {
        if (context == null || aHdImage == null || aDetails == null) {
            return;
        }
        if (HwCustContactFeatureUtils.isShowVoWifiForSecondCallLog(context, aDetails.subscriptionID)) {
            // Only the low four bits of mHdType are compared, so 0x13 masks to 3 and shows the
            // icon. If the feature check fails, the image is left as it was.
            switch (aDetails.mHdType & 0x0F) {
                // HD type 3 shows the VoWifi icon
                case 3:
                    // The per-subscription config string picks a custom icon, with
                    // ic_contacts_calllog_vowifi as the default. The same string decides the
                    // sizing below.
                    String custVoWifiResStr = ContactImsConfig.getCalllogVowifiConfig(aDetails.subscriptionID);
                    int vowifiCallLogResId = ContactImsConfig.getCalllogCustomVolteVowifiIconRes(context,
                            R.drawable.ic_contacts_calllog_vowifi, custVoWifiResStr);
                    HwLog.i(TAG, "setVowifiIconForSecondCallLog vowifiCallLogResId=" + vowifiCallLogResId
                            + " custVoWifiResStr=" + custVoWifiResStr);
                    aHdImage.setImageResource(vowifiCallLogResId);
                    ViewGroup.LayoutParams vowifiLp = aHdImage.getLayoutParams();
                    vowifiLp.width = context.getResources().getDimensionPixelSize(R.dimen.call_log_vowifi_icon_width);
                    vowifiLp.height = context.getResources().getDimensionPixelSize(R.dimen.call_log_vowifi_icon_height);
                    // This array is overwritten in place by getVolteVoWifiResDimens and then read
                    // back.
                    int[] vowifiLpArr = {vowifiLp.width,vowifiLp.height};
                    int[] imsDimensArr = getVolteVoWifiResDimens(context,vowifiLpArr,aHdImage,custVoWifiResStr);
                    vowifiLp.width = imsDimensArr[0];
                    vowifiLp.height = imsDimensArr[1];
                    aHdImage.setLayoutParams(vowifiLp);
                    aHdImage.setVisibility(View.VISIBLE);
                    break;
                default:
                    aHdImage.setVisibility(View.GONE);
                   break;
            }
        }
    }
    /**
     * Returns the given array, replacing both entries with the call_log_detail_wowifi_icon
     * dimensions only when a config string is present and the drawable's minimum height equals its
     * minimum width.
     */
    private int[] getVolteVoWifiResDimens(Context context,
                        int[] widthOrHeight,ImageView aHdImage,String imsConfigStr) {
        int[] widthHeightArr = widthOrHeight;
        if (TextUtils.isEmpty(imsConfigStr) || aHdImage == null) {
              return widthHeightArr;
          }
          // The drawable is the icon the caller just set, so a 48 x 48 icon takes the detail
          // dimensions while a 64 x 32 one keeps the caller's.
          if (aHdImage.getDrawable().getMinimumHeight()
                           == aHdImage.getDrawable().getMinimumWidth()) {
              widthHeightArr[0] = context.getResources()
                                    .getDimensionPixelSize(R.dimen.call_log_detail_wowifi_icon_width);
              widthHeightArr[1] = context.getResources()
                                    .getDimensionPixelSize(R.dimen.call_log_detail_wowifi_icon_height);
            }
          if (HwLog.IS_HWFLOW_ON) {
              HwLog.i(TAG, "Get ims icon dimens for widthHeight:" + widthHeightArr[0] + "," + widthHeightArr[1]);
          }
        return widthHeightArr;
      }
}
