package helper;

import android.content.Context;

import com.heytap.cloud.R;
import com.heytap.cloud.ui.utils.ToastUtils;

/** What the album server's refusal of an invite answer tells the user, and whether the list behind it is stale. */
public final class AtlasErrorHandler {
    /** The album is gone. */
    public static final int CODE_NO_ATLAS = 360101;
    /** The album holds as many members as it may. */
    public static final int CODE_MEMBER_FULL = 360301;

    private AtlasErrorHandler() {
    }

    public static void showError(Context context, int errorCode) {
        int res;
        if (errorCode == CODE_MEMBER_FULL) {
            res = R.string.atlas_member_is_max_and_clear;
        } else {
            res = R.string.atlas_operation_failed;
        }
        ToastUtils.showToast(context, res);
    }

    /** An album that is gone or full no longer takes the invite: the feed that offered it is refreshed. */
    public static boolean needRefresh(int errorCode) {
        return errorCode == CODE_NO_ATLAS || errorCode == CODE_MEMBER_FULL;
    }
}
