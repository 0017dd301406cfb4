package com.nearme.dalnetia.data.bean.response;

import com.heytap.cloud.base.BaseResp;
import com.nearme.dalnetia.data.bean.LinkBackupData;

import java.util.List;

/**
 * 功能 文件上传、下载、恢复状态查询
 */
public class QueryFileStateResp extends BaseResp {
  /**
   * Public field with no annotation, so it is read from the JSON key "data".
   */
  public List<LinkBackupData> data;
}
