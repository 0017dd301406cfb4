/*
 * Holds one module's switch name and state. Lombok supplies the accessors, except for getState,
 * which is written by hand and so is not generated. getState fills a null state with a default
 * chosen by module name, and isUsable checks that effective state against a range plus a
 * per-module rule for OPEN_WLAN_STATE. toString prints the raw field, so a defaulted state shows
 * as null.
 */
package com.cloud.base.commonsdk.protocol;

import lombok.Getter;
import lombok.Setter;

/**
 * 某个模块的开关详情，包括开关状态
 *
 * <p>{@link #name} 标识模块名称
 *
 * <p>{@link #state} >=
 * {@link com.cloud.base.commonsdk.protocol.SwitchStateItem.SwitchState#CLOSE_STATE}时，对应开关状态
 *
 * <p>{@link #state} {@link com.cloud.base.commonsdk.protocol.SwitchStateItem.SwitchState#DEFAULT_STATE}时，
 * 对应开关状态是默认状态，这个状态下开关状态分拆为相关模块处理
 */
@Getter
@Setter
public class SwitchStateItem {
    /**
     * 模块名称
     */
    private String name;
    /**
     * 模块开关的详情
     */
    private Integer state;

    /**
     * 模块名称常量集合
     */
    public interface ModuleName {
        /**
         * 通话录音
         */
        String RECORD = "record";

        /**
         * 备忘录
         */
        String NOTE = "note";

        /**
         * 书签
         */
        String BOOKMARK = "bookmark";

        /**
         * 联系人
         */
        String CONTACT = "contact";

        /**
         * 账号管理的
         */
        String CODEBOOK = "codebook";

        /**
         * 日历
         */
        String CALENDAR = "calendar";

        /**
         * 图库
         */
        String ALBUM = "album";

        /**
         * 查找手机
         */
        String FIND_PHONE = "find_phone";

        /**
         * Wi-Fi
         */
        String WIFI = "wifi";

        /**
         * 私密保险箱
         */
        String PRIVATESAFE = "privatesafe";

        /**
         * 图库大文件
         */
        String ALBUM_UNSYNC_BIG_FILE = "album_unsync_big_file";

        /**
         * 图库瘦身
         */
        String ALBUM_SLIMMING = "album_slimming";

        String TIMING_BACKUP_ENABLED = "timing_backup_enabled";
    }

    /**
     * 开关状态常量集合，{@link #DEFAULT_STATE}是默认状态。
     */
    public interface SwitchState {
        /**
         * 开关状态取默认值，由各模块分别决定实际状态
         */
        Integer DEFAULT_STATE = null;

        /**
         * 开关状态无效
         */
        Integer INVALID_STATE = -3;
        /**
         * 开关状态错误
         */
        Integer ERROR_STATE = -2;

        /**
         * 未安装
         */
        Integer UNINSTALL_STATE = -1;

        /**
         * 关闭状态
         */
        Integer CLOSE_STATE = 0;

        /**
         * 开启状态(非wlan环境开启，非流量提醒模式)
         */
        Integer OPEN_UNLIMITED_state = 1;

        /**
         * 开启状态（wlan环境开启，流量才进行操作）
         */
        Integer OPEN_WLAN_STATE = 2;
    }

    /**
     * 获取开关状态，未设置时按模块取默认值：
     * {@link ModuleName#RECORD}、{@link ModuleName#NOTE}、{@link ModuleName#ALBUM} 为
     * {@link SwitchState#OPEN_WLAN_STATE}，其他为 {@link SwitchState#OPEN_UNLIMITED_state}
     *
     * @return 模块详情
     */
    public Integer getState() {
        // With state null, record, note and album get 2 (OPEN_WLAN_STATE) and any other name gets
        // 1. For example, a null state for "contact" gives 1. The name must be non-null in this
        // case, because switching on a null String throws.
        if (this.state != null) {
            return this.state;
        }

        switch (this.name) {
            case ModuleName.RECORD:
            case ModuleName.NOTE:
            case ModuleName.ALBUM:
                return SwitchState.OPEN_WLAN_STATE;
            default:
                return SwitchState.OPEN_UNLIMITED_state;
        }
    }

    /**
     * 是否可用：{@link SwitchState#CLOSE_STATE} <= {@link #getState()} <= {@link SwitchState#OPEN_WLAN_STATE}，
     * 且状态为 {@link SwitchState#OPEN_WLAN_STATE} 时仅限 {@link ModuleName#RECORD}、{@link ModuleName#NOTE}、
     * {@link ModuleName#ALBUM}
     *
     * @return 是否可用
     */
    public boolean isUsable() {
        // States -3 to -1 are never usable. States 0 and 1 are usable for any module. State 2 is
        // usable only for record, note and album, so "wifi" with state 2 gives false, while
        // "album" with a null state (default 2) gives true.
        if (SwitchState.CLOSE_STATE <= getState() && getState() <= SwitchState.OPEN_WLAN_STATE) {
            // intValue() makes this a numeric comparison; with two Integer operands, == would
            // compare references.
            if (getState().intValue() == SwitchState.OPEN_WLAN_STATE) {
                switch (name) {
                    case ModuleName.RECORD:
                    case ModuleName.NOTE:
                    case ModuleName.ALBUM:
                        return true;
                    default:
                        return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "SwitchStateItem{" +
                "name='" + name + '\'' +
                ", state=" + state +
                '}';
    }
}
