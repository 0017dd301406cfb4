/*
 * Empty subclass of WxUploadBean that differs from its parent only by runtime type.
 */
package com.cloud.base.commonsdk.backup.data.db.bean

class WxScanEndTagBean : WxUploadBean() {
}
