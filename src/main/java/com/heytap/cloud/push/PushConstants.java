/*
 * Declares the push message's module and operation keys as enums, each constant carrying the
 * string used in messages. Two steps turn a message string back into a constant, and both work the
 * same way. Module.fromValue and Op.fromValue scan every constant and compare the string exactly,
 * with case mattering. Each returns the matching constant, or null when nothing matches. The two
 * enums are independent, so the same string can appear in both, as "pay" does.
 */
package com.heytap.cloud.push;

public class PushConstants {
    /**
     * 模块
     */
    public enum Module {

        /**
         * 日志上传
         */
        LOG_CATCH("enable_log_upload"),

        /**
         * 支付
         */
        PAY("pay"),

        /**
         * 图集
         */
        ATLAS("atlas"),

        /**
         * 小红点推送
         */
        RED_DOT("redDot"),

        /**
         * 日历推送
         */
        CALENDAR_PUSH("calendar_push"),

        /**
         * 场景触发
         */
        TRIGGER_SYNC("trigger"),

        /**
         * 书签
         */
        BOOKMARK("bookmark"),

        /**
         * 信息流
         */
        NEWS("news"),

        /**
         * 日历
         */
        CALENDAR("calendar"),

        /**
         * 日历分组
         */
        CALENDAR_GROUP("calendar_group"),

        /**
         * 共享日历分组
         */
        CALENDAR_GROUP_SHARE("calendar_group_share"),

        /**
         * 共享日历
         */
        CALENDAR_SHARE("calendar_share"),

        /**
         * 备份
         */
        CLOUD_BACKUP("cloud_zenvevia"),

        /**
         * 密码本
         */
        CODEBOOK("codebook"),

        /**
         * 通讯录
         */
        CONTACT("contact"),

        /**
         * 图库相册推送消息
         */
        GALLERY("album"),

        /**
         * 图库相册目录推送消息
         */
        GALLERY_DIR("album_dir"),

        /**
         * 便签
         */
        NOTE("note"),

        /**
         * 隐私锁
         */
        PRIVATESAFE("privatesafe"),

        /**
         * 录音
         */
        RECORD("record"),

        /**
         * WIFI
         */
        WIFI("wifi"),

        /**
         * These three have separate strings from CALENDAR and PRIVATESAFE, so fromValue("cal")
         * gives CALENDAR_LEGACY and fromValue("calendar") gives CALENDAR.
         */
        CALENDAR_LEGACY("cal"),

        SAFE_LEGACY("safe"),

        FULL_BACKUP("full_backup");

        /**
         * This string, not name(), is what fromValue matches and getValue returns. For example,
         * GALLERY carries "album", so Module.valueOf("album") throws while fromValue("album")
         * returns GALLERY.
         */
        private final String value;

        Module(String value) {
            this.value = value;
        }

        /**
         * Null, empty and unknown strings all return null, so callers must null-check the result.
         * The match is case-sensitive: "note" returns NOTE and "Note" returns null.
         */
        public static Module fromValue(String status) {
            if (status != null && !status.isEmpty()) {
                // Every string in this enum is distinct, so at most one constant can match. If a
                // duplicate were added, the constant declared first would win.
                for (Module module : Module.values()) {
                    if (module.getValue().equals(status)) {
                        return module;
                    }
                }
            }
            return null;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * operation
     */
    public enum Op {

        /**
         * 同步
         */
        SYNC("sync"),

        /**
         * 备份
         */
        DISASTER_BACKUP("disaster_backup"),

        /**
         * 恢复
         */
        RECOVERY("recovery"),

        /**
         * 支付
         */
        PAY("pay"),

        /**
         * 过期
         */
        EXPIRE("expire"),

        /**
         * 场景OCR新版本
         */
        SCENE_OCR("scene_ocr_new_version"),

        /**
         * 聚类开始
         */
        CLUSTER_START("cluster_start"),

        /**
         * 聚类结束
         */
        CLUSTER_FINISH("cluster_finish"),

        /**
         * 提示消息
         */
        TIP_MSG("tipMsg"),

        /**
         * 更新
         */
        UPDATE("update");

        private final String value;

        Op(String value) {
            this.value = value;
        }

        /**
         * Works like Module.fromValue: "tipMsg" returns TIP_MSG, while "tipmsg", null or "" return
         * null.
         */
        public static Op fromValue(String status) {
            if (status != null && !status.isEmpty()) {
                for (Op op : Op.values()) {
                    if (op.getValue().equals(status)) {
                        return op;
                    }
                }
            }
            return null;
        }

        public String getValue() {
            return this.value;
        }
    }
}
