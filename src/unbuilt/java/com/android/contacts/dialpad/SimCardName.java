/*
 * Builds the carrier label for one SIM slot from values pushed in through setters. getSimName
 * returns the settings name when one is set. Otherwise it joins PLMN and SPN with "|", falls back
 * to the telephony name when that gives nothing and airplane mode is off, lets a Wi-Fi name
 * replace the result, and uses a no-service string last. Setters turn null into an empty string,
 * and purgeSimName resets every field except mIsSstInService.
 */
package com.android.contacts.dialpad;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.utils.MessageUtils;
import com.android.contacts.hwsdk.HwTelephonyManagerF;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

public class SimCardName {
    /**
     * Only this string starts empty; the others start null, which TextUtils.isEmpty treats the
     * same way.
     */
    private String mNameFromTelephony = "";
    private String mSpn;
    private String mPlmn;
    private String mSimName;
    private boolean mIsShowSpn;
    private boolean mIsShowPlmn;
    private String mWifi;
    private boolean mIsShowWifi;
    /**
     * When true and airplane mode is off, the Wi-Fi step leaves the built name unchanged.
     */
    private boolean mIsSstInService;

    public void setShowPlmnSpn(boolean isShowPlmn, boolean isShowSpn, boolean isShowWifi) {
        mIsShowPlmn = isShowPlmn;
        mIsShowSpn = isShowSpn;
        mIsShowWifi = isShowWifi;
    }

    public void setIsSstInService(boolean isSstInService) {
        mIsSstInService = isSstInService;
    }

    public void setWifi(@Nullable String wifi) {
        mWifi = wifi == null ? "" : wifi;
    }

    public void setNameFromTelephony(@Nullable String name) {
        mNameFromTelephony = name == null ? "" : name;
    }

    public void setPlmn(@Nullable String plmn) {
        mPlmn = plmn == null ? "" : plmn;
    }

    public void setSpn(@Nullable String spn) {
        mSpn = spn == null ? "" : spn;
    }

    public void setNameFromSettings(@Nullable String name) {
        mSimName = name == null ? "" : name;
    }

    public String getSimName(Context context, int sub) {
        if (!TextUtils.isEmpty(mSimName)) {
            return mSimName;
        } else {
            StringBuilder simCardName = new StringBuilder();
            modifySimCardName(context, sub, simCardName);
            boolean airMode = CommonUtilMethods.isAirplaneModeOn(context);

            // A null context also skips the telephony name.
            if (TextUtils.isEmpty(simCardName) && (context != null) && (!airMode)) {
                simCardName.append(mNameFromTelephony);
            }

            ifWifiShow(sub, simCardName, airMode);

            // Reached empty when nothing earlier produced text, for example with airplane mode on,
            // no PLMN or SPN shown and Wi-Fi display off.
            if (TextUtils.isEmpty(simCardName) && (context != null)) {
                simCardName.append(context.getString(R.string.dialpad_name_no_service));
            }
            return simCardName.toString();
        }
    }

    private void ifWifiShow(int sub, StringBuilder simCardName, boolean airMode) {
        if (mIsShowWifi) {
            String simOperatorName = null;
            // With airplane mode on and no Wi-Fi name set, the operator name is read from
            // telephony for this slot instead.
            if (TextUtils.isEmpty(mWifi) && airMode) {
                simOperatorName = HwTelephonyManagerF.getSimOperatorName(sub);
            } else if (!airMode && mIsSstInService) {
                simOperatorName = null;
            } else {
                simOperatorName = mWifi;
            }

            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i("SimCardName", "VoWifi | spn : " + sub + " -> " + simOperatorName);
            }

            // A non-blank trimmed value replaces the whole builder; a null or blank value keeps
            // the PLMN/SPN text.
            if (simOperatorName != null) {
                simOperatorName = simOperatorName.trim();
                if (simOperatorName.length() != 0) {
                    simCardName.delete(0, simCardName.length());
                    simCardName.append(simOperatorName);
                }
            }
        }
    }

    private void modifySimCardName(Context context, int sub, StringBuilder simCardName) {
        // Example: with both flags on, PLMN "A" and SPN "B" give "A|B". With only PLMN shown, a
        // looked-up SPN "C" gives "A|C". The lookup is skipped when it equals the PLMN.
        if (mIsShowPlmn && !TextUtils.isEmpty(mPlmn)) {
            simCardName.append(mPlmn);
        }

        if (mIsShowSpn && !TextUtils.isEmpty(mSpn)) {
            if (!TextUtils.isEmpty(simCardName)) {
                simCardName.append("|");
            }
            simCardName.append(mSpn);
        } else if (!TextUtils.isEmpty(simCardName)) {
            String spn = MessageUtils.getSpnAccordingToMccOrMnc(context, sub);
            if (!TextUtils.isEmpty(spn)
                    && !(mIsShowPlmn && spn.equals(mPlmn))) {
                simCardName.append("|").append(spn);
            }
        } else {
            HwLog.d("SimCardName", false, "modifySimCardName: do nothing");
        }
    }

    public void purgeSimName() {
        mSpn = "";
        mPlmn = "";
        mNameFromTelephony = "";
        mSimName = "";
        mWifi = "";
        mIsShowSpn = false;
        mIsShowPlmn = false;
        mIsShowWifi = false;
    }
}
