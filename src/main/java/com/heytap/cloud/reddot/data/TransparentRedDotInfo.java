/*
 * Receives red-dot changes passed in from App Main: a node list, a tree version, and an operate
 * type named by the create and withdraw constants. RedDotData.createFromPush takes the version and
 * the list reference from it, and sort orders the list by ascending grade.
 */
package com.heytap.cloud.reddot.data;

import androidx.annotation.Keep;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 接收App Main 透传进来的红点信息.
 */
@Keep
public class TransparentRedDotInfo {
    /**
     * 推送红点
     */
    public static final String PUSH_TYPE_CREATE = "create";
    /**
     * 撤销红点
     */
    public static final String PUSH_TYPE_WITHDRAW = "withdraw";

    private List<RedDotNode> redDotNodes;
    /**
     * Free-form string; nothing here limits it to the two constants.
     */
    private String redDotOperateType;
    private int treeVersion;

    public List<RedDotNode> getRedDotNodes() {
        return redDotNodes;
    }

    public String getRedDotOperateType() {
        return redDotOperateType;
    }

    public int getTreeVersion() {
        return treeVersion;
    }

    public void setRedDotNodes(List<RedDotNode> redDotNodes) {
        this.redDotNodes = redDotNodes;
    }

    public void setRedDotOperateType(String redDotOperateType) {
        this.redDotOperateType = redDotOperateType;
    }

    public void setTreeVersion(int treeVersion) {
        this.treeVersion = treeVersion;
    }


    /**
     * 按 grade 升序排序
     */
    public void sort() {
        // Same stable grade sort as RedDotData.sortNodeList. Lists of fewer than two nodes are
        // left as they are, and a RedDotData built from this info shares the list, so it sees the
        // new order.
        if (redDotNodes == null || redDotNodes.size() <= 1) {
            return;
        }
        Collections.sort(redDotNodes, new Comparator<RedDotNode>() {
            @Override
            public int compare(RedDotNode o1, RedDotNode o2) {
                int value1 = o1.getGrade();
                int value2 = o2.getGrade();
                if (value1 == value2) {
                    return 0;
                } else return (value1 - value2) > 0 ? 1 : -1;
            }
        });
    }
}
