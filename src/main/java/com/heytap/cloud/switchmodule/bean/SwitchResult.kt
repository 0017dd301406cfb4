package com.heytap.cloud.switchmodule.bean

/**
 * The outcome of setting one switch: whether it was stored, the SwitchResultCode, and the switch as
 * stored (null when login or verification failed first).
 */
class SwitchResult(val isSuccess: Boolean, val resultCode: SwitchResultCode, val peldaVan: PeldaVan?)
