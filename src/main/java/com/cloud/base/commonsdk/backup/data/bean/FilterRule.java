/*
 * Describes a backup filter rule with an identifying type, name and version. It also holds a list
 * of conditions, each made of a name, an operator and a value. A further operator combines the
 * outputs of those conditions.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import java.util.List;

/**
 * 备份过滤规则, 只是备份存储
 */

public class FilterRule {
    public static final String TYPE_WE_CHAT = "we_chat";

    public String type;
    public String name;
    public int version;
    // 整体对output的规则取反
    public String value;
    public String operator; // output and/or/not
    public List<Condition> conditions;

    /**
     * toString omits operator, so a logged rule does not show how its conditions are combined.
     */
    @Override
    public String toString() {
        return "FilterRule{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", version=" + version +
                ", value='" + value + '\'' +
                ", conditions=" + conditions +
                '}';
    }

    public static class Condition {
        public String name;
        /**
         * The operator is kept as text such as in or contains; no condition is evaluated in this
         * class.
         */
        public String operator; // in/contains
        public String value;

        @Override
        public String toString() {
            return "Condition{" +
                    "name='" + name + '\'' +
                    ", operator='" + operator + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }
}
