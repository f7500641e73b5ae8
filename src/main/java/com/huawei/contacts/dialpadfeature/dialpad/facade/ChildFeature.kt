/*
 * An AbsFeature subtype that declares no members of its own and serves as a shared feature marker.
 */
package com.huawei.contacts.dialpadfeature.dialpad.facade

import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.AbsFeature

interface ChildFeature : AbsFeature
