/*
 * Holds a contact's name, file id and groups, all null by default.
 */
package com.heytap.cloud.clouddata.domain

import androidx.annotation.Keep

@Keep
data class ContactData(val name: String? = null, val fileId: String? = null,
                       val groups: String? = null)
