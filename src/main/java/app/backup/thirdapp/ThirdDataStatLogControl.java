/*
 * Decides, for each ThirdDataNode, whether its stats are reported and at which level its messages
 * are logged, based on two #-separated node tag lists from the backup common config. Each list is
 * read and split on first use and then cached in a static field. Lookups match the node's tag
 * against the list by exact string comparison.
 */
package app.backup.thirdapp;

import android.text.TextUtils;

import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.ThirdDataNode;

import java.util.ArrayList;
import java.util.List;

import app.config4.ModuleConfigManager;

/**
 * 配置下发日志和stat方法
 *
 */
public class ThirdDataStatLogControl {

    /**
     * Both caches stay null until first use. Once set they are not reassigned, so later config
     * changes are not seen.
     */
    private static List<String> logNodeList;
    private static List<String> statNodeList;

    /**
     * 是否包含指定tag
     */
    private static boolean containsNodeTag(List<String> nodeList, ThirdDataNode node) {
        // A null node or an empty list means no match, so stats are off and logging falls back to
        // info.
        if (nodeList == null || nodeList.isEmpty() || node == null) {
            return false;
        }
        for (String nodeTag : nodeList) {
            if (nodeTag.equals(node.getNodeTag())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断执行节点是否需要进行上报
     */
    public static boolean isNodeStatEnabled(ThirdDataNode destThirdDataNode) {
        if (null == statNodeList) {
            synchronized (ThirdDataStatLogControl.class) {
                String nodeStatList = ModuleConfigManager.INSTANCE.getBackupCommonConfig().getThirdDataNodeStatList();
                statNodeList = splitNodeList(nodeStatList);
                BackupRestoreLog.info("ThirdDataStatLogControl", "mNodeStatList:" + statNodeList + ",nodeStatList:" + nodeStatList);
            }
        }
        return containsNodeTag(statNodeList, destThirdDataNode);
    }

    /**
     * 记录三方数据日志，配置列表中的节点使用debug级别，其余使用info级别
     */
    public static void logNodeMessage(ThirdDataNode destThirdDataNode, String tag, String msg) {
        if (null == logNodeList) {
            synchronized (ThirdDataStatLogControl.class) {
                String nodeLogList = ModuleConfigManager.INSTANCE.getBackupCommonConfig().getThirdDataNodeLogList();
                logNodeList = splitNodeList(nodeLogList);
                BackupRestoreLog.info("ThirdDataStatLogControl", "nodeLogList:" + nodeLogList + ",mNodeLogList:" + logNodeList);
            }
        }
        if (containsNodeTag(logNodeList, destThirdDataNode)) {
            BackupRestoreLog.debug(tag, msg);
        } else {
            BackupRestoreLog.info(tag, msg);
        }
    }

    private static List<String> splitNodeList(String nodeList) {
        List<String> allNodeList = new ArrayList<>();
        if (TextUtils.isEmpty(nodeList)) {
            return allNodeList;
        }

        // split drops trailing empty strings, so a#b# gives [a, b], while #a gives an empty tag
        // followed by a. Tags are not trimmed.
        String[] nodeListSplit = nodeList.split("#");
        if (null != nodeListSplit && 0 != nodeListSplit.length) {
            for (String split : nodeListSplit) {
                allNodeList.add(split);
            }
        }
        return allNodeList;
    }
}
