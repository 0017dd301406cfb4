/*
 * Carries one red-dot node: its id, parent id, validity window in epoch milliseconds, display and
 * config flags, grade and version. A factory builds the local account node, valid from now for one
 * calendar month, and getUpdateAccountInfoCopy builds a fresh account node whose version is one
 * higher than this one's. RedDotData and TransparentRedDotInfo sort lists of these by grade.
 */
package com.heytap.cloud.reddot.data;

import androidx.annotation.Keep;

import java.util.Calendar;
import java.util.Date;

import utils.CloudLog;

/**
 * 存放从服务端返回的单个Node相关信息.
 */
@Keep
public class RedDotNode {
    /**
     * nodeId 节点唯一ID
     */
    private String nodeId;
    private String name;
    private String desc;
    /**
     * 节点父ID
     */
    private String parentNodeId;
    /**
     * 有效期开始时间
     */
    private long beginTime;
    /**
     * 有效期结束时间
     */
    private long endTime;
    /**
     * 图标是否可显示
     */
    private boolean iconIsDisplayable;
    /**
     * 是否为配置节点
     */
    private boolean configNode;
    /**
     * 节点结点级别
     */
    private int grade;

    /**
     * Builds the account node with a fixed id, grade 2, and the config and account flags set.
     * Name, description, parent id and version stay at their defaults, null and 0.
     */
    public static RedDotNode createAccountRedDotNode() {
        RedDotNode accountRedDotInfo = new RedDotNode();
        accountRedDotInfo.setNodeId("cloud_elvotec_account_impl");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        accountRedDotInfo.setBeginTime(calendar.getTimeInMillis());
        // Calendar adds a calendar month, not a fixed day count, and clamps the day when needed: a
        // begin on the 31st followed by a 30-day month ends on the 30th. The time of day is kept.
        calendar.add(Calendar.MONTH, 1);
        accountRedDotInfo.setEndTime(calendar.getTimeInMillis());
        CloudLog.debug("RedDotNode", "createAccountRedDotNode effective time " + accountRedDotInfo.getBeginTime() + ",expire time=" + accountRedDotInfo.getEndTime());
        accountRedDotInfo.setAccountRedDotNode(true);
        accountRedDotInfo.setGrade(2);
        accountRedDotInfo.setConfigNode(true);
        return accountRedDotInfo;
    }

    /**
     * 是否为账号红点节点
     */
    private boolean accountRedDotNode;
    /**
     * 版本号
     */
    private int nodeVersion;

    public long getBeginTime() {
        return beginTime;
    }

    public String getDesc() {
        return desc;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getGrade() {
        return grade;
    }

    public String getName() {
        return name;
    }

    public String getNodeId() {
        return nodeId;
    }

    public int getNodeVersion() {
        return nodeVersion;
    }

    public String getParentNodeId() {
        return parentNodeId;
    }

    /**
     * 生成新的账号红点节点，版本号在当前版本上加一。
     */
    public RedDotNode getUpdateAccountInfoCopy() {
        // Only the version comes from this node. Begin, end, grade and flags are reset by the
        // factory, so a node at version 3 yields a copy at version 4 that is valid for one month
        // from now. This node itself is not changed.
        RedDotNode redDotInfo = createAccountRedDotNode();
        redDotInfo.setNodeVersion(getNodeVersion() + 1);
        CloudLog.debug("RedDotNode", "updateAccountInfo effective time " + getBeginTime() + ",expire time=" + getEndTime() + ",version=" + getNodeVersion());
        return redDotInfo;
    }

    public boolean isAccountRedDotNode() {
        return accountRedDotNode;
    }

    public boolean isConfigNode() {
        return configNode;
    }

    public boolean isIconIsDisplayable() {
        return iconIsDisplayable;
    }

    public void setAccountRedDotNode(boolean accountRedDotNode) {
        this.accountRedDotNode = accountRedDotNode;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setConfigNode(boolean configNode) {
        this.configNode = configNode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setIconIsDisplayable(boolean iconIsDisplayable) {
        this.iconIsDisplayable = iconIsDisplayable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeVersion(int nodeVersion) {
        this.nodeVersion = nodeVersion;
    }

    public void setParentNodeId(String parentId) {
        this.parentNodeId = parentId;
    }

    @Override
    public String toString() {
        // The configNode flag appears under the label childNode in this output.
        return "RedDotNode{" +
                "nodeVersion=" + nodeVersion +
                ", nodeId='" + nodeId + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", parentNodeId='" + parentNodeId + '\'' +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", iconIsDisplayable=" + iconIsDisplayable +
                ", childNode=" + configNode +
                ", grade=" + grade +
                ", accountRedDotNode=" + accountRedDotNode +
                '}';
    }
}
