/*
 * Enumerates success kinds, each carrying an integer code, with DEFAULT as 0.
 */
package com.cloud.framework.io.impl.report

enum class IOSuccessType(  val type: Int) {
    DEFAULT(0),     // 默认值
    FILE_EXIST(1),
    FILE_EXIST_APPLY_SPACE(2);

}
