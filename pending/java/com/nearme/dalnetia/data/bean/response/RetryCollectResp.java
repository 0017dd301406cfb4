/*
 * Adds a single public LinkBackupData record to the fields inherited from BaseResp.
 */
package com.nearme.dalnetia.data.bean.response;

import com.heytap.cloud.base.BaseResp;
import com.nearme.dalnetia.data.bean.LinkBackupData;

public class RetryCollectResp extends BaseResp {
  public LinkBackupData data;
}
