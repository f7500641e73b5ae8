package com.android.contacts.appfeature.rcs.external;

import android.os.Bundle;
import android.os.Parcelable;

import com.android.contacts.appfeature.rcs.util.HwLog;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.rcs.commonInterface.metadata.Capabilities;

/**
 * Rcs bridge class, using it to adapt supportting all the api works fine
 * can't add any implements here, just a adapter bridge
 */
public class RcsCapabilities {
    private static final String TAG = "RcsCapabilities";
    /**
     * Every query and setter delegates to this object. Wrapping null makes each of them throw
     * NullPointerException.
     */
    private Capabilities mCapabilities;

    public RcsCapabilities(Capabilities capabilities) {
        this.mCapabilities = capabilities;
    }

    public static RcsCapabilities getCapabilities() {
        // Wraps a fresh default Capabilities rather than reading anything from the service.
        return new RcsCapabilities(new Capabilities());
    }

    /**
     * get capabilities from bundle
     *
     * @param bundle bundle contain the capabilities
     * @return RcsCapabilities
     */
    public static RcsCapabilities getCapabilities(Bundle bundle) {
        // Returns null for a null bundle, a missing entry, or an entry of another type, so callers
        // must null-check.
        if (null == bundle) {
            HwLog.w(TAG, "getCapabilites bundle is null");
            return null;
        }
        // The class loader must be set before reading. Otherwise the Capabilities parcelable may
        // not be found when the bundle is unmarshalled.
        setClassLoader(bundle);
        Parcelable capabilitiesclass = SafetyBundleHelper.getSafeParcelable(bundle,
                RcsMsgConst.PARA_CAPABILITIES_CMD_CAPABILITIES_CLASS);
        if (!(capabilitiesclass instanceof Capabilities)) {
            HwLog.w(TAG, "getCapabilites capbilities is null");
            return null;
        }
        return new RcsCapabilities((Capabilities) capabilitiesclass);
    }

    public static void setClassLoader(Bundle bundle) {
        if (null == bundle) {
            HwLog.w(TAG, "setClassLoader bundle is null");
            return;
        }
        bundle.setClassLoader(Capabilities.class.getClassLoader());
    }

    /**
     * get phone number form bundle
     *
     * @param bundle bundle contain the number
     * @return phone number
     */
    public static String getPhoneNumber(Bundle bundle) {
        if (null == bundle) {
            HwLog.w(TAG, "getPhoneNumber bundle is null");
            return null;
        }
        // Null when the bundle is null or holds no number under this key.
        return SafetyBundleHelper.getSafeString(bundle, RcsMsgConst.M_PARA_CAPABILITIES_CMD_PHONE_NUMBER);
    }

    /**
     * Returns true if PreCall supported.
     */
    public boolean isPreCallSupported() {
        return mCapabilities.isPreCallSupported();
    }
    /**
     * Returns true if file transfer via HTTP is supported.
     */
    public boolean istFtViaHttpSupported() {
        return mCapabilities.istFtViaHttpSupported();
    }
    /**
     * Returns true if online, false if not online.
     */
    public boolean isOnLine() {
        return mCapabilities.isOnLine();
    }

    /**
     * Return true file transfer supported.
     */
    public boolean isFileTransferSupported() {
        return mCapabilities.isFileTransferSupported();
    }

    /**
     * Setters change the wrapped Capabilities in place, so any other holder of the same object
     * sees the change.
     */
    public void setIsSuptPreCall(boolean issuptPreCall) {
        this.mCapabilities.setIsSuptPreCall(issuptPreCall);
    }

    public void setIsOnLine(boolean isOnline) {
        this.mCapabilities.setIsOnLine(isOnline);
    }

    /**
     * Returns true if video call supported.
     */
    public boolean isVideoCallSupported() {
        return mCapabilities.isVideoCallSupported();
    }
}
