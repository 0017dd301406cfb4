package download.intercept;

import com.heytap.cloud.storage.db.bean.SyncDownloadCode;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

import account.manager.CloudAccountManager;
import utils.CloudLog;

/**
 * Matches when CloudAccountManager reports no login through isLogin2, logs the decision with the
 * download data, and reports NOT_LOGIN.
 */
public class NotLoginChecker implements DownloadInterceptor {
    @Override
    public boolean intercept(SyncDownloadInfo data) {
        boolean isNotLogin = !CloudAccountManager.getInstance().isLogin2();
        CloudLog.warn("CheckAccountNotLogin", "intercept, isNotLogin = " + isNotLogin + ", data = " + data);
        return isNotLogin;
    }

    @Override
    public SyncDownloadCode getCode() {
        return SyncDownloadCode.NOT_LOGIN;
    }
}
