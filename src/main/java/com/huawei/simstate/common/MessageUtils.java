/*
 * Maps a SIM operator numeric string to one of three operator groups and, for a roaming slot,
 * turns that group into a localised display name from string resources. getSpnAccordingToMCCMNC
 * reads the slot's operator code through MSimTelephonyManager, classifies it with
 * covertToOperator, then picks the matching resource string.
 */
package com.huawei.simstate.common;

import android.content.Context;
import android.telephony.MSimTelephonyManager;

import com.huawei.simstate.R;
import com.huawei.simstate.SimFactoryManager;

public class MessageUtils {
    private static final String TAG = MessageUtils.class.getSimpleName();

    /**
     * Operator
     */
    public enum Operator {
        CM, CU, CT, UNKNOWN
    }

    /**
     * Matches exact strings only, so null, extra spaces or any unlisted code give UNKNOWN; for
     * example "46007" gives CM and "46099" gives UNKNOWN.
     */
    public static Operator covertToOperator(String opNumer) {
        if ("46000".equals(opNumer) || "46007".equals(opNumer) || "46002".equals(opNumer) || "46004".equals(opNumer)
                || "46008".equals(opNumer)) {
            return Operator.CM;
        } else if ("46001".equals(opNumer) || "46006".equals(opNumer) || "46009".equals(opNumer)) {
            return Operator.CU;
        } else if ("46003".equals(opNumer) || "46005".equals(opNumer) || "46011".equals(opNumer)) {
            return Operator.CT;
        }
        return Operator.UNKNOWN;
    }

    /**
     * Get current operator name according to MCC and MNC
     *
     * @param context
     *            application context
     * @param slotId
     *            slotId
     * @return spname
     */
    public static String getSpnAccordingToMCCMNC(Context context, int slotId) {
        // Null comes back whenever the slot is not roaming, so a name is only resolved while
        // roaming.
        if (!SimFactoryManager.isNetworkRoaming(context, slotId) || context == null) {
            return null;
        }
        MSimTelephonyManager mSimTelephonyManager = MSimTelephonyManager.from(context);

        String opNumber = mSimTelephonyManager.getSimOperator(slotId);
        MessageUtils.Operator currentOp = MessageUtils.covertToOperator(opNumber);
        String spName = null;
        switch (currentOp) {
            case CM:
                spName = context.getResources().getString(R.string.networkd_operator_cm);
                break;
            case CU:
                spName = context.getResources().getString(R.string.networkd_operator_cu);
                break;
            case CT:
                spName = context.getResources().getString(R.string.networkd_operator_ct);
                break;
            // UNKNOWN leaves spName null, so callers must handle null even while roaming.
            default:
                break;
        }
        return spName;
    }

}
