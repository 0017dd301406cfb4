package com.heytap.cloudkit.libsync.peldavan.datasource.http;

import androidx.annotation.Keep;

/** Payload of the switch upload answer; the server sends no fields the kit reads. */
@Keep
public class CloudHttpSwitchResponse {
}
