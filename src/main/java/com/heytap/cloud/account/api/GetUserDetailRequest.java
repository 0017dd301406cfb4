/*
 * Request body holding a fresh 32-character hex request id (a UUID without its four hyphens) and
 * an empty scope, both fixed at construction.
 */
package com.heytap.cloud.account.api;

import androidx.annotation.Keep;

import java.util.UUID;

@Keep
public class GetUserDetailRequest {
    private final String requestId;
    private final String scope;

    public GetUserDetailRequest(){
        requestId=UUID.randomUUID().toString().replace("-","");
        scope = "";
    }

    public String getRequestId() {
        return requestId;
    }

    public String getScope() {
        return scope;
    }
}
