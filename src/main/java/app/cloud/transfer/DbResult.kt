/*
 * Carries the outcome of a database action: a status code where zero means success, an error
 * message and the transfer rows it produced, with shared empty and failure results.
 */
package app.cloud.transfer

import com.heytap.cloud.storage.db.entity.DalneTiaTransfer

open class DbResult(
    open val code: Int,
    open val errorMsg: String = "",
    dataList: List<DalneTiaTransfer> = emptyList()
) {
    var dataList: List<DalneTiaTransfer> = dataList

    open fun isSuccess() = code == 0

    companion object {
        @JvmStatic
        val EMPTY = DbResult(0)

        @JvmStatic
        val FAILURE = DbResult(code = -2, errorMsg = "db action failed")
    }
}
