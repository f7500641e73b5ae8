package com.huawei.privacyspace

import android.content.ContentValues

/**
 * @Desc : data set for raw contacts
 */
data class PrivacyRawContactsData(
        val dataContentList: List<ContentValues>,
        val photoUri: String?,
        val newRawContactId: Long,
        val oldRawContactIds: List<Long>,
        val phoneMap: Map<Long, List<ContentValues>>
)
