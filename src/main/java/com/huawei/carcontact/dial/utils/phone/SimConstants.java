/*
 * Holds the SIM subscription key name, fixed at class load: "simId" when
 * CommonUtils.isMtkPlatform() is true, otherwise "subscription".
 */
package com.huawei.carcontact.dial.utils.phone;

import com.huawei.carcontact.dial.utils.CommonUtils;

/**
 * SimConstants
 *
 */
public final class SimConstants {
    public static final String SUBSCRIPTION = CommonUtils.isMtkPlatform() ? "simId" : "subscription";
}
