/*
 * Describes an album scene reply: a text, its buttons, a discount half-screen, local time and
 * status fields, and status codes 0 to 4.
 */
package com.heytap.cloud.operation.albumscene;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AlbumSceneResponse {

    public int docPicture;

    /**
     * hit is a boxed Boolean, so it stays null when not set, unlike the primitive fields, which
     * default to 0 or false.
     */
    public Boolean hit;

    public String doc;

    public List<Docbuttons> docButtons;

    public String groupId;

    public int groupCategory;

    public DiscountHalfScreen halfScreen;

    /**
     * 是否展示半屏
     */
    public int halfScreenType;

    // 结束时间 本地存储时间 本地存储状态
    public long endTime;

    public long localStoreTime;

    public int localStatus;

    // 0:没有购买 1:购买后 2:推荐 3:优惠 4:已捐赠
    public static final int SCENE_STATUS_NEW_USER = 0;

    public static final int SCENE_STATUS_AFTER_PURCHASE = 1;

    public static final int SCENE_STATUS_RECOMMEND = 2;

    public static final int SCENE_STATUS_DISCOUNTS = 3;

    public static final int SCENE_STATUS_DONATE = 4;


    /**
     * Docbuttons and DiscountHalfScreen are non-static inner classes, so each instance belongs to
     * an enclosing AlbumSceneResponse.
     */
    @Keep
    public class Docbuttons {
        /**
         * 描述
         */
        public String desc;
        /**
         * 标识符
         */
        public int index;
        /**
         * 按钮类型
         */
        public int type;

        /**
         * Types 2 and above return true and types 0 and 1 return false; for example, type 3 gives
         * true.
         */
        public boolean needSkip() {
            return type >= 2;
        }
    }

    @Keep
    public class DiscountHalfScreen {

        public int duration;

        public int activityId;

        public int quota;

        public int packageId;

        public String packageTip;

        public String packageCode;

        public String packageType;

        public String giftCode;

        public String button;

        public String cornerMark;

        public String templateTip;

        public String channel;

        public int discount;

        /**
         * activityPrice is a boxed Double and can be null, unlike the int fields beside it, which
         * default to 0.
         */
        public Double activityPrice;
    }

}
