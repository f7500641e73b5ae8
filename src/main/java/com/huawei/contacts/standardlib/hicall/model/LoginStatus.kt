/*
 * Holds one mutable snapshot of login, registration, profile, consent and country state, and
 * getInstance hands out one shared instance that callers change in place. clone takes a shallow
 * copy, and equals with hashCode compare snapshots over the same eleven fields.
 */
package com.huawei.contacts.standardlib.hicall.model

import android.graphics.Bitmap

class LoginStatus(
        var isHwAccountLogin: Boolean,
        var isHiCallEnable: Boolean,
        var isHiCallRegistered: Boolean,
        var registerNumber: String,
        var nickName: String,
        var photo: Bitmap?,
        var isPrivacyAgree: Boolean,
        var isBackgroundRegistering: Boolean,
        var isHiCallEnableManually : Boolean,
        var countryIso : String
        ): Cloneable {

    /**
     * Neither flag is a constructor parameter, so isMeetimeLogin starts false and
     * isMessageFeatureEnable starts true.
     */
    var isMeetimeLogin: Boolean = false

    var isMessageFeatureEnable: Boolean = true

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): LoginStatus {
        // Object.clone copies fields shallowly, so the clone shares the same photo Bitmap and
        // String references.
        return super.clone() as LoginStatus
    }

    /**
     * isMeetimeLogin is not compared, so two snapshots differing only in that flag are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LoginStatus

        if (isHwAccountLogin != other.isHwAccountLogin) return false
        if (isHiCallEnable != other.isHiCallEnable) return false
        if (isHiCallRegistered != other.isHiCallRegistered) return false
        if (registerNumber != other.registerNumber) return false
        if (nickName != other.nickName) return false
        if (photo != other.photo) return false
        if (isPrivacyAgree != other.isPrivacyAgree) return false
        if (isBackgroundRegistering != other.isBackgroundRegistering) return false
        if (isHiCallEnableManually != other.isHiCallEnableManually) return false
        if (countryIso != other.countryIso) return false
        if (isMessageFeatureEnable != other.isMessageFeatureEnable) return false
        return true
    }

    override fun hashCode(): Int {
        var result = isHwAccountLogin.hashCode()
        result = 31 * result + isHiCallEnable.hashCode()
        result = 31 * result + isHiCallRegistered.hashCode()
        result = 31 * result + registerNumber.hashCode()
        result = 31 * result + nickName.hashCode()
        result = 31 * result + (photo?.hashCode() ?: 0)
        result = 31 * result + isPrivacyAgree.hashCode()
        result = 31 * result + isBackgroundRegistering.hashCode()
        result = 31 * result + isHiCallEnableManually.hashCode()
        result = 31 * result + countryIso.hashCode()
        result = 31 * result + isMessageFeatureEnable.hashCode()
        return result
    }

    /**
     * Prints only the boolean flags other than isMeetimeLogin, leaving out registerNumber,
     * nickName, photo and countryIso.
     */
    override fun toString(): String {
        return "LoginStatus(isHwAccountLogin=$isHwAccountLogin, isHiCallEnable=$isHiCallEnable, isHiCallRegistered=$isHiCallRegistered" +
                ", isPrivacyAgree=$isPrivacyAgree, isBackgroundRegistering=$isBackgroundRegistering, isHiCallEnableManually=$isHiCallEnableManually," +
                " isMessageFeatureEnable=$isMessageFeatureEnable)"
    }

    companion object {

        /**
         * Not volatile, but it is read and written only inside the synchronized getInstance.
         */
        private var mLoginStatus: LoginStatus? = null
        /**
         * Both flags are volatile, so a write on one thread is seen by readers on other threads
         * without locking.
         */
        @Volatile
        var initRegisteredStatus: Boolean = false
        @Volatile
        var initStatus: Boolean = false

        /**
         * Builds the instance on the first call with every flag false and every string empty, and
         * the lock stops concurrent first calls from building two.
         */
        @Synchronized
        fun getInstance(): LoginStatus {
            if (mLoginStatus == null) {
                mLoginStatus = LoginStatus(false, false, false, "",
                        "", null, false, false, false,
                        "")
            }

            return mLoginStatus as LoginStatus
        }
    }
}
