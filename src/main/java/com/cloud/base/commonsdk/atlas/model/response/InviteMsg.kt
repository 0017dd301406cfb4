/*
 * Serializable invite record that links an inviter and an invitee User to one atlas. Its numeric
 * status is read against the companion constants, and toString prints every field.
 */
package com.cloud.base.commonsdk.atlas.model.response

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class InviteMsg : Serializable {

    var inviter: User? = null
    var invitee: User? = null
    var atlasId: String? = null//共享图集id
    var atlasName: String? = null//共享图集名称
    /**
     * Nullable, so a missing status matches none of the constants. The values 6 through 9 have no
     * named constant.
     */
    var status: Int? = null//状态: 1 未确定 2 接受邀请 3 拒绝邀请 4 无效 5 邀请人满 10 过期
    var inviteTime: Long? = null
    /**
     * The only non-null field, so it reads 0 when the data gives no value.
     */
    var oldVersion: Int = 0


    companion object {
        //1 未确定
        const val STATUS_INVITE_UNDETERMINED = 1

        //2 接受邀请
        const val STATUS_INVITE_ACCEPT = 2

        //3 拒绝邀请
        const val STATUS_INVITE_REFUSE = 3

        //4 无效
        const val STATUS_INVITE_INVALID = 4

        //5 邀请人满
        const val STATUS_INVITE_FULL = 5

        //10 过期
        const val STATUS_INVITE_EXPIRED = 10
    }
    /**
     * The users print through User.toString, so realPhone is left out here too.
     */
    override fun toString(): String {
        return "InviteMsg(inviter=$inviter, invitee=$invitee, atlasId=$atlasId, atlasName=$atlasName, status=$status, inviteTime=$inviteTime, oldVersion=$oldVersion)"
    }

}
