package app.notice

import android.text.TextUtils
import com.heytap.cloud.netrequest.comm.Notice
import com.heytap.cloud.netrequest.comm.OperateResult

object NoticeHelper {

    @JvmStatic
    fun isSuccess(result: OperateResult?): Boolean {
        // Exact, case-sensitive match on "success"; a null result counts as failure.
        return result != null && result.result == "success"
    }

    @JvmStatic
    fun isNoticeValid(notice: Notice?): Boolean {
        // Valid only with non-empty title and content text, a button, and at least one link.
        if (notice == null || notice.content == null) {
            return false
        }
        if (TextUtils.isEmpty(notice.title)) {
            return false
        }
        if (TextUtils.isEmpty(notice.content.contentText)) {
            return false
        }
        if (notice.button == null) {
            return false
        }
        if (notice.content.links == null) {
            return false
        }
        if (notice.content.links.isEmpty()) {
            return false
        }
        return true
    }
}
