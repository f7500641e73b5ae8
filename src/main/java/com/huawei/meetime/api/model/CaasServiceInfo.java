/*
 * Mutable record of three install and feature flags, two int values and a type string, filled
 * through setters. Only voipArch can be read back directly; the other fields are visible only
 * through toString.
 */
package com.huawei.meetime.api.model;

import com.huawei.meetime.api.helper.CaasHelper;

public class CaasServiceInfo {
    private static final String TAG = CaasServiceInfo.class.getSimpleName();

    private boolean isConfigCaasFeature = false;

    private boolean isVoipServiceInstall = false;

    private boolean isMeeTimeInstall = false;

    /**
     * Stays 0 until setMeetimeArch is called, as voipArch does until setVoipArch.
     */
    private int meetimeArch;

    private int voipArch;

    /**
     * Null until set, and toString then prints "null".
     */
    private String meetimeType;

    /**
     * Default constructor
     */
    public CaasServiceInfo() { }

    public void setConfigCaasFeature(boolean configCaasFeature) {
        isConfigCaasFeature = configCaasFeature;
    }

    public void setVoipServiceInstall(boolean voipServiceInstall) {
        isVoipServiceInstall = voipServiceInstall;
    }

    public void setMeeTimeInstall(boolean meeTimeInstall) {
        isMeeTimeInstall = meeTimeInstall;
    }

    public int getVoipArch() {
        return voipArch;
    }

    public void setVoipArch(int voipArch) {
        this.voipArch = voipArch;
    }

    public void setMeetimeArch(int meetimeArch) {
        this.meetimeArch = meetimeArch;
    }

    public void setMeetimeType(String meetimeType) {
        this.meetimeType = meetimeType;
    }

    @Override
    public String toString() {
        // The last three fields are each followed by the system line separator, so the text spans
        // several lines.
        return "CaasServiceInfo{" +
            "isConfigCaasFeature=" + isConfigCaasFeature +
            ", isVoipServiceInstall=" + isVoipServiceInstall +
            ", isMeeTimeInstall=" + isMeeTimeInstall +
            ", voipArch='" + voipArch + CaasHelper.LINE_SEPARATOR +
            ", meetimeArch='" + meetimeArch + CaasHelper.LINE_SEPARATOR +
            ", meetimeType='" + meetimeType + CaasHelper.LINE_SEPARATOR +
            '}';
    }
}
