package com.android.contacts.appfeature.rcs.external;

import com.huawei.rcs.RCSServiceListener;

/**
 * Rcs bridge class, using it to adapt supportting all the api works fine
 * cann't add any implements here, just a adapter bridge
 */
public interface RcsServiceListener extends RCSServiceListener {
}
