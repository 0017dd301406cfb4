/*
 * Holds everything needed to build one status-bar notification, filled in through chained setters.
 * The class is generic over its own concrete subclass, so each setter returns the subclass type
 * and calls can be chained. create() is the last call in a chain: it resolves conflicts between
 * grouping and foreground-service use, then returns the same instance. Getters only read back the
 * stored values and do no checks. create() is the only method that changes fields other than the
 * one being set.
 */
package com.heytap.cloud.notification.bean;

import android.app.PendingIntent;

import androidx.annotation.Keep;
import androidx.core.app.NotificationCompat;

import app.notification.bean.NotificationSimpleBean;

/**
 * 通知栏资源bean
 */
@Keep
public abstract class NotificationResBean<T extends NotificationResBean<T>> {
    /** 通知栏标题 */
    private String title;

    /** 通知栏内容 */
    private String content;

    /** 通知目标意图 */
    private PendingIntent contentIntents;

    /** 通知聚合所属的组 */
    private String group;

    /** 通知id */
    private int id;

    /** 通知渠道id */
    private String channelId;

    /** 通知样式 */
    private NotificationCompat.Style style;

    /** 通知类别 */
    private String category;

    /** 设置通知振动、铃声、闪灯 */
    private int defaults;

    /** 优先级 */
    private int priority;

    /** flag标志 */
    private int flags;

    /** 滚动通知内容 */
    private CharSequence tickerText;

    /** 是常驻、不能被通知管理内的清屏键清除的通知吗 */
    private boolean isOngoing;

    /** 是否需要以前台服务方式启动 */
    private ForegroundServiceType foregroundServiceType = ForegroundServiceType.NO_NEED;

    /** 通知栏聚合组的Summary，可以为空 */
    private NotificationSimpleBean groupSummaryResBean;

    /**
     * Rules are applied in order: first, START_SERVICE drops the group; then a missing group drops
     * the summary. Example: START_SERVICE with group "g" and a summary set returns with both group
     * and summary null. If the two checks were swapped, the summary would outlive a group removed
     * in the same call.
     */
    public T create() {
        // 以前台服务的方式启动时不使用聚合组
        if (foregroundServiceType.getType() == ForegroundServiceType.START_SERVICE.getType()) {
            group = null;
        }

        // 没有聚合组时清除summary
        if (group == null) {
            groupSummaryResBean = null;
        }

        // Unchecked cast that holds only when T is the concrete subclass being built; the same
        // cast is in every setter.
        return (T) this;
    }

    public String getCategory() {
        return category;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getContent() {
        return content;
    }

    public PendingIntent getContentIntents() {
        return contentIntents;
    }

    public int getDefaults() {
        return defaults;
    }

    public int getFlags() {
        return flags;
    }

    public ForegroundServiceType getForegroundServiceType() {
        return foregroundServiceType;
    }

    public String getGroup() {
        return group;
    }

    public NotificationSimpleBean getGroupSummaryResBean() {
        return groupSummaryResBean;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the ongoing flag set through setOngoing; it defaults to false.
     */
    public boolean getOngoing() {
        return isOngoing;
    }

    public int getPriority() {
        return priority;
    }

    public NotificationCompat.Style getStyle() {
        return style;
    }

    public CharSequence getTickerText() {
        return tickerText;
    }

    public String getTitle() {
        return title;
    }

    public T setCategory(String category) {
        this.category = category;
        return (T) this;
    }

    public T setChannelId(String channelId) {
        this.channelId = channelId;
        return (T) this;
    }

    public T setContent(String content) {
        this.content = content;
        return (T) this;
    }

    public T setContentIntents(PendingIntent contentIntents) {
        this.contentIntents = contentIntents;
        return (T) this;
    }

    public T setDefaults(int defaults) {
        this.defaults = defaults;
        return (T) this;
    }

    public T setFlags(int flags) {
        this.flags = flags;
        return (T) this;
    }

    /**
     * The value must not be null, because create() and toString() both call getType() on it.
     */
    public T setForegroundServiceType(ForegroundServiceType foregroundServiceType) {
        this.foregroundServiceType = foregroundServiceType;
        return (T) this;
    }

    /**
     * A group set here may still be cleared by create() if the foreground type is START_SERVICE.
     */
    public T setGroup(String group) {
        this.group = group;
        return (T) this;
    }

    /**
     * Kept by create() only while a group is still set after create()'s own checks.
     */
    public T setGroupSummaryResBean(NotificationSimpleBean groupSummaryResBean) {
        this.groupSummaryResBean = groupSummaryResBean;
        return (T) this;
    }

    public T setId(int id) {
        this.id = id;
        return (T) this;
    }

    public T setOngoing(boolean ongoing) {
        isOngoing = ongoing;
        return (T) this;
    }

    public T setPriority(int priority) {
        this.priority = priority;
        return (T) this;
    }

    public T setStyle(NotificationCompat.Style style) {
        this.style = style;
        return (T) this;
    }

    public T setTickerText(CharSequence tickerText) {
        this.tickerText = tickerText;
        return (T) this;
    }

    public T setTitle(String title) {
        this.title = title;
        return (T) this;
    }

    @Override
    public String toString() {
        // Prints the foreground type as its int code (-1, 0 or 1) and does not include the ongoing
        // flag or the group summary.
        return "NotificationResBean{" + "title='"
                + title
                + '\''
                + ", content='"
                + content
                + '\''
                + ", contentIntents="
                + contentIntents
                + ", group='"
                + group
                + '\''
                + ", id="
                + id
                + ", channelId='"
                + channelId
                + '\''
                + ", style='"
                + style
                + '\''
                + ", category='"
                + category
                + '\''
                + ", defaults="
                + defaults
                + ", priority="
                + priority
                + ", flags="
                + flags
                + ", tickerText="
                + tickerText
                + ", foregroundServiceType="
                + foregroundServiceType.getType()
                + '}';
    }
}
