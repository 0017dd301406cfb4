/*
 * Keeps one shared instance that caches the server's backup packet rule response in memory and
 * hands out its current or new cover rule to logged-in users. getRuleConfig returns the cache when
 * set, and otherwise fetches from BackupQueryFacade on the calling thread and stores the result.
 * agreeNewRuleAndReport2 promotes the new rule to current inside that cached object and then
 * reports the current rule on a background thread. A failed report is stored through
 * BackupPacketUnReportedRuleMgr with an xor-encoded ssoid, and a successful one clears that stored
 * entry.
 */
package backup.rule;

import androidx.annotation.WorkerThread;

import account.manager.CloudAccountManager;
import backup.api.BackupApiFacade;
import backup.api.BackupQueryFacade;
import com.heytap.cloud.backup.packetrule.BackupPacketRule;
import com.heytap.cloud.backup.packetrule.BackupPacketRuleResp;
import com.heytap.cloud.backup.packetrule.BackupPacketUnReportedRule;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.net.request.BackupOperateRequest;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.commonbase.utils.StringXorUtils;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import utils.CloudLog;
import thread.ThreadUtils;

public class BackupPacketRuleConfigMgr {
    private BackupPacketRuleConfigMgr() {
    }

    /**
     * The holder class is initialised only on the first call here, so the instance is created
     * lazily and the JVM makes that creation thread-safe without locking.
     */
    public static BackupPacketRuleConfigMgr getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static BackupPacketRuleConfigMgr INSTANCE = new BackupPacketRuleConfigMgr();
    }

    /**
     * Null until a server fetch returns a response, and again after clearBackupPacketRule; a null
     * fetch result also leaves it null, so the next call fetches again.
     */
    private BackupPacketRuleResp cachedRuleResp = null;

    /**
     * No expiry is checked, so a cached response is reused until clearBackupPacketRule drops it;
     * only a cache miss costs a network round trip.
     */
    private BackupPacketRuleResp getRuleConfig() {
        BackupPacketRuleResp result = null;
        //获取本地打包规则配置
        result = getRuleConfigFromLocal();
        if (result != null) {
            BackupRestoreLog.debug("BackupPacketRuleConfigMgr", "getRuleConfigFromLocal, backupPacketRuleConfig is not null and not expired");
            return result;
        }
        //从服务端获取打包规则配置
        result = getRuleConfigFromServer();
        if (result == null) {
            BackupRestoreLog.debug("BackupPacketRuleConfigMgr", "getRuleConfigFromServer, backupPacketRuleConfig is null");
            return null;
        }
        return result;
    }

    private BackupPacketRuleResp getRuleConfigFromLocal() {
        return cachedRuleResp;
    }

    private BackupPacketRuleResp getRuleConfigFromServer() {
        BackupPacketRuleResp ruleConfig = BackupQueryFacade.INSTANCE.getBackupPacketRule();
        // The fetched value replaces the cache even when it is null, which clears any earlier
        // response.
        cachedRuleResp = ruleConfig;
        return ruleConfig;
    }

    /**
     * Runs on the worker thread started by reportRuleAsync and sends operate type 1 with the
     * rule's version marked as agreed.
     */
    private static void reportUserAgreedResult2(BackupPacketRule rule) {
        //同意打包规则，上报结果
        BackupOperateRequest.BackupPacketRuleReportRequest content = new BackupOperateRequest.BackupPacketRuleReportRequest();
        content.setAgreePacketCoverResult(true);
        content.setAgreePacketCoverVersion(rule.getVersion());
        BackupOperateRequest request = new BackupOperateRequest();
        request.setOperateContent(GsonUtil.toJson2(content));
        request.setOperateType(1);
        CloudAppBaseResponse response = BackupApiFacade.INSTANCE.operateBackup(request);
        CloudLog.debug("BackupPacketRuleConfigMgr", "reportUserAgreedResult(), response = " + response);
        if (response.isSucceed()) {
            //上报成功，删除未上报的rule
            BackupPacketUnReportedRuleMgr.getInstance().removeUnReportedRule2();
            CloudLog.warn("BackupPacketRuleConfigMgr", "reportUserAgreedResult(), response success");
        } else {
            CloudLog.error("BackupPacketRuleConfigMgr", "reportUserAgreedResult(), response failed");
            //上报失败，暂存未上报的rule
            BackupPacketUnReportedRule backupPacketUnReportedRule = new BackupPacketUnReportedRule();
            // The ssoid is stored after xorEncrypt with argument 8; BackupPacketUnReportedRuleMgr
            // runs xorEncrypt with the same argument on the stored value and compares the result
            // with the plain ssoid, so both sides must use the same argument.
            backupPacketUnReportedRule.setSsoid(StringXorUtils.xorEncrypt(CloudAccountManager.getInstance().getSsoId(), 8));
            backupPacketUnReportedRule.setUnReportedRule(rule);
            // This replaces any earlier pending entry for the same account, so at most one
            // unreported rule per account is kept.
            BackupPacketUnReportedRuleMgr.getInstance().setUnReportedRule2(backupPacketUnReportedRule);
        }
    }

    /**
     * A null rule is logged and dropped, so nothing is queued for retry.
     */
    private void reportRuleAsync(BackupPacketRule rule) {
        if (rule == null) {
            CloudLog.error("BackupPacketRuleConfigMgr", "reportUserAgreedResult(), needReportRule is null");
            return;
        }

        // The report goes off the caller's thread so that the network call does not block it.
        ThreadUtils.runAsync(() -> {
            reportUserAgreedResult2(rule);
        });
    }

    /**
     * 同意打包规则，上报结果
     */
    public void agreeNewRuleAndReport2() {
        // This may fetch from the server on the calling thread if nothing is cached.
        BackupPacketRuleResp ruleConfig = getRuleConfig();
        if (ruleConfig != null) {
            CloudLog.warn("BackupPacketRuleConfigMgr", "agreeNewRuleAndReport(), ruleConfig is " + ruleConfig);
            //同意后，清空newPacketCoverRule，设置为同意的packetCoverRule
            if (ruleConfig.getNewPacketCoverRule() != null) {
                // The cached object is changed in place, so later getCurrentRule calls return the
                // agreed rule and getNewRule returns null without another fetch.
                ruleConfig.setCurrentPacketCoverRule(ruleConfig.getNewPacketCoverRule());
                ruleConfig.setNewPacketCoverRule(null);
            }
        } else {
            CloudLog.error("BackupPacketRuleConfigMgr", "agreeNewRuleAndReport(), ruleConfig is null");
            return;
        }
        // When there was no new rule, the existing current rule is reported again.
        reportRuleAsync(ruleConfig.getCurrentPacketCoverRule());
    }

    public void clearBackupPacketRule() {
        // The next getRuleConfig call fetches from the server again.
        BackupRestoreLog.debug("BackupPacketRuleConfigMgr", "clearBackupPacketRule");
        cachedRuleResp = null;
    }

    /**
     * 获取当前正在使用的覆盖模式
     *
     * @return 未登录或没有规则配置时返回null
     */
    @WorkerThread
    public BackupPacketRule getCurrentRule() {
        // The login check comes before any fetch, so a logged-out user never triggers a server
        // request.
        boolean isLogin = CloudAccountManager.getInstance().isLogin2();
        if (!isLogin) {
            return null;
        }
        BackupPacketRuleResp ruleConfig = getRuleConfig();
        if (ruleConfig == null) {
            return null;
        }
        return ruleConfig.getCurrentPacketCoverRule();
    }

    /**
     * 获取新的覆盖规则
     *
     * @return 未登录、没有规则配置或没有新规则时返回null
     */
    @WorkerThread
    public BackupPacketRule getNewRule() {
        // Same login gate as getCurrentRule, which avoids a server fetch when no one is logged in.
        boolean isLogin = CloudAccountManager.getInstance().isLogin2();
        if (!isLogin) {
            return null;

        }

        BackupPacketRuleResp ruleConfig = getRuleConfig();
        if (ruleConfig == null) {
            return null;
        }

        return ruleConfig.getNewPacketCoverRule();
    }
}
