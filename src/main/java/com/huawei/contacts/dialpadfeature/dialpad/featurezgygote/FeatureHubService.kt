package com.huawei.contacts.dialpadfeature.dialpad.featurezgygote

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog
import java.lang.ref.WeakReference

class FeatureHubService private constructor(private val context: Context) {

    /**
     * [FeatureHubService] holds all the [AbsFeature] mapped with the key. Features are held
     * through weak references, and registering or unregistering a feature broadcasts its
     * loaded or unloaded action locally.
     */
    private val mServices = LinkedHashMap<Any, HashSet<WeakReference<AbsFeature>>>()

    fun <K> registerService(k: K?, feature: AbsFeature?) {
        if (null == k || null == feature) {
            HwLog.w(TAG, false, "Skip registerService due to invalid params.")
            return
        }

        HwLog.i(TAG, false, "registerService: $k | $feature")
        // Features compare with ==, so an equal feature already under this key is not added twice.
        if (null != mServices[k]) {
            var featureExist = false
            for (item in mServices[k]!!) {
                val exist = item.get()
                if (null != exist && exist == feature) {
                    featureExist = true
                    break
                }
            }
            if (!featureExist) {
                mServices[k]!!.add(WeakReference(feature))
            } else {
                HwLog.w(TAG, false, "feature $feature existed.")
            }
        } else {
            mServices[k] = hashSetOf(WeakReference(feature))
        }

        // The loaded action is broadcast even when the feature was already present.
        afterServiceRegistered(feature)
    }

    fun <K> unregisterService(k: K?, feature: AbsFeature?) {
        if (null == k || null == feature) {
            HwLog.w(TAG, false, "Skip unregisterService due to invalid params.")
            return
        }

        if (null == mServices[k] ) {
            HwLog.w(TAG, false, "unable to unregister, service does not exit.")
            return
        }

        //Prevent ConcurrentModificationException
        mServices[k]?.iterator()?.run {
            while (hasNext()) {
                val item = this.next()
                if (null != item.get() && item.get() == feature) {
                    remove()
                    afterServiceUnregistered(item.get()!!)
                }
            }
        }

        // Drops keys whose sets became empty, so lookups no longer scan them.
        purgeServiceHostRefs()
    }

    private fun purgeServiceHostRefs() {
        mServices.entries.removeIf {
            it.value.isEmpty()
        }
    }

    /**
     * Searches the most recently registered keys first and returns the first feature
     * whose service name equals [k].
     */
    @Suppress("UNCHECKED_CAST")
    fun <K : Any, F : AbsFeature> getFeatureService(k: K): F? {
        // LinkedHashMap keeps first insertion order, so reversing checks newest keys first;
        // re-registering under an existing key does not move it.
        val reversed = mServices.entries.reversed()
        for (item in reversed) {
            for (featureRef in item.value) {
                val featureKey = featureRef.get()?.serviceName
                // Matches on serviceName, not on the map key; within one key's HashSet the match
                // order is unspecified.
                if (featureKey == k) {
                    // F is erased, so this cast does not check F; a wrong F fails where the caller
                    // uses the result.
                    return featureRef.get() as? F
                }
            }
        }

        return null
    }

    private fun <F: AbsFeature> afterServiceRegistered(service:F) {
        HwLog.i(TAG, "afterServiceRegistered: ${service.serviceLoadedAction}")
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(service.serviceLoadedAction))
    }

    private fun <F: AbsFeature> afterServiceUnregistered(service:F) {
        HwLog.i(TAG, "afterServiceUnregistered: ${service.serviceUnloadedAction}")
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(service.serviceUnloadedAction))
    }

    companion object {

        @Volatile
        private var instance: FeatureHubService? = null

        /**
         * Double-checked locking on a volatile field; only the first caller's context is ever
         * kept.
         */
        fun getInstance(context: Context): FeatureHubService {
            return instance ?: synchronized(this) {
                instance ?: buildHubService(context).also {
                    instance = it
                }
            }
        }

        private fun buildHubService(context: Context): FeatureHubService = FeatureHubService(context)

        private const val TAG = "FeatureHubService"
    }
}

/** Package of the contacts app, one of the two apps this code is built into. */
private const val PACKAGE_CONTACTS = "com.huawei.contacts"

/** Package of MeeTime, the other app this code is built into. */
private const val PACKAGE_MEETIME = "com.huawei.meetime"

/**
 * Whether the running app is the contacts app.
 */
fun isCurrentAppContacts(context: Context?): Boolean = PACKAGE_CONTACTS == context?.packageName

/**
 * Whether the running app is MeeTime.
 */
fun isCurrentAppMeeTime(context: Context?): Boolean = PACKAGE_MEETIME == context?.packageName
