/*
 * Serializable pairing of a User with a role number that is compared against the two companion
 * constants.
 */
package com.cloud.base.commonsdk.atlas.model.response

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class Member : Serializable {

    var user: User? = null
    /**
     * A null role, or any value other than 1 or 2, matches neither constant.
     */
    var role: Int? = null//1 拥有者 2 普通成员

    companion object {

        const val TYPE_ROLE_OWNER = 1 //拥有者
        const val TYPE_ROLE_MEMBER = 2//成员
    }

    override fun toString(): String {
        return "Member(user=$user, role=$role)"
    }
}
