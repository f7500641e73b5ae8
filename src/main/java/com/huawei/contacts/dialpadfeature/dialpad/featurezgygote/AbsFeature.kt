package com.huawei.contacts.dialpadfeature.dialpad.featurezgygote

/**
 * The hub broadcasts these actions locally on register and unregister.
 */
interface AbsFeature {

    /**
     * name of the feature
     */
    val serviceName: String

    /**
     * action when loaded
     */
    val serviceLoadedAction: String

    /**
     * action when unloaded
     */
    val serviceUnloadedAction: String

    companion object
}
