/*
 * Response model for the user-group query. Server fields in AlbumResult drive the notification
 * text, image, button and half-screen offer, while localStatus and localStoreTime are set on the
 * device by AlbumSceneUtil and saved with the rest.
 */
package com.cloud.base.commonsdk.protocol.albumscene;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.protocol.syncbean.BaseResponse;

import java.util.List;

@Keep
public class AlbumSceneResponse extends BaseResponse {
    /**
     * 新用户
     */
    public static final int SCENE_STATUS_NEW_USER = 0;
    /**
     * 购买后
     */
    public static final int SCENE_STATUS_AFTER_PURCHASE = 1;
    /**
     * 推荐
     */
    public static final int SCENE_STATUS_RECOMMEND = 2;
    /**
     * 优惠
     */
    public static final int SCENE_STATUS_DISCOUNTS = 3;

    /**
     * 捐赠
     */
    public static final int SCENE_STATUS_DONATE = 4;
    /**
     * Null when the response has no data. AlbumSceneUtil's getUserGroupInfo reads hit from it
     * directly, so it must be present there.
     */
    public AlbumResult data;

    /**
     * An inner, non-static class. The same type is parsed from the server and from the locally
     * stored JSON, and getUserGroupInfo compares the two by groupId and endTime.
     */
    public class AlbumResult {

        /**
         * 命中命中状态（true:命中实验,false未命中实验）
         */
        public Boolean hit;
        /**
         * 命中的分组id
         */
        public String groupId;
        /**
         * 用户分群展示的状态
         */
        public int groupCategory;
        /**
         * 通知图片
         */
        public int docPicture;
        /**
         * 信息
         */
        public String doc;
        /**
         * 结束时间
         */
        public long endTime;
        /**
         * 按钮提示
         */
        public List<Docbuttons> docButtons;

        /**
         * 本地数据状态，1 弹过， 0 未弹
         */
        public int localStatus;
        /**
         * 本地数据保存时间戳
         * 接口回调和内存的值比较，endtime ,groupid 必须一致
         */
        public long localStoreTime;

        /**
         * 半屏弹框类型
         */
        public int halfScreenType;

        /**
         * 半屏弹框
         */
        public DiscountHalfScreen halfScreen;


        public class DiscountHalfScreen {
            /**
             * 剩余额度
             */
            public int quota;
            /**
             * 耗时（天）
             */
            public int duration;
            /**
             * 角标
             */
            public String cornerMark;
            /**
             * 优惠
             */
            public int discount;

            public String packageCode;
            /**
             * 可能null
             */
            public String packageTip;
            public String templateTip;
            public String button;
            public int packageId;
            public int activityId;
            /**
             * LIMITED_FREE 限时免费
             */
            public String packageType;
            /**
             * A Double, unlike the int fields, so it can be null when the server omits it.
             */
            public Double activityPrice;
            public String channel;
            public String giftCode;
        }

        public class Docbuttons {
            /**
             * 跳转行为
             */
            public int type;
            public String desc;
            /**
             * 按钮顺序
             */
            public int index;

            /**
             * Types 2 and above mean a jump away from the current page; types 0 and 1 give false.
             */
            public boolean needSkip() {
                return type >= 2;
            }
        }

    }

}
