/*
 * Process-wide holder of two thread-safe sets of device ids that callers fill and query. Null or
 * empty ids are ignored on add and give false on lookup. Each set has its own add and clear, so
 * clear leaves the set used by isMyDeviceOrMyself untouched.
 */
package com.android.contacts.hap.hicall

import android.text.TextUtils
import java.util.Collections
import java.util.HashSet

/**
 * 我的设备管理类
 */
class MyDeviceInfo private constructor() {

    companion object {

        @Volatile
        private var mInstance: MyDeviceInfo? = null
        private var mLock: Any = Any()

        /**
         * Lazily builds the single instance with double-checked locking on mLock.
         */
        fun getInstance(): MyDeviceInfo {
            if (mInstance == null) {
                synchronized(mLock) {
                    if (mInstance == null) {
                        mInstance = MyDeviceInfo()
                    }
                }
            }
            return mInstance!!
        }
    }

    /**
     * synchronizedSet makes each single add, contains or clear atomic; repeated ids are stored
     * once.
     */
    private var mDeviceComIdList: MutableSet<String> = Collections.synchronizedSet(HashSet())
    private var mDeviceOrMyselfComIdList: MutableSet<String> = Collections.synchronizedSet(HashSet())

    fun addDevice(deviceComId: String?) {
        if (!TextUtils.isEmpty(deviceComId)) {
            mDeviceComIdList.add(deviceComId!!)
        }
    }

    fun addDeviceOrMyself(deviceComId: String?) {
        if (!TextUtils.isEmpty(deviceComId)) {
            mDeviceOrMyselfComIdList.add(deviceComId!!)
        }
    }

    fun clear() {
        mDeviceComIdList.clear()
    }

    fun clearDeviceOrMyself() {
        mDeviceOrMyselfComIdList.clear()
    }

    /**
     * A null or empty id returns false without touching the set.
     */
    fun isMyDeviceOrMyself(deviceComId: String?): Boolean {
        return if (!TextUtils.isEmpty(deviceComId)) {
            mDeviceOrMyselfComIdList.contains(deviceComId!!)
        } else false

    }
}
