/*
 * Holds the fields shared by request bodies: creation-time timestamp, random nonce, app key, and a
 * sign that starts out null.
 */
package com.oplus.webcontainer.net.req;

import androidx.annotation.Keep;

import java.util.Random;

import app.annotation.FieldFlag;

@Keep
public class BaseRequest {

    /**
     * Milliseconds since the epoch, taken when the object is built and stored boxed as Long.
     */
    public Long timestamp = System.currentTimeMillis();
    /**
     * 随机串
     */
    public int nonce = new Random().nextInt();

    /**
     * 应用标识
     */
    public String appKey = "YOUR_APP_KEY";
    /**
     * 签名
     */
    @FieldFlag
    public String sign = null;
}
