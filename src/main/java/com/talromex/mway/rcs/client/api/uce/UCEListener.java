package com.talromex.mway.rcs.client.api.uce;

import com.talromex.mway.rcs.client.aidl.uce.ContactCapInfo;

/**
 * UCEListener.
 *
 */

public interface UCEListener {

    /**
     * Called when received capabilities information
     * of all Contacts(including myself).
     * @param code  result code of capabilities information
     * @param contactCapInfos  capabilities information
     */
    void onCapabilityReceived(int code, ContactCapInfo[] contactCapInfos);

}
