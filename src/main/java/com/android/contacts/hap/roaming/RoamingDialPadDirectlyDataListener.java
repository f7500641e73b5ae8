package com.android.contacts.hap.roaming;

/**
 * Receives data selected directly from the roaming dial pad.
 */
public interface RoamingDialPadDirectlyDataListener {

    /***
     * This method is used to select data directly.
     *
     * @param data the selected data.
     */
    public void selectedDirectlyData(String data);
}
