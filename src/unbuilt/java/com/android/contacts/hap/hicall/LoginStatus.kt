/*
 * Holds a mutable snapshot of login and calling-service state, with value equality over all nine
 * fields and one lazily created shared instance. The companion getter builds a default status on
 * first access and returns that same object afterward, so callers change it in place rather than
 * replacing it.
 */
package com.android.contacts.hap.hicall

import android.graphics.Bitmap

class LoginStatus(var isHwAccountLogin: Boolean, var isHiCallEnable: Boolean,
                  var isHiCallRegistered: Boolean, var registerNumber: String,
                  var nickName: String, var photo: Bitmap?, var isPrivacyAgree: Boolean,
                  var isBackgroundRegistering: Boolean, var isHiCallEnableManually: Boolean) {

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is LoginStatus -> false
            isHwAccountLogin != other.isHwAccountLogin -> false
            isHiCallEnable != other.isHiCallEnable -> false
            isHiCallRegistered != other.isHiCallRegistered -> false
            registerNumber != other.registerNumber -> false
            nickName != other.nickName -> false
            // Two null photos count as equal; otherwise Bitmap's own equals decides.
            photo != other.photo -> false
            isPrivacyAgree != other.isPrivacyAgree -> false
            isBackgroundRegistering != other.isBackgroundRegistering -> false
            isHiCallEnableManually != other.isHiCallEnableManually -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        // Folds fields in the same order equals checks them, with booleans as 1 or 0 and a null
        // photo as 0. If only the first two flags are true, the result is 31*1+1 = 32 after the
        // next line. Every field is var, so mutating a status changes its hash.
        var result = if (isHwAccountLogin) 1 else 0
        result = 31 * result + (if (isHiCallEnable) 1 else 0)
        result = 31 * result + (if (isHiCallRegistered) 1 else 0)
        result = 31 * result + registerNumber.hashCode()
        result = 31 * result + nickName.hashCode()
        result = 31 * result + (photo?.hashCode() ?: 0)
        result = 31 * result + (if (isPrivacyAgree) 1 else 0)
        result = 31 * result + (if (isBackgroundRegistering) 1 else 0)
        result = 31 * result + (if (isHiCallEnableManually) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "LoginStatus(isHwAccountLogin=$isHwAccountLogin" +
                ", isHiCallEnable=$isHiCallEnable" +
                ", isHiCallRegistered=$isHiCallRegistered" +
                ", registerNumber=$registerNumber" +
                ", nickName=$nickName" +
                ", photo=$photo" +
                ", isPrivacyAgree=$isPrivacyAgree" +
                ", isBackgroundRegistering=$isBackgroundRegistering" +
                ", isHiCallEnableManually=$isHiCallEnableManually" +
                ")"
    }

    companion object {
        /**
         * Read and written only inside the synchronized getter below.
         */
        private var mLoginStatus: LoginStatus? = null

        /**
         * Volatile so a write on one thread is seen by readers on others without taking a lock.
         */
        @Volatile
        var initStatus: Boolean = false

        @get:Synchronized
        val instance: LoginStatus
            get() {
                // The check and creation run under the getter's lock, so concurrent first calls
                // create only one instance.
                if (mLoginStatus == null) {
                    //init status
                    mLoginStatus = LoginStatus(false, false, false, "",
                            "", null, false, false, false)
                }
                // The cast cannot fail because the field was assigned just above if it was null.
                return mLoginStatus as LoginStatus
            }
    }
}
