package com.heytap.cloud.ui.preference

enum class OCloudPreferenceStyle(  // 设置标签
    val value: Int
) {
    /**
     * 10004 is not assigned. Codes jump from 10003 to 10005.
     */
    HEADER(10000),  //标题
    CATEGORY(10001),  //分类
    JUMP(10002),  //跳转
    SWITCH(10003),  //开关
    RECOMMENDED(10005),  //推荐内容
    FOOTER(10006),  //纯文字说明
    SPACE(10007) //空白栏位
}
