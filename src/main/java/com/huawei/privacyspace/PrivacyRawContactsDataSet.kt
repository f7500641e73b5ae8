package com.huawei.privacyspace

import android.content.ContentValues

/**
 * @Desc : data container for queried raw contact ContentValues
 */
data class PrivacyRawContactsDataSet(val rawContactList: List<ContentValues>,
                                val dataContentMap: Map<Long, ArrayList<ContentValues>>,
                                val photoUriMap: Map<Long, String>,
                                val phoneMap: Map<Long, List<ContentValues>>)
