package com.android.contacts.appfeature.rcs.external;

import com.huawei.rcs.commonInterface.IfMsgplusCb;

/**
 * Rcs bridge class, using it to adapt supportting all the api works fine
 * can't add any implements here, just a adapter bridge
 */
public abstract class RcsMsgCb extends IfMsgplusCb.Stub {
}
