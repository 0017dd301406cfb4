/*
 * Keeps, in one shared-preferences string, a JSON list of packet rules whose agreement report
 * failed, with at most one entry per account as identified by an xor-encoded ssoid. Each method
 * reads and parses the whole list again, so there is no in-memory copy to keep in sync.
 * getUnReportedRule2 returns the current account's entry. removeUnReportedRule2 drops that entry,
 * and deletes the preference key when the list becomes empty. setUnReportedRule2 removes the
 * current account's old entry and appends the new one, so entries for other accounts survive.
 */
package backup.rule;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backup.packetrule.BackupPacketUnReportedRule;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.commonbase.utils.StringXorUtils;

import java.util.ArrayList;
import java.util.List;

import account.manager.CloudAccountManager;

import utils.CloudLog;

public class BackupPacketUnReportedRuleMgr {
    private BackupPacketUnReportedRuleMgr() {
    }

    public static BackupPacketUnReportedRuleMgr getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static BackupPacketUnReportedRuleMgr INSTANCE = new BackupPacketUnReportedRuleMgr();
    }


    /**
     * The stored ssoid is run through xorEncrypt with argument 8 again and compared with the plain
     * current ssoid, which matches how BackupPacketRuleConfigMgr wrote it; entries with a null
     * ssoid never match, so removal keeps them.
     */
    private static boolean isCurrentUserRuleForRemove(BackupPacketUnReportedRule i) {
        //使用SsoId标识用户，判断是否是同一个用户
        if (i.getSsoid() != null) {
            boolean ssoidEquals = StringXorUtils.xorEncrypt(i.getSsoid(), 8).equals(CloudAccountManager.getInstance().getSsoId());
            CloudLog.warn("BackupPacketUnReportedRuleMgr", "removeUnReportedRule(), ssoid equals = " + ssoidEquals);
            return ssoidEquals;
        } else {
            return false;
        }
    }

    /**
     * Same match as isCurrentUserRuleForRemove; only the log text differs.
     */
    private static boolean isCurrentUserRuleForSet(BackupPacketUnReportedRule i) {
        //使用SsoId标识用户，判断是否是同一个用户
        if (i.getSsoid() != null) {
            boolean ssoidEquals = StringXorUtils.xorEncrypt(i.getSsoid(), 8).equals(CloudAccountManager.getInstance().getSsoId());
            CloudLog.warn("BackupPacketUnReportedRuleMgr", "setUnReportedRule(), ssoid equals = " + ssoidEquals);
            return ssoidEquals;
        } else {
            return false;
        }
    }

    /**
     * Returns the first entry matching the current account, or null when the preference is empty,
     * the parse yields null, or no entry matches.
     */
    public BackupPacketUnReportedRule getUnReportedRule2() {
        String unReportedRuleListStr = BackupSharePrefUtil.getBackupPacketUnReportedRule();
        if (TextUtils.isEmpty(unReportedRuleListStr)) {
            CloudLog.error("BackupPacketUnReportedRuleMgr", "getUnReportedRule(), unReportedRuleListStr is null or empty");
            return null;
        }

        List<BackupPacketUnReportedRule> unReportedRuleList = GsonUtil.fromJsonWithType(unReportedRuleListStr, new TypeToken<List<BackupPacketUnReportedRule>>() {
        }.getType());
        if (unReportedRuleList == null) {
            CloudLog.error("BackupPacketUnReportedRuleMgr", "getUnReportedRule(), unReportedRuleList is null");
            return null;
        }

        for (BackupPacketUnReportedRule i : unReportedRuleList) {
            // Entries with a null ssoid are skipped here, because xorEncrypt cannot decode them.
            if (i.getSsoid() == null) {
                continue;
            }

            boolean ssoidEquals = StringXorUtils.xorEncrypt(i.getSsoid(), 8).equals(CloudAccountManager.getInstance().getSsoId());
            if (ssoidEquals) {
                CloudLog.warn("BackupPacketUnReportedRuleMgr", "getUnReportedRule(), find current user's unReportedRule, value = " + i);
                return i;
            }
        }

        CloudLog.error("BackupPacketUnReportedRuleMgr", "getUnReportedRule(), do not find current user's unReportedRule");
        return null;
    }

    public void removeUnReportedRule2() {
        CloudLog.warn("BackupPacketUnReportedRuleMgr", "removeUnReportedRule(), start...");
        String unReportedRuleListStr = BackupSharePrefUtil.getBackupPacketUnReportedRule();
        if (TextUtils.isEmpty(unReportedRuleListStr)) {
            CloudLog.warn("BackupPacketUnReportedRuleMgr", "removeUnReportedRule(), unReportedRuleListStr is null or empty");
            return;
        }

        List<BackupPacketUnReportedRule> unReportedRuleList = GsonUtil.fromJsonWithType(unReportedRuleListStr, new TypeToken<List<BackupPacketUnReportedRule>>() {
        }.getType());
        // A null parse result leaves the stored string as it is.
        if (unReportedRuleList != null) {
            unReportedRuleList.removeIf(BackupPacketUnReportedRuleMgr::isCurrentUserRuleForRemove);

            // An empty list deletes the key instead of writing an empty JSON array, so later reads
            // take the empty-string path.
            if (unReportedRuleList.isEmpty()) {
                CloudLog.warn("BackupPacketUnReportedRuleMgr", "removeUnReportedRule(), unReportedRuleList is empty");
                BackupSharePrefUtil.removeBackupPacketUnReportedRule();
                return;
            }

            String updatedUnReportedRuleListStr = GsonUtil.toJson2(unReportedRuleList);
            CloudLog.warn("BackupPacketUnReportedRuleMgr", "removeUnReportedRule(), updatedUnReportedRuleListStr is " + updatedUnReportedRuleListStr);
            // An empty serialisation skips the write and leaves the old list stored.
            if (!TextUtils.isEmpty(updatedUnReportedRuleListStr)) {
                BackupSharePrefUtil.setBackupPacketUnReportedRule(updatedUnReportedRuleListStr);
            }
        }
    }


    /**
     * The rule's ssoid is expected to belong to the current account, because only the current
     * account's earlier entry is removed before appending. For example, with stored [A, B] and
     * current user B, setting B2 gives [A, B2].
     */
    public void setUnReportedRule2(BackupPacketUnReportedRule unReportedRule) {
        if (unReportedRule == null) {
            CloudLog.error("BackupPacketUnReportedRuleMgr", "setUnReportedRule(), unReportedRule is null");
            return;
        }

        List<BackupPacketUnReportedRule> unReportedRuleList = new ArrayList<>();
        String unReportedRuleListStr = BackupSharePrefUtil.getBackupPacketUnReportedRule();
        if (TextUtils.isEmpty(unReportedRuleListStr)) {
            CloudLog.warn("BackupPacketUnReportedRuleMgr", "setUnReportedRule(), unReportedRuleListStr is null or empty");
        } else {
            // When parsing returns null, a fresh list is used, so the unreadable stored string is
            // overwritten on the write below.
            unReportedRuleList = GsonUtil.fromJsonWithType(unReportedRuleListStr, new TypeToken<List<BackupPacketUnReportedRule>>() {
            }.getType());
            if (unReportedRuleList == null) {
                CloudLog.error("BackupPacketUnReportedRuleMgr", "setUnReportedRule(), unReportedRuleList is null");
                unReportedRuleList = new ArrayList<>();
            } else {
                unReportedRuleList.removeIf(BackupPacketUnReportedRuleMgr::isCurrentUserRuleForSet);
            }
        }

        unReportedRuleList.add(unReportedRule);
        String updatedUnReportedRuleListStr = GsonUtil.toJson2(unReportedRuleList);
        CloudLog.warn("BackupPacketUnReportedRuleMgr", "setUnReportedRule(), updatedUnReportedRuleListStr is " + updatedUnReportedRuleListStr);
        if (!TextUtils.isEmpty(updatedUnReportedRuleListStr)) {
            BackupSharePrefUtil.setBackupPacketUnReportedRule(updatedUnReportedRuleListStr);
        }
    }
}
