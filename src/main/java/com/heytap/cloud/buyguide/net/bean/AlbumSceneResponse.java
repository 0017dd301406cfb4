/*
 * Holds a group lookup result: reminder text, buttons, expiry, half-screen choice and optional
 * discount details, plus two local fields. Constants name scene statuses 0 through 4.
 */
package com.heytap.cloud.buyguide.net.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AlbumSceneResponse {

    public static final int SCENE_STATUS_NEW_USER = 0;
    public static final int SCENE_STATUS_AFTER_PURCHASE = 1;
    public static final int SCENE_STATUS_RECOMMEND = 2;
    public static final int SCENE_STATUS_DISCOUNTS = 3;
    public static final int SCENE_STATUS_DONATE = 4;


    public int groupCategory;
    public String doc; // 提醒语文案

    public List<Docbuttons> docButtons; // 文案按钮

    //用户所在的通知栏标识
    public String groupId;

    //通知文案的图片类型，对应设计的图片类型值
    public int docPicture;

    //过期时间
    public long endTime;

    /**
     * Boxed, so it stays null when absent, unlike primitive fields that default to 0 or false.
     */
    public Boolean hit;

    //是否展示半屏页面，0 - 不弹出，1 - 弹出
    public int halfScreenType;

    //活动半屏悬浮窗所需信息
    public DiscountHalfScreen halfScreen;

    public int localStatus;
    public long localStoreTime;

    /**
     * A non-static inner class, so each instance belongs to an enclosing response.
     */
    @Keep
    public class Docbuttons{
        public String desc;
        public int type; //按钮类型
        public int index;

        // 类型大于等于2的按钮需要跳转
        public boolean needSkip(){
            // Type 1 gives false, while types 2 and 3 give true.
            return type >= 2;
        }
    }

    @Keep
    public class DiscountHalfScreen {
        //活动Id
        public int activityId;
        //标签名称
        public String cornerMark;
        //套餐包类型
        public String packageType;
        public String packageCode;
        public String packageTip;
        public String templateTip;
        public String channel;
        public int duration;
        //额度
        public int quota;
        //折扣
        public int discount;
        //活动价
        public Double activityPrice;
        //折扣码
        public String giftCode;
        //包id
        public int packageId;

        public String button;
    }

}
