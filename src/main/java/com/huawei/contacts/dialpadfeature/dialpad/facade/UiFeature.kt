/*
 * Marker interface that adds no members to AbsFeature beyond the type.
 */
package com.huawei.contacts.dialpadfeature.dialpad.facade

import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.AbsFeature

interface UiFeature : AbsFeature
