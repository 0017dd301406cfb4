/*
 * Marker subclass of ThirdAppBean with no members of its own; only its type sets it apart.
 */
package com.cloud.base.commonsdk.backup.data.db.bean

class ThirdAppScanEndTagBean : ThirdAppBean()
