package com.huawei.carcontact.dial.calllog;

/**
 * Listener notified whether the call log is empty.
 */
public interface CallLogChangeListener {
    /**
     * The method to notify whether the call log is empty.
     *
     * @param isEmpty Is the call log cursor empty
     */
    void notifyCallLogIsEmpty(boolean isEmpty);
}
