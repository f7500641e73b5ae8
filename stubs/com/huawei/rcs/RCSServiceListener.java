/*
 * Stand-in for the RCS client SDK's listener of the RCS service binding (com.huawei.rcs, not served by
 * any registry): told when the RCS service app's service is connected.
 */
package com.huawei.rcs;

public interface RCSServiceListener {
    void onServiceConnected();
}
