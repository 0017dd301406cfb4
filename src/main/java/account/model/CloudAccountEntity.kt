/*
 * Holds one cloud account's profile, token and state flags, with Gson mapping the JSON keys
 * userName, classifyByAge and userId onto its fields.
 */
package account.model

import utils.CloudLog
import com.google.gson.annotations.SerializedName

class CloudAccountEntity {
    @SerializedName("userName")
    var userName: String = ""
    var accountName: String = ""
    var avatarUrl: String = ""

    @SerializedName("classifyByAge")
    var classifyByAge: String = ""

    /**
     * The JSON key userId fills ssoid, so serialized data carries that key rather than the field
     * name.
     */
    @SerializedName("userId")
    var ssoid: String = ""

    var token: String = ""
    var login: Boolean = false

    var checkDeleteData: Boolean = false

    /** The same two flags under the names that the sync agents and account listeners read. */
    val isLogin: Boolean get() = login
    val isCheckDeleteData: Boolean get() = checkDeleteData

    private var reserved1: String = ""
    private var reserved2: String = ""

    /**
     * The token value is left out in both branches; without secondary logging, names, avatar, age
     * class and ssoid are left out too, so only the two flags appear.
     */
    override fun toString(): String {
        return if (CloudLog.secondaryLogEnabled) {
            "CloudAccountEntity(userName=$userName, accountName=$accountName, avatarUrl=$avatarUrl, " +
                    "classifyByAge=$classifyByAge, ssoid=$ssoid, token=, " +
                    "isCheckDeleteData=$checkDeleteData, isLogin=$login)"
        } else {
            "CloudAccountEntity(userName=, token=, isCheckDeleteData=$checkDeleteData, isLogin=$login)"
        }
    }
}
