package com.heytap.cloud.receiver;

import com.cloud.base.commonsdk.receiver.BaseHeyTapAccountReceiver;

/** 账号变更广播接收器 */
public class HeyTapAccountReceiver extends BaseHeyTapAccountReceiver {
}
