/*
 * Groups detailed download status codes into five outcome classes, each carrying a small integer
 * code from 0 to 4.
 */
package com.heytap.cloud.storage.db.bean;

public enum Category {
    /**
     * 不同分类对应的状态码归类
     */
    SUCCESS(0),
    FAIL(1),
    CANCEL(2),
    PAUSE(3),
    LIMIT_PAUSE(4);

    private final int code;

    Category(int code) {
        this.code = code;
    }

    /**
     * Scans every constant in declaration order. An unmatched code, such as 7, returns SUCCESS and
     * never null.
     */
    public static Category getCategory(int code) {
        for (Category category : Category.values()) {
            if (category.getCode() == code) {
                return category;
            }
        }

        return SUCCESS;
    }

    public int getCode() {
        return code;
    }
}
