/*
 * Holds the pieces one SIM slot's display name is built from: PLMN, SPN, Wi-Fi calling name, the
 * telephony and settings names, service state and three show flags. getSimName combines them and
 * caches the result in mSimName, so later calls return that cached text until setNameFromSettings
 * or purgeSimName replaces it. The string setters turn null into "", and purgeSimName clears every
 * string and show flag but leaves the service state.
 */
package com.huawei.simstate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.simstate.common.MessageUtils;
import com.huawei.simstate.miscs.HwTelephonyManagerF;

public class SimCardName {
    /**
     * Marks "no SPN" in getSimSpn's result.
     */
    private static final String NULL_OBJECT_STRING = null;
    private String mPlmn;
    private String mSpn;
    private String mWifi;
    private String mSimName;
    private boolean mIsSstInService;

    /**
     * The only field that starts as ""; the other strings stay null until a setter or purgeSimName
     * runs.
     */
    private String mNameFromTelephony = "";
    private boolean mIsShowWifi;
    private boolean mIsShowPlmn;
    private boolean mIsShowSpn;

    public boolean setShowPlmnSpn(boolean isShowPlmn, boolean isShowSpn, boolean isShowWifi) {
        boolean ret = false;
        // Reports whether any flag differs from its stored value; all three are stored either way.
        // Example: stored (true, false, false) and new (true, true, false) return true.
        if (mIsShowPlmn != isShowPlmn || mIsShowSpn != isShowSpn || mIsShowWifi != isShowWifi) {
            ret = true;
        }
        mIsShowPlmn = isShowPlmn;
        mIsShowSpn = isShowSpn;
        mIsShowWifi = isShowWifi;
        return ret;
    }

    public void setIsSstInService(boolean isSstInService) {
        this.mIsSstInService = isSstInService;
    }

    public void setNameFromTelephony(@Nullable String nameFromTelephony) {
        mNameFromTelephony = nameFromTelephony == null ? "" : nameFromTelephony;
    }

    public void setPlmn(@Nullable String plmn) {
        mPlmn = plmn == null ? "" : plmn;
    }

    public void setSpn(@Nullable String spn) {
        mSpn = spn == null ? "" : spn;
    }

    public void setWifi(@Nullable String wifi) {
        mWifi = wifi == null ? "" : wifi;
    }

    public void setNameFromSettings(@Nullable String simName) {
        mSimName = simName == null ? "" : simName;
    }

    public String getSimSpn(Context context, int slotId) {
        String spn;
        // The stored SPN wins; the MCC/MNC lookup runs only when it is empty and a context is
        // given.
        if (!TextUtils.isEmpty(mSpn)) {
            spn = mSpn;
        } else if (context == null) {
            spn = NULL_OBJECT_STRING;
        } else {
            spn = MessageUtils.getSpnAccordingToMCCMNC(context, slotId);
            if (!TextUtils.isEmpty(spn) && mIsShowPlmn) {
                // Example: the lookup gives "X", the PLMN is "X" and the PLMN is shown, so null is
                // returned to avoid showing the name twice.
                if (spn.equals(mPlmn)) {
                    spn = NULL_OBJECT_STRING;
                }
            }
        }
        return spn;
    }

    public String getSimPlmn() {
        return mPlmn;
    }

    public String getNameFromSetting() {
        return mSimName;
    }

    public String getSimName(Context context, int slotId) {
        // mSimName holds either the settings name or a name computed earlier, so a non-empty value
        // ends the method here.
        if (!TextUtils.isEmpty(mSimName)) {
            return mSimName;
        }
        StringBuilder simCardName = getStringBuilder(context, slotId);
        boolean isAirplaneModeOn = SimStateUtils.isAirplaneModeOn(context);
        // The telephony name is used only when PLMN and SPN gave nothing, a context exists and
        // airplane mode is off.
        if (TextUtils.isEmpty(simCardName) && context != null && !isAirplaneModeOn) {
            simCardName.append(mNameFromTelephony);
        }
        if (mIsShowWifi) {
            // The Wi-Fi calling name replaces the network name in airplane mode or when out of service.
            String oriWifiSpn = null;
            // In airplane mode an empty Wi-Fi name falls back to the slot's operator name.
            // Otherwise the Wi-Fi name is used in airplane mode or when out of service, and it
            // stays null while in service.
            if (TextUtils.isEmpty(mWifi) && isAirplaneModeOn) {
                oriWifiSpn = HwTelephonyManagerF.getSimOperatorName(slotId);
            } else if (isAirplaneModeOn || !mIsSstInService) {
                oriWifiSpn = mWifi;
            }
            Log.i("[simstatelib][SimCardName]", "VoWifi | spn : " + slotId + " -> " + oriWifiSpn);
            if (oriWifiSpn != null) {
                oriWifiSpn = oriWifiSpn.trim();
                // A blank Wi-Fi name after trimming leaves the network-built name in place.
                if (oriWifiSpn.length() != 0) {
                    simCardName.delete(0, simCardName.length());
                    simCardName.append(oriWifiSpn);
                }
            }
        }
        if (TextUtils.isEmpty(simCardName) && context != null) {
            // Final fallback: the no-service string resource, which is skipped when the context is
            // null.
            simCardName.append(context.getString(R.string.dialpad_name_no_service));
        }
        // Caches even a fallback result, so later calls return it until the settings name is
        // replaced.
        mSimName = simCardName.toString();
        return mSimName;
    }

    /**
     * Joins the shown parts with "|". Example: a shown PLMN "A" and a shown SPN "B" give "A|B".
     */
    private StringBuilder getStringBuilder(Context context, int slotId) {
        StringBuilder simCardName = new StringBuilder();
        if (mIsShowPlmn && !TextUtils.isEmpty(mPlmn)) {
            simCardName.append(mPlmn);
        }
        if (mIsShowSpn && !TextUtils.isEmpty(mSpn)) {
            if (!TextUtils.isEmpty(simCardName)) {
                simCardName.append("|");
            }
            simCardName.append(mSpn);
        } else if (!TextUtils.isEmpty(simCardName)) {
            // This branch runs only after the PLMN was appended, so the looked-up SPN is added
            // only when it differs from mPlmn.
            String spnDefaultByMccMnc = MessageUtils.getSpnAccordingToMCCMNC(context, slotId);
            if (!TextUtils.isEmpty(spnDefaultByMccMnc)) {
                if (!mIsShowPlmn || !spnDefaultByMccMnc.equals(mPlmn)) {
                    simCardName.append("|").append(spnDefaultByMccMnc);
                }
            }
        }
        return simCardName;
    }

    public void purgeSimName() {
        // The service state flag is left unchanged.
        this.mSpn = "";
        this.mPlmn = "";
        this.mNameFromTelephony = "";
        this.mSimName = "";
        this.mWifi = "";
        this.mIsShowSpn = false;
        this.mIsShowPlmn = false;
        this.mIsShowWifi = false;
    }
}
