/*
 * Collects the string constants the cloud-space protocol shares: HTTP header names, most prefixed
 * OCLOUD- or CLOUD-KIT-, JSON body keys, and a few fixed values such as command names, sync types
 * and version strings. The class has no methods or state, and callers read its public static final
 * fields directly. Every field except HEADER_OS_VERSION is a compile-time String constant, which
 * Java inlines into the classes that use it, so changing one needs those classes rebuilt. Several
 * keys differ only in letter case, and JSON key matching is case-sensitive, so they are not
 * interchangeable.
 */
package com.cloud.base.commonsdk.protocol;

import device.util.DeviceInfo;

/**
 * 此类所放置的是云空间传输协议中的静态属性！！
 * 通信协议key值
 */
public class ProtocolTag {

  /**
   * 空间ID
   */
    public static final String CONTENT_SPACE_ID = "spaceId";

  /**
   * banner 额外信息
   */
    public static final String CONTENT_BANNER_EXTRA = "extraInfo";


  /**
   * banner 最新版本号
   */
    public static final String CONTENT_BANNER_VERSION = "latestPublishTime";

    /**
     * Body key spelled all lowercase; CONTENT_TIME_STAMP further down is "timeStamp", a different
     * key because JSON keys are matched case-sensitively.
     */
    public static final String CONTENT_TIMESTAMP = "timestamp";



  /**
   * sessionId
   */
    public static final String HEADER_SESSION = "OCLOUD-SESSIONKEY";

  /**
   *  容器编码
   */
    public static final String HEADER_CLOUD_KIT_CONTAINER = "CLOUD-KIT-CONTAINER";

  /**
   *  空间 ID
   */
    public static final String HEADER_CLOUD_KIT_BSA = "CLOUD-KIT-BSA";

    /**
     * Header in the CLOUD-KIT- family; the OCLOUD- family has its own token header, HEADER_TOKEN,
     * and the two names are distinct strings.
     */
    public static final String HEADER_CLOUD_KIT_TOKEN = "CLOUD-KIT-TOKEN";


  /**
   * 随机生成的一个字符串
   */
    public static final String HEADER_OCLOUD_NONCE = "OCLOUD-NONCE";

  /**
   * 加密密钥
   */
    public static final String HEADER_OCLOUD_OCLOUD_ENCRYPTKEY = "OCLOUD-ENCRYPTKEY";

  /**
   * 语言
   */
    public static final String HEADER_OCLOUD_OCLOUD_LANGUAGE = "OCLOUD-LANG";


  /**
   * crc32
   */
    public static final String HEADER_OCLOUD_CRC_32 = "OCLOUD-CRC32";

    /**
     * Body key, not a header name, even though it sits among the header constants.
     */
    public static final String CONTENT_PAGE_SIZE = "pageSize";

  /**
   * 地区
   */
    public static final String HEADER_OCLOUD_REGION = "OCLOUD-REGION";

    /**
     * Unlike the other OCLOUD header names this one is lowercase; HTTP treats header names
     * case-insensitively, but code comparing names with String.equals would not match the
     * upper-case form.
     */
    public static final String HEADER_BUCKET_TOKEN = "ocloud-verification";

  /**
   * 数字信封版本
   */
    public static final String HEADER_ENVELOPE_VERSION = "OCLOUD-DIGITAL-ENVELOPE";

    /**
     * A value, not a key: the version string whose name pairs it with HEADER_ENVELOPE_VERSION
     * above.
     */
    public static final String ENVELOPE_VERSION_V1 = "V1";

    /**
     * Holds a value string rather than a key name, and has neither the HEADER_ nor the CONTENT_
     * prefix.
     */
    public static final String OCLOUD_APPID = "YOUR_APP_ID";

  /**
   * appid
   */
    public static final String HEADER_OCLOUD_APPID = "OCLOUD-APPID";


  /**
   * App 系统版本
   */
    public static final String HEADER_OCLOUD_SYSTEM_OS = "OCLOUD-SYSTEM-OS";

  /**
   * OCR版本
   */
    public static final String HEADER_OCLOUD_OCR_VER = "OCLOUD-OCR-VER";

  /**
   * 灰度版本
   */
    public static final String HEADER_OCLOUD_GRAY_VERSION = "OCLOUD-GRAY";

  /**
   * 灰度版本值
   */
    public static final String HEADER_OCLOUD_GRAY_VERSION_2 = "201804";

  /**
   * 旧设备IMEI
   */
    public static final String HEADER_OLD_IMEI = "OCLOUD-OLD-IMEI";

  /**
   * 时间戳
   */
    public static final String HEADER_TIMESTAMP = "OCLOUD-TIMESTAMP";

  /**
   * 当前设备的IMEI
   */
    public static final String HEADER_IMEI = "OCLOUD-IMEI";

    /**
     * Header name; CONTENT_TOKEN ("token") is a body key and HEADER_OCLOUD_ACCESSTOKEN a separate
     * header, so these are three distinct strings.
     */
    public static final String HEADER_TOKEN = "OCLOUD-TOKEN";


  /**
   * 当前的客户端版本
   */
    public static final String HEADER_VERSION = "OCLOUD-VERSION";

  /**
   * App 版本
   */
    public static final String HEADER_APP_VERSION = "OCLOUD-APP";


  /**
   * Android 版本
   */
    public static final String HEADER_ANDROID_VERSION = "OCLOUD-ANDROID";

  /**
   * 品牌商标识
   */
    public static final String HEADER_BRAND = "OCLOUD-BRAND";

  /**
   * 品牌商标识
   */
    public static final String HEADER_CLOUD_KIT_BRAND = "CLOUD-KIT-BRAND";


    /**
     * OCLOUD- counterpart of HEADER_CLOUD_KIT_PACKAGE_NAME below; the two differ only in prefix.
     */
    public static final String HEADER_CLOUD_PACKAGE_NAME = "OCLOUD-PACKAGE-NAME";



    public static final String HEADER_CLOUD_KIT_PACKAGE_NAME = "CLOUD-KIT-PACKAGE-NAME";

    /**
     * From here the CLOUD-KIT- header names largely mirror OCLOUD- ones declared elsewhere in this
     * class, for example CLOUD-KIT-VERSION and OCLOUD-VERSION.
     */
    public static final String HEADER_CLOUD_KIT_APPID = "CLOUD-KIT-APP-ID";

    public static final String HEADER_CLOUD_KIT_VERSION = "CLOUD-KIT-VERSION";

    public static final String HEADER_CLOUD_KIT_OS = "CLOUD-KIT-OS";

    public static final String HEADER_CLOUD_KIT_IMEI = "CLOUD-KIT-IMEI";

    public static final String HEADER_CLOUD_KIT_HEYTAP_IMEI = "CLOUD-KIT-HEYTAP-IMEI";

    /**
     * CLOUD-KIT- counterpart of HEADER_OLD_IMEI.
     */
    public static final String HEADER_CLOUD_KIT_OLD_IMEI = "CLOUD-KIT-OLD-IMEI";

    public static final String HEADER_CLOUD_KIT_MODEL = "CLOUD-KIT-MODEL";

    /**
     * CLOUD-KIT- counterpart of HEADER_BUILD_MODEL.
     */
    public static final String HEADER_CLOUD_KIT_BUILD_MODEL = "CLOUD-KIT-BUILD-MODEL";

    /**
     * Despite the HEADER_ prefix this holds a version value, "1.0", not a header name.
     */
    public static final String HEADER_CLOUD_PUSH_VERSION1 = "1.0";

    /**
     * The standard HTTP header name, carrying no OCLOUD- or CLOUD-KIT- prefix.
     */
    public static final String HEADER_CONTENT_TYPE = "Content-Type";


    /**
     * Not a header name but a runtime value: DeviceInfo.osInfo.getOsVersion() runs once when
     * ProtocolTag is initialized and the result stays fixed afterwards. Because it is not a
     * compile-time constant, it is read from this class at run time instead of being inlined like
     * the literals here.
     */
    public static final String HEADER_OS_VERSION = DeviceInfo.osInfo.getOsVersion();

  /**
   * 当前产品的 PWVersion_key
   */
    public static final String PWVERSION = "pwVersion";

  /**
   * 产品型号
   */
    public static final String HEADER_MODEL = "OCLOUD-MODEL";


    /**
     * CLOUD-KIT- counterpart of HEADER_OCLOUD_OCLOUD_LANGTAG further down.
     */
    public static final String HEADER_CLOUD_KIT_LANGTAG = "CLOUD-KIT-LANGTAG";

  /**
   * 产品编译型号
   */
    public static final String HEADER_BUILD_MODEL = "OCLOUD-BUILD-MODEL";


    /**
     * Body key; the CMD_ constants right after it, and CMD_SYNC_DELETE, are grouped with it.
     */
    public static final String CMD = "cmd";

    public static final String CMD_UPDATE = "update";

    /**
     * The value is "del" while CMD_SYNC_DELETE is "syncdel"; exact string comparison keeps them
     * apart.
     */
    public static final String CMD_DELETE = "del";

    public static final String CMD_ADD = "add";

  /**
   * 同步删除
   */
    public static final String CMD_SYNC_DELETE = "syncdel";

  /**
   * 同步删除的gid数组字段
   */
    public static final String SYNC_DEL_ITEMS = "syncDelGids";

  /**
   * 删除的gid数组字段
   */
    public static final String DEL_ITEMS = "delGIds";


    /**
     * Start of the SHARE_ group of body keys.
     */
    public static final String SHARE_BATCH_ID = "batchId";

    public static final String SHARE_CONTENT = "shareContent";

    public static final String SHARE_TIME = "shareTime";

    /**
     * The key string is "shareCount" with no image wording, so the key cannot be derived from the
     * field name.
     */
    public static final String SHARE_IMAGE_COUNT = "shareCount";

    public static final String SHARE_VIDEO_COUNT = "shareVideoCount";

  /**
   * 数据类型
   */
    public static final String DATA_TYPE = "dataType";

  /**
   * 真实协议内容部分 key
   */
    public static final String DATA = "data";

  /**
   * 国家码
   */
    public static final String CONTRY_CODE = "CONTRY_CODE";

    /**
     * A value rather than a key; its name echoes the CLOUD-KIT-BSA header declared above.
     */
    public static final String OCLOUD_BSA_ID = "cloud";


    /**
     * A value rather than a key, named like the CLOUD-KIT-CONTAINER header above.
     */
    public static final String OCLOUD_CONTAINER_ID = "c-atlas";


    /**
     * Body key distinct from GROUP_ID and from CONTENT_TIME_LINE_GID, whose key is "gid".
     */
    public static final String GLOBAL_ID = "globalId";

    public static final String GROUP_ID = "groupId";

      /**
       * 单张照片Id
       */
    public static final String ITEM_ID = "itemId";

      /**
       * 请求携带图片Id集合
       */
    public static final String MATCH_IDS = "matchIds";

  /**
   * 条目集合
   */
    public static final String ITEMS = "items";

  /**
   * 分页信息结果
   */
    public static final String PAGE = "page";


  /**
   * key 是否最后一页
   */
    public static final String LAST = "last";



  /**
   * 请求总数
   */
    public static final String CONTENT_TOTAL_ITEMCOUNT = "totalItemCount";

    /**
     * Body key spelled exactly "statics".
     */
    public static final String KEY_STATICS = "statics";


  /**
   * 返回结果
   */
    public static final String RESULTS = "results";

    /**
     * Body key in lowercase "imei", unlike the upper-case IMEI header names.
     */
    public static final String CONTENT_IMEI = "imei";

    public static final String CONTENT_TOKEN = "token";

    public static final String CONTENT_OPENID = "openId";

    /**
     * The IMEI part is upper case in this key, so "needDeleteImei" would not match; the same holds
     * for the recovery key below.
     */
    public static final String CONTENT_NEED_DELETE_IMEI = "needDeleteIMEI";

    public static final String CONTENT_NEED_RECOVERY_IMEI = "needRecoveryIMEI";

  /**
   * 模板编码
   */
    public static final String CONTENT_TEMPLATE_CODE = "templateCode";


  /**
   * 设备SN
   */
    public static final String CONTENT_DEVICESN = "content_devicesn";

  /**
   * 应用包名
   */
    public static final String CONTENT_APPPACKAGE = "apppackage";

  /**
   * 应用请求集合
   */
    public static final String CONTENT_APPREQVOS = "appReqVOs";

  /**
   * 获取相册信息时，请求携带itemIndex——告知服务端其开始接收的位置
   */
    public static final String CONTENT_ITEM_INDEX = "itemIndex";

  /**
   * 是否最后一批
   */
    public static final String CONTENT_IS_FINAL = "final";

  /**
   * 会话ID
   */
    public static final String CONTENT_SESSION_ID = "sessionId";

  /**
   * 用户ID
   */
    public static final String CONTENT_USER_ID = "userId";

  /**
   * app 版本号
   */
    public static final String CONTENT_APP_VERSION = "appVersion";

  /**
   * 系统版本
   */
    public static final String CONTENT_OS_VERSION = "colorVersion";

    /**
     * Body key with no CONTENT_ prefix; CONTENT_OS_VERSION above uses the different key
     * "colorVersion".
     */
    public static final String DEVICE_VERSION = "deviceVersion";


  /**
   * 时间线时间戳
   */
    public static final String CONTENT_TIME_STAMP = "timeStamp";


  /**
   * 时间线 gid
   */
    public static final String CONTENT_TIME_LINE_GID = "gid";


  /**
   * 国际化
   */
    public static final String CONTENT_LOCALE = "locale";

  /**
   * androidVersion
   */
    public static final String CONTENT_ANDROID_VERSION = "androidVersion";

  /**
   * 路由设备sn
   */
    public static final String CONTENT_ROUTE_SN = "routeSN";


    /**
     * Body-key counterpart of the HEADER_BUILD_MODEL header.
     */
    public static final String CONTENT_BUILD_MODEL = "buildModel";


  /**
   * 访问令牌
   */
    public static final String HEADER_OCLOUD_ACCESSTOKEN = "OCLOUD-ACCESSTOKEN";

  /**
   * 第三方版本
   */
    public static final String HEADER_OCLOUD_THIRD_VERSION = "OCLOUD-THIRD-VERSION";

    /**
     * Generic body key "info".
     */
    public static final String CONTENT_INFO = "info";

  /**
   * OTA 版本
   */
    public static final String HEADER_OCLOUD_OTA_VERSION = "OCLOUD-OTA-VERSION";

  /**
   * 支付 host
   */
    public static final String HEADER_OCLOUD_HOST_PAY = "OCLOUD-HOST-PAY";

   /**
    * 共享相册 host
    */
   public static final String HEADER_OCLOUD_HOST_SHARE_ALBUM = "OCLOUD-HOST-SHARE-ALBUM";

  /**
   * 是否进入体验流程
   */
    public static final String HEADER_OCLOUD_IS_EXP = "OCLOUD-EXP";

  /**
   * 第三方客户端版本
   */
    public static final String HEADER_OCLOUD_THIRD_CLIENT_VER = "OCLOUD-THIRD-CLIENT-VER";


  /**
   * 字典版本
   */
    public static final String HEADER_OCLOUD_DICT_VER = "OCLOUD-DICT-VERSION";

  /**
   * 场景版本
   */
    public static final String HEADER_OCLOUD_SCENE_VER = "OCLOUD-SCENE-VER";

    /**
     * Header name in lowercase with an underscore, unlike the upper-case hyphenated OCLOUD- names.
     */
    public static final String HEADER_ENTER_ID = "enter_id";

  /**
   * 设备SN
   */
    public static final String HEADER_DEVICE_SN = "OCLOUD-DEVICE-SN";


    /**
     * Body key placed among header constants.
     */
    public static final String CONTENT_PAGE_URL_ENCODE = "pageUrlEncode";

    /**
     * Of the CLOUD-KIT- names from here to REGISTRATION-ID, the REGION-MARK, LOCATION and
     * REGISTRATION-ID ones have OCLOUD- counterparts declared just after the group.
     */
    public static final String HEADER_CLOUD_KIT_SCHR = "CLOUD-KIT-SCHR";

    public static final String HEADER_CLOUD_KIT_REGION_MARK = "CLOUD-KIT-REGION-MARK";

    /**
     * CLOUD-KIT- counterpart of HEADER_TIMESTAMP.
     */
    public static final String HEADER_CLOUD_KIT_TIMESTAMP = "CLOUD-KIT-TIMESTAMP";

    public static final String HEADER_CLOUD_KIT_PUSH_VERSION = "CLOUD-KIT-PUSH-VERSION";

    public static final String HEADER_CLOUD_KIT_LOCATION = "CLOUD-KIT-LOCATION";

    public static final String HEADER_CLOUD_KIT_REGISTRATION_ID = "CLOUD-KIT-REGISTRATION-ID";

    public static final String HEADER_OCLOUD_REGION_MARK = "OCLOUD-REGION-MARK";

    public static final String HEADER_OCLOUD_REGISTRATION_ID = "OCLOUD-REGISTRATION-ID";

    public static final String HEADER_OCLOUD_LOCATION = "OCLOUD-LOCATION";

    /**
     * A different header from HEADER_OCLOUD_OCR_VER ("OCLOUD-OCR-VER"); the CLIENT part makes the
     * names distinct.
     */
    public static final String HEADER_OCLOUD_CLIENT_OCR_VER = "OCLOUD-CLIENT-OCR-VER";

    /**
     * Likewise distinct from HEADER_OCLOUD_SCENE_VER.
     */
    public static final String HEADER_OCLOUD_CLIENT_SCENE_VER = "OCLOUD-CLIENT-SCENE-VER";

    /**
     * Distinct from HEADER_OCLOUD_OCLOUD_LANGUAGE, whose name is "OCLOUD-LANG".
     */
    public static final String HEADER_OCLOUD_OCLOUD_LANGTAG = "OCLOUD-LANGTAG";

  /**
   * 主题样式
   */
    public static final String HEADER_THEME_STYLE = "OCLOUD-THEME-STYLE";

  /**
   * 是否为浮窗
   */
    public static final String IS_FLEXIBLE_WINDOW = "FLEXIBLE-WINDOW";

  /**
   * h5品牌展示方式
   */
    public static final String HEADER_H5_BRAND_SHOW_TYPE = "BRAND-SHOW-TYPE";


  /**
   * 是否支持短信
   */
    public static final String KEY_IS_SUPPORT_MMS = "isSupportMMS";


  /**
   * 是否支持通讯录
   */
    public static final String KEY_IS_SUPPORT_CONTACT = "isSupportContact";

  /**
   * 同步类型
   */
    public static final String SYNC_TYPE = "syncType";

    /**
     * Values grouped with SYNC_TYPE: "full" here and "incr" next.
     */
    public static final String SYNC_TYPE_FULL = "full";

    /**
     * The value is the short form "incr", so "incremental" would not match.
     */
    public static final String SYNC_TYPE_INCR = "incr";


}
