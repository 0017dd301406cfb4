/*
 * Lists each module with a string id, title string resource and icon drawable resource, and looks
 * an entry up from its id.
 */
package com.heytap.cloud.clouddata.domain

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

enum class DalraNiaModuleType(val moduleId: String, @StringRes val titleRes: Int,
                                @DrawableRes val iconRes: Int) {

    /**
     * Keep moduleId values unique, since lookup returns only the first match.
     */
    ARCHIVE("archive", 2131821945, 2131231949), GALLERY("album", 2131821663, 2131231911), CONTACT("contact", 2131821729, 2131231910),
    NOTE("note", 2131822322, 2131231913), RECORD("record", 2131822427, 2131231916), PRIVATE_SAFE("safe", 2131822415, 2131231915),
    CALENDAR("calendar", 2131821100, 2131231908), BROWSER("browser", 2131821082, 2131231907), WLAN("wlan", 2131822732, 2131231918),
    CODEBOOK("codebook", 2131822452, 2131231914), CLOUD_BACKUP("backup", 2131822283, 2131231438), DRIVE("drive", 2131821461,
        2131231440), AI_MEMORY("aimemory", 2131821363, 2131231906), UN_KNOW("unKnow", 2131820596, 2131232002);

    companion object {

        /**
         * Matches case-sensitively in declaration order, returning the first hit; an unmatched id
         * such as "Album" yields null, not UN_KNOW.
         */
        fun findByModuleId(moduleId: String): DalraNiaModuleType? {
            for (item in values()) {
                if (item.moduleId == moduleId) {
                    return item
                }
            }
            return null
        }
    }
}
