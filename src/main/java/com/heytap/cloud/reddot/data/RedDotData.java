/*
 * Holds the red-dot node tree returned by the server together with its tree version, and can be
 * built from a pushed TransparentRedDotInfo. sortNodeList orders the node list by grade so lower
 * grades come first.
 */
package com.heytap.cloud.reddot.data;

import androidx.annotation.Keep;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A redDot container for store redDot list from server.
 * 查询红点从服务端返回的数据信息
 */
@Keep
public class RedDotData {
    /**
     * 查询红点的节点结构信息
     */
    private List<RedDotNode> redDotNodes;
    private int treeVersion;

    /**
     * Returns null for null input. The node list is assigned by reference, so sorting or editing
     * it here also changes the list inside the pushed info. The push operate type is not carried
     * over.
     */
    public static RedDotData createFromPush(TransparentRedDotInfo redDotInfo) {
        if (redDotInfo == null) {
            return null;
        }
        RedDotData redDotData = new RedDotData();
        redDotData.setTreeVersion(redDotInfo.getTreeVersion());
        redDotData.setRedDotNodes(redDotInfo.getRedDotNodes());
        return redDotData;
    }

    public List<RedDotNode> getRedDotNodes() {
        return redDotNodes;
    }

    public int getTreeVersion() {
        return treeVersion;
    }

    public void setRedDotNodes(List<RedDotNode> redDotNodes) {
        this.redDotNodes = redDotNodes;
    }

    public void setTreeVersion(int treeVersion) {
        this.treeVersion = treeVersion;
    }

    /**
     * 升序排序 grade
     */
    public void sortNodeList() {
        // Null, empty or one-element lists are already ordered. Collections.sort is stable, so
        // grades [2, 1, 2] become [1, 2, 2] and the two grade-2 nodes keep their server order.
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

    @Override
    public String toString() {
        return "RedDotData{" +
                "redDotNodes=" + redDotNodes +
                ", treeVersion=" + treeVersion +
                '}';
    }
}
