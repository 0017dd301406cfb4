/*
 * Serializable user record with an id, name, phone, realPhone and image, all nullable.
 */
package com.cloud.base.commonsdk.atlas.model.response

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class User: Serializable {

    var userId:String? = null
    var userName:String? = null
    var phone:String? = null
    var realPhone:String? = null
    var image:String? = null

    /**
     * Omits realPhone, so it never shows up in this string or in the InviteMsg and Member strings
     * built from it.
     */
    override fun toString(): String {
        return "User(userId=$userId, userName=$userName, phone=$phone, image=$image)"
    }
}
