/*
 * Reply whose public data field carries a LinkBackupData payload.
 */
package com.nearme.dalnetia.data.bean.response;

import com.heytap.cloud.base.BaseResp;
import com.nearme.dalnetia.data.bean.LinkBackupData;

public class LinkBackupResp extends BaseResp {

    public LinkBackupData data;
}
